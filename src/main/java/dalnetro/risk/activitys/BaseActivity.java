/*
 * Serves as the common base for activities. onCreate registers the page in BaseApp's activity
 * stack, sets up the WeChat API with Constans.APP_ID, inflates the layout, binds views and
 * registers with EventBus, then calls initLayout followed by initLogic. onDestroy undoes the
 * EventBus registration and removes the stack entry.
 */
package dalnetro.risk.activitys;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import butterknife.ButterKnife;
import de.greenrobot.event.EventBus;

import dalnetro.risk.BaseApp;
import dalnetro.risk.models.Constans;
import dalnetro.risk.utils.eventbus.EventBusModel;

public abstract class BaseActivity extends FragmentActivity {
    protected Activity mActivity;
    protected Bundle savedInstanceState;
    protected IWXAPI wxApi;

    protected abstract int getContentViewLayoutId();

    protected abstract void initLayout();

    protected abstract void initLogic();

    // EventBus 2.4在后台线程调用
    public abstract void onEventAsync(EventBusModel ebModel);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.savedInstanceState = savedInstanceState;
        mActivity = this;
        BaseApp.getInstance().addActivity(this);
        wxApi = WXAPIFactory.createWXAPI(this, Constans.APP_ID);
        wxApi.registerApp(Constans.APP_ID);
        // The layout must be set before ButterKnife.bind, and both must happen before initLayout,
        // so subclasses find their bound views ready.
        setContentView(getContentViewLayoutId());
        ButterKnife.bind(this);
        // The check avoids a second registration, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        initLayout();
        initLogic();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        BaseApp.getInstance().removeActivity(this);
    }
}
