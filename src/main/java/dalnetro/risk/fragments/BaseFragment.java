/*
 * Registers with EventBus in onCreate and unregisters in onDestroy. It inflates getContentView()
 * without attaching it to the container and binds views to that root. It then calls initLayout and
 * initLogic from onViewCreated, where getView() already returns the inflated root.
 */
package dalnetro.risk.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import de.greenrobot.event.EventBus;

import dalnetro.risk.utils.eventbus.EventBusModel;

public abstract class BaseFragment extends Fragment {
    protected Activity mActivity;

    protected abstract int getContentView();

    protected abstract void initLayout();

    protected abstract void initLogic();

    // EventBus 2.4在后台线程调用
    public abstract void onEventAsync(EventBusModel ebModel);

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Requires the host context to be an Activity; any other context throws ClassCastException
        // here.
        mActivity = (Activity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(getContentView(), container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initLayout();
        initLogic();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
