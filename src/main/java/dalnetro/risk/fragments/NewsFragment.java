package dalnetro.risk.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;

import java.util.ArrayList;
import java.util.List;

import dalnetro.risk.BaseApp;
import dalnetro.risk.R;
import dalnetro.risk.activitys.MessageDetailActivity;
import dalnetro.risk.models.MessageDAO;
import dalnetro.risk.services.MessageNotify;
import dalnetro.risk.services.MessageParser;
import dalnetro.risk.utils.AppUtil;
import dalnetro.risk.utils.DebugLog;
import dalnetro.risk.utils.Remember;
import dalnetro.risk.utils.commonadapter.BGAAdapterViewAdapter;
import dalnetro.risk.utils.commonadapter.BGAViewHolderHelper;
import dalnetro.risk.utils.eventbus.EventBusModel;
import dalnetro.risk.utils.eventbus.EventBusTag;
import dalnetro.risk.utils.eventbus.EventBusUtils;
import dalnetro.risk.views.CircleImageView;

/**
 * Message list screen. It mirrors BaseApp.UserClient.MyMessage.MessageList into the static
 * MessageLists and refreshes the list from a broadcast, from bus events and from the swipe-delete
 * menu. Every refresh goes through handler so adapter changes run on the thread that created it.
 */
public class NewsFragment extends BaseFragment implements View.OnClickListener {

    // ----------------- UI -----------------
    @Bind(R.id.tv_title)
    TextView tvTitle;
    @Bind(R.id.my_listView)
    SwipeMenuListView myListView;
    @Bind(R.id.iv_search)
    ImageView ivSearch;
    @Bind(R.id.iv_qa)
    ImageView ivQa;
    @Bind(R.id.iv_back)
    ImageView ivBack;
    @Bind(R.id.tv_save)
    TextView tvSave;
    @Bind(R.id.layout_nav)
    LinearLayout layoutNav;
    // ----------------- Value -----------------
    MessageAdapter messageAdapter;
    /**
     * Static and shared with other code, so it outlives any one fragment instance. The adapter is
     * given this same list object, so copyUser's clear and refill change the adapter's data
     * directly.
     */
    public static ArrayList<MessageDAO.MessageUser> MessageLists = new ArrayList<>();
    /**
     * One entry is added each time fillData runs, including when rows are recycled or redrawn.
     * Index i here therefore matches list position i only on the first pass.
     */
    List<TextView> tvs = new ArrayList<>();
    private BroadcastReceiver mBroadcastReceiver;
    /**
     * Total of all per-user Unread counts, recomputed from zero by every copyUser call.
     */
    int Unread;

    public static NewsFragment getInstance(Bundle bundle) {
        NewsFragment newsFragment = new NewsFragment();
        newsFragment.setArguments(bundle);
        return newsFragment;
    }

    @Override
    protected int getContentView() {
        return R.layout.fragment_news;
    }

    @Override
    protected void initLayout() {
        tvSave.setVisibility(View.VISIBLE);
        tvSave.setText("呼叫客服");
        tvSave.setOnClickListener(this);
        tvTitle.setText("消息");
        initSwipeMenu();
    }

    @Override
    protected void initLogic() {
        copyUser();
        messageAdapter = new MessageAdapter(mActivity, R.layout.item_message);
        messageAdapter.setDatas(MessageLists);
        myListView.setAdapter(messageAdapter);
        mBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The filter matches the package name as the action, so other events on that
                // action (for example "stock") reach this receiver too. Only "message" triggers a
                // reload.
                if ("message".equals(intent.getStringExtra("event"))) {
                    synchronized (MessageLists) {
                        copyUser();
                    }
                    // The reload runs on the broadcast thread, so the adapter is only told to
                    // redraw through handler (what 0).
                    handler.sendEmptyMessage(0);
                }
            }
        };

        IntentFilter filter = new IntentFilter();
        // The action is the package name, which is the same action OpShareFragment listens on. The
        // "event" extra tells the two receivers apart.
        filter.addAction(mActivity.getPackageName());
        mActivity.registerReceiver(mBroadcastReceiver, filter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_save:
                Intent intents=new Intent(mActivity, MessageDetailActivity.class);
                intents.putExtra("User","1000002");
                intents.putExtra("Name","股票高手客服★");
                startActivity(intents);
                break;
        }
    }


    @Override
    public void onEventAsync(EventBusModel ebModel) {
        // onEventAsync is not on the UI thread. The event type becomes msg.what and the model is
        // passed as obj, so handleMessage does the UI work.
        handler.sendMessage(handler.obtainMessage(ebModel.getType(), ebModel));
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

                // The adapter is null until initLogic runs, so an event that arrives earlier is
                // skipped instead of crashing.
                case EventBusTag.ACTION_CLEAR_MESSAHE_LIST:
                    if (messageAdapter != null)
                        messageAdapter.clear();
                    DebugLog.e("Message clear");
                    break;
                case EventBusTag.ACTION_SWITCH_USER: {
                    // The message store is reloaded for the current userId (default "") before
                    // copying it, so the list follows a change of user.
                    BaseApp.UserClient.MyMessage.setUser(BaseApp.UserClient.MyApp, Remember.getString("userId", ""));
                    synchronized (MessageLists) {
                        copyUser();
                    }
                    if (messageAdapter != null)
                        messageAdapter.notifyDataSetChanged();
                }
                break;
                case 0: {
                    if (messageAdapter != null)
                        messageAdapter.notifyDataSetChanged();
                }
                break;
            }
        }
    };

    public class MessageAdapter extends BGAAdapterViewAdapter<MessageDAO.MessageUser> {
        private Context context;

        public MessageAdapter(Context context, int itemLayoutId) {
            super(context, itemLayoutId);
            this.context = context;
        }

        @Override
        protected void fillData(BGAViewHolderHelper viewHolderHelper, int position, MessageDAO.MessageUser model) {
            if (model != null) {
                //昵称
                AppUtil.CustomShowUserName(
                        mActivity,
                        (TextView) viewHolderHelper.getView(R.id.tv_title),
                        model.Name,
                        model.User, false);
                //头像
                if (model.User.length() == 0) {
                    // An empty User means a system message, which gets the built-in icon instead
                    // of a loaded avatar. A null User would throw here.
                    viewHolderHelper.setImageResource(R.id.iv_avatar, R.drawable.m_system);
                } else
                    AppUtil.ClickUserIcon(mContext,
                            model.User,
                            (CircleImageView) viewHolderHelper.getView(R.id.iv_avatar),
                            false);
                //未读标志
                if (model.Unread <= 0)
                    viewHolderHelper.setVisibility(R.id.tv_number, View.GONE);
                else
                    viewHolderHelper.setVisibility(R.id.tv_number, View.VISIBLE)
                            .setText(R.id.tv_number, String.valueOf(model.Unread));
                // Every bind appends a view, so tvs keeps growing and can hold the same recycled
                // view more than once.
                addTextView((TextView) viewHolderHelper.getView(R.id.tv_number));
                //时间
                MessageDAO.MessageItem mi = model.List.get(0);
                // This assumes each user has at least one message. get(0) on an empty List throws
                // before the null check can help.
                viewHolderHelper.setText(R.id.tv_time, (mi == null ? "" : "" + AppUtil.strTime(mi.Time, true)));
                //内容
                AppUtil.CustomshowHtml((TextView) viewHolderHelper.getView(R.id.tv_content),
                        MessageParser.getText(model, mi), false, 2);

            }
        }
    }


    /**
     * 拷贝列表
     */
    public void copyUser() {
        // Clear, then refill from MyMessage. Callers hold the MessageLists lock so the adapter
        // never sees the list half-built.
        MessageLists.clear();
        Unread = 0;

        for (int i = 0; i < BaseApp.UserClient.MyMessage.MessageList.size(); i++) {
            MessageDAO.MessageUser mu = BaseApp.UserClient.MyMessage.MessageList.get(i);
            Unread += mu.Unread;
            MessageLists.add(mu);
        }
        DebugLog.e("未读消息：" + Unread);
        // Event type 16386 carries the new unread total, for example users with 2 and 3 unread
        // post 5. It is posted even when the total is 0.
        EventBusUtils.getInstance().postEventBus(EventBusTag.ACTION_Unread, null, "update", Unread);
    }

    /**
     * 右滑菜单
     */
    public void initSwipeMenu() {
        // create a MenuCreator
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        getActivity().getApplicationContext());
                // set item background
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xC9,
                        0xC9, 0xCE)));
                // set item width
                deleteItem.setWidth(dp2px(80));
                // Index 0 in onMenuItemClick refers to this single "delete" item.
                deleteItem.setTitle("删除");
                deleteItem.setTitleColor(Color.WHITE);
                deleteItem.setTitleSize(18);
                // add to menu
                menu.addMenuItem(deleteItem);
            }
        };
        // set creator
        myListView.setMenuCreator(creator);
        //定义单击事件
        myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // This hides the unread badge straight away, using the tvs entry at the clicked
                // position. It depends on tvs and MessageLists lining up by index.
                tvs.get(position).setVisibility(View.GONE);
                MessageDAO.MessageUser messageUser = MessageLists.get(position);
                MessageNotify.cancelMessageNotify(mActivity, messageUser.User);  //清除消息通知

                Intent intent = new Intent(mActivity, MessageDetailActivity.class);
                DebugLog.e("messageUser:" + messageUser.toString());
                intent.putExtra("User", messageUser.User);
                intent.putExtra("Name", messageUser.Name);
                startActivity(intent);

            }
        });

        // listener item click event
        myListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                switch (index) {
                    case 0:
                        // delete
                        BaseApp.UserClient.MyMessage.removeUser(BaseApp.UserClient.MyApp, MessageLists.get(position));
                        synchronized (MessageLists) {
                            copyUser();
                        }
                        handler.sendEmptyMessage(0);
                        break;
                }
                // Returning false lets the swipe menu close after the click.
                return false;
            }
        });
    }

    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Paired with registerReceiver in initLogic. If initLogic never ran, mBroadcastReceiver is
        // null here.
        mActivity.unregisterReceiver(mBroadcastReceiver);
    }


     /************************************
     * butterknife 注解绑定
     *******************************************/

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        ButterKnife.bind(this, v);
        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound views. Anything still queued on handler after this should only touch
        // messageAdapter, never the bound views.
        ButterKnife.unbind(this);
    }


    public void addTextView(TextView textView) {
        tvs.add(textView);
    }
}
