/*
 * Shows past entries in a single ListView. initLayout sets the title, wires the back button and
 * gives the list a MyJoinCaoPanshouAdapter whose data is set to null. initLogic is empty, so no
 * data is loaded here, and onClick handles only the back button, which finishes the activity.
 */
package dalnetro.risk.activitys;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;

import com.demievil.library.RefreshLayout;

import dalnetro.risk.R;
import dalnetro.risk.adapters.MyJoinCaoPanshouAdapter;
import dalnetro.risk.utils.eventbus.EventBusModel;

/**
 * Desc:历史参与的操盘手
 */
public class MyJoinCaoPanshouActivity extends BaseActivity implements View.OnClickListener {
    @Bind(R.id.tv_title)
    TextView ivTitle;
    @Bind(R.id.iv_search)
    ImageView ivSearch;
    @Bind(R.id.iv_back)
    ImageView ivBack;
    @Bind(R.id.my_listView)
    ListView myListView;
    @Bind(R.id.swipe_container)
    RefreshLayout swipeContainer;
    MyJoinCaoPanshouAdapter myJoinCaoPanshouAdapter;

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.common_list_activity;
    }

    @Override
    protected void initLayout() {
        ivTitle.setText("历史操盘手");
        ivBack.setOnClickListener(this);
        // The adapter is given the ListView and the item_myhistory row layout, whereas
        // MyBuyProductActivity gives the same adapter item_mybuyoperatorproduct.
        myJoinCaoPanshouAdapter = new MyJoinCaoPanshouAdapter(mActivity, R.layout.item_myhistory, myListView);
        myJoinCaoPanshouAdapter.setDatas(null);
        myListView.setAdapter(myJoinCaoPanshouAdapter);
    }

    @Override
    protected void initLogic() {
    }

    @Override
    public void onEventAsync(EventBusModel ebModel) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }
}
