/*
 * Shows one message conversation as a chat list and, for one fixed conversation id, lets the user
 * type and send text. initLayout reads the conversation id and name from the intent, loads the
 * conversation through BaseApp.UserClient.MyMessage and wires the header, input bar and
 * pull-to-refresh. initLogic then copies messageUser.List into listnews, attaches
 * MessageDetailAdapter and registers a receiver that refreshes the list when unread messages
 * arrive. The adapter picks a row block by message Type and fills it from the JSON in Body; type 1
 * rows hold links shown through URLMessageModel and UrlMessageAdapter. messageUser.List is the
 * shared source, and listnews is the adapter's copy, rebuilt by copyNews.
 */
package dalnetro.risk.activitys;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.demievil.library.RefreshLayout;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;

import cz.msebera.android.httpclient.Header;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import dalnetro.risk.BaseApp;
import dalnetro.risk.R;
import dalnetro.risk.models.MessageDAO;
import dalnetro.risk.models.ResultModel;
import dalnetro.risk.models.UserInfo;
import dalnetro.risk.services.MessageParser;
import dalnetro.risk.utils.ApiUtils;
import dalnetro.risk.utils.AppUtil;
import dalnetro.risk.utils.DebugLog;
import dalnetro.risk.utils.Remember;
import dalnetro.risk.utils.SelectFace;
import dalnetro.risk.utils.commonadapter.BGAAdapterViewAdapter;
import dalnetro.risk.utils.commonadapter.BGAAdapterViewAdapterChat;
import dalnetro.risk.utils.commonadapter.BGAViewHolderHelper;
import dalnetro.risk.utils.eventbus.EventBusModel;
import dalnetro.risk.utils.jsapi.WebViewActivity;
import dalnetro.risk.views.CircleImageView;

import org.json.JSONArray;
import org.json.JSONObject;

public class MessageDetailActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener{
    /**
     * Conversation id from the "User" extra. It selects the conversation record, decides whether
     * the input bar appears and is passed as the profile id when the header icon is tapped.
     */
    String id;
    /**
     * Display name from the "Name" extra. It must be non-null, since initLayout calls indexOf on
     * it straight away.
     */
    String name;
    /**
     * The conversation record: List holds its messages, Unread its unread count, Time the last
     * read time and User the peer id. It is set in initLayout and read by nearly every other
     * method.
     */
    MessageDAO.MessageUser messageUser;
    @Bind(R.id.iv_back)
    ImageView ivBack;
    @Bind(R.id.tv_title)
    TextView tvTitle;
    @Bind(R.id.tv_subtitle)
    TextView tvSubtitle;
    @Bind(R.id.iv_qa)
    ImageView ivQa;
    @Bind(R.id.layout_nav)
    RelativeLayout layoutNav;
    @Bind(R.id.my_listView)
    ListView myListView;
    @Bind(R.id.swipe_container)
    RefreshLayout swipeLayout;
    /**
     * Registered in initLogic and unregistered in onDestroy.
     */
    private BroadcastReceiver mBroadcastReceiver;
    private BroadcastReceiver mScreenReceiver;
    private ArrayList<MessageDAO.MessageItem> pagelist = new ArrayList<>();
    /**
     * Rows given to the adapter. copyNews and onRefresh clear and refill it in place, and the send
     * button, onRefresh and the receiver do that while holding its lock.
     */
    private ArrayList<MessageDAO.MessageItem> listnews = new ArrayList<>();
    MessageDetailAdapter messageDetailAdapter;
    int page = 1;
    @Bind(R.id.linebottom)
    ImageView linebottom;
    @Bind(R.id.edit_view)
    EditText editView;
    @Bind(R.id.iv_emoji)
    ImageView ivEmoji;
    @Bind(R.id.btn_send)
    Button btnSend;
    @Bind(R.id.layout_input)
    RelativeLayout layoutInput;
    /**
     * Filled in initLogic from the stored user data. It stays null when parsing throws, and the
     * trade-card click handler reads it.
     */
    UserInfo userInfo;


    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_common_message_detail;
    }

    @Override
    protected void initLayout() {
        id = getIntent().getStringExtra("User");
        name = getIntent().getStringExtra("Name");
        // The profile shortcut appears only when the name contains neither bracket character and
        // is neither of the two fixed system names. A name containing just one of the brackets
        // also hides it.
        if(name.indexOf("【")==-1&&name.indexOf("】")==-1&&!TextUtils.equals(name,"系统消息★")
                &&!TextUtils.equals(name,"交易提示★")) {
            ivQa.setVisibility(View.VISIBLE);
            ivQa.setImageResource(R.drawable.message_user);
            // Opens the peer's profile with flag 0. id is read when the click happens.
            ivQa.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mActivity, UserDeatilsActivity.class);
                    intent.putExtra("userId", id);
                    intent.putExtra("flag", 0);
                    startActivity(intent);
                }
            });
        }

        // Every later step reads and mutates this record. It must be non-null, because
        // messageUser.User is read a few lines below.
        messageUser = BaseApp.UserClient.MyMessage.getUser(mActivity, id, name);
        // Only the conversation with id 1000002 gets the input bar. sendMessage also sends to that
        // same fixed id, so this path serves only that conversation.
        if (TextUtils.equals(id, "1000002")) {
            layoutInput.setVisibility(View.VISIBLE);
            ivEmoji.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The SelectFace object is not kept. Constructing it with the clicked view and
                    // editView is the whole action of the click.
                    SelectFace selectface = new SelectFace(
                            mActivity,
                            v, 1, -1, editView);
                }
            });
            btnSend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Trimmed input that is empty is ignored, so a text of only spaces sends
                    // nothing.
                    String input = editView.getText().toString().trim();
                    if (input.length() == 0) return;
                    MessageDAO.MessageItem mi = new MessageDAO.MessageItem();
                    // The message is stamped with the device clock and Send -1, which the adapter
                    // shows as an outgoing bubble (type 0 with Send -1 uses layout_item2). On
                    // server success, sendMessage replaces this Time with the server's time.
                    mi.Time = System.currentTimeMillis();
                    mi.Send = -1;
                    mi.Type = 0;
                    JSONObject jo = new JSONObject();
                    try {
                        jo.put("text", input);
                    } catch (Exception e) {
                    }
                    // Body holds a JSON object with one "text" key, the form the adapter passes to
                    // MessageParser.getText for type 0.
                    mi.Body = jo.toString();
                    // The message is stored locally and announced before the network call, so it
                    // appears in the list without waiting for the server.
                    BaseApp.UserClient.MyMessage.sendMessage(mActivity, messageUser, mi);
                    BaseApp.sendBroadcast(mActivity, "message");
                    sendMessage(mi, input);

                    // The adapter's list is rebuilt under the same lock the receiver and onRefresh
                    // use; the list is then redrawn and scrolled to its newest row.
                    synchronized (listnews) {
                        copyNews();
                        deleteSame();
                    }
                    messageDetailAdapter.notifyDataSetChanged();
                    onSizeChanged();
                }
            });
        }
        tvTitle.setText(name);
        AppUtil.CustomShowUserName(mActivity, tvTitle, name, messageUser.User, false);

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        swipeLayout.setChildView(myListView);
        // A pull gesture on swipeLayout now calls onRefresh on this activity.
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorSchemeResources(android.R.color.holo_red_light, android.R.color.holo_red_dark);
    }

    @Override
    public void onEventAsync(EventBusModel ebModel) {

    }

    @Override
    public void onRefresh() {
        try {
            BaseApp.UserClient.MyMessage.getEarlyMessage(mActivity, messageUser, 10);
            synchronized (listnews) {
                listnews.clear();
                // Same copy as copyNews, done inline under the lock.
                for (int i = 0; i < messageUser.List.size(); i++) {
                    listnews.add(messageUser.List.get(i));
                }
                deleteSame();
            }
            // new Handler() binds to the looper of the calling thread. The redraw therefore runs
            // on that thread after the one-second delay.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    messageDetailAdapter.notifyDataSetChanged();
                    swipeLayout.setRefreshing(false);
                    messageDetailAdapter.notifyDataSetChanged();
                    swipeLayout.setRefreshing(false);
                }
            }, 1000);
        } catch (Exception e) {
            swipeLayout.setRefreshing(false);
        }
    }

    @Override
    protected void initLogic() {
        deleteSame();
        copyNews();
        if (messageUser.Unread > 0) flashUnread();
        messageDetailAdapter = new MessageDetailAdapter(mActivity, R.layout.item_commonmessage);
        messageDetailAdapter.setDatas(listnews);
        myListView.setAdapter(messageDetailAdapter);
        // Jumps to the newest message, which is the last row.
        myListView.setSelection(messageDetailAdapter.getCount() - 1);


        // Reacts only when the "event" extra equals "message" and Unread > 0. Then it rebuilds the
        // list, scrolls to the end and calls flashUnread. flashUnread sets Unread to 0 before it
        // broadcasts "message" again, so a repeat of that event finds Unread at 0 and does
        // nothing.
        mBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getStringExtra("event");
                if (!"message".equals(action)) return;
                if (messageUser.Unread > 0) {
                    synchronized (listnews) {
                        copyNews();
                        deleteSame();
                    }
                    messageDetailAdapter.notifyDataSetChanged();
                    onSizeChanged();
                    flashUnread();
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        // The filter's action is the app's package name. The kind of event travels in the "event"
        // extra, not in the action.
        filter.addAction(getPackageName());
        registerReceiver(mBroadcastReceiver, filter);


        IntentFilter filter1 = new IntentFilter();
        filter1.addAction(Intent.ACTION_SCREEN_ON);
        filter1.addAction(Intent.ACTION_SCREEN_OFF);
        registerReceiver(mScreenReceiver, filter1);

        try {
            // Reads the "getUserData" preference, with "" as the default, and parses it into
            // UserInfo. Any parse exception is printed and leaves userInfo null.
            userInfo = ApiUtils.getInstance().parserJsontoT(UserInfo.class, Remember.getString("getUserData", ""));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes, in place from messageUser.List, later entries whose Time and Type both equal an
     * earlier entry's; the times must match exactly. Example: times [5, 5, 7], all type 0: i=0,
     * j=1 matches and index 1 is removed, giving [5, 7]. j then reaches 2, which equals the new
     * size, so the inner loop stops. Lists of zero or one entries are left alone.
     */
    void deleteSame() {
        if (messageUser.List.size() > 1) {
            for (int i = 0; i < messageUser.List.size(); i++) {
                for (int j = i + 1; j < messageUser.List.size(); j++) {
                    MessageDAO.MessageItem mi = messageUser.List.get(i);
                    MessageDAO.MessageItem mi2 = messageUser.List.get(j);
                    if (mi.Time == mi2.Time && mi.Type == mi2.Type) {
                        messageUser.List.remove(j);
                    }
                }
            }

        }
    }

    /**
     * Clears listnews and refills it from messageUser.List in the same order. The list object
     * itself is kept, not replaced.
     */
    void copyNews() {
        listnews.clear();
        for (int i = 0; i < messageUser.List.size(); i++) {
            listnews.add(messageUser.List.get(i));
        }
    }

    /**
     * Finds the first message in list order with Send 0 and takes its Time. If that is later than
     * messageUser.Time, it stores it and saves it through updateReadTime. Example: first Send-0
     * message at 1500 with a stored Time of 1200 saves 1500; at 1000 nothing is saved. With no
     * Send-0 message, t stays 0 and the read time is unchanged. Unread is zeroed and "message" is
     * broadcast in every case.
     */
    void flashUnread() {
        long t = 0;
        for (int i = 0; i < messageUser.List.size(); i++) {
            MessageDAO.MessageItem mi = messageUser.List.get(i);
            if (mi.Send == 0) {
                t = mi.Time;
                break;
            }
        }
        if (t > messageUser.Time) {
            messageUser.Time = t;
            BaseApp.UserClient.MyMessage.updateReadTime(mActivity, messageUser);
        }
        messageUser.Unread = 0;
        BaseApp.sendBroadcast(mActivity, "message");
    }

    /**
     * Each row layout holds four alternative blocks, layout_item1 to layout_item4. Types -15, -14,
     * -12 and -13 fill the trade card layout_item3; -11 and incoming type 0 use layout_item1;
     * outgoing type 0 uses layout_item2; type 1 uses the link block layout_item4. Any other type
     * leaves the row's views as they are, apart from the click handler set after the switch.
     */
    private class MessageDetailAdapter extends BGAAdapterViewAdapterChat<MessageDAO.MessageItem> {

        public MessageDetailAdapter(Context context, int layoutId) {
            super(context, layoutId);
        }

        @Override
        protected void fillData(BGAViewHolderHelper helper, int position, final MessageDAO.MessageItem model) {
            DebugLog.e("model.Type:" + model.Body);
            if (model != null) {
                switch (model.Type) {
                    // Follow-trade result card. A missing stock, name, dir, price or follow key
                    // throws, and the catch skips the rest of this row. follow is shown as the
                    // share count; follow 0 shows the failure icon and title. With follow
                    // non-zero, dir 0 shows the sell icon and dir 1 shows the buy icon with the
                    // position row; other dir values leave the icon unchanged.
                    case -15:
                        try {
                            JSONObject jo = new JSONObject(model.Body);
                            String stock = jo.getString("stock");
                            String name = jo.getString("name");
                            int dir = jo.getInt("dir");
                            double price = jo.getDouble("price");
                            int follow = jo.getInt("follow");
                            int hold = 0;
                            if (jo.has("hold")) {
                                hold = jo.getInt("hold");
                            }
                            double cost = 0;
                            if (jo.has("cost")) {
                                cost = jo.getDouble("cost");
                            }
                            float pos = -1;
                            if (jo.has("pos")) {
                                pos = (float) jo.getDouble("pos");
                            }
                            if (follow != 0) {
                                if (dir == 0) {
                                    helper.setImageDrawable(R.id.iv_avatar, getResources().getDrawable(R.drawable.m_sell_success)).setVisibility(R.id.l4, View.GONE);
                                } else if (dir == 1) {
                                    String postion = "";
                                    if (pos != -1) {
                                        // pos is a fraction, shown as a percent with one decimal
                                        // and truncated, not rounded. Example: pos 0.12345 gives
                                        // temp 123, result 12.3 and "12.3%". Without pos the
                                        // position text stays empty.
                                        int temp = (int) (pos * 1000);
                                        double result = temp / 10.0;
                                        postion = result + "%";
                                    }
                                    helper.setImageDrawable(R.id.iv_avatar, getResources().getDrawable(R.drawable.m_follow_success)).setVisibility(R.id.l4, View.VISIBLE).setText(R.id.tv4, "仓位").setText(R.id.tv41, postion);
                                }

                            } else {
                                helper.setImageDrawable(R.id.iv_avatar, getResources().getDrawable(R.drawable.m_trade_fail)).setVisibility(R.id.l4, View.GONE);
                            }
                            AppUtil.CustomshowHtml((TextView) helper.getView(R.id.tv12), MessageParser.makeStock(name, stock), true, 1);
                            helper.setVisibility(R.id.layout_item1, View.GONE)
                                    .setVisibility(R.id.layout_item2, View.GONE)
                                    .setVisibility(R.id.layout_item3, View.VISIBLE)
                                    .setVisibility(R.id.layout_item4, View.GONE)
                                    .setText(R.id.t, follow != 0 ? "跟随交易成功" : "跟随交易失败")
                                    .setText(R.id.tv1, dir == 0 ? "卖出" : "买入")
                                    .setText(R.id.tv_time, AppUtil.strTime(model.Time, true))
                                    .setText(R.id.tv2, "股数")
                                    .setText(R.id.tv21, follow + "")
                                    .setVisibility(R.id.l3, View.GONE)
                                    .setVisibility(R.id.l5, View.GONE)
                                    .setVisibility(R.id.layout1, View.GONE);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    // Entrust-instruction card. stock, name, dir, amount, balance and repeal are
                    // required; a missing one throws and the catch skips the rest of the row. A
                    // non-zero repeal shows the cancel icon and title for either direction. dir
                    // values other than 0 and 1 leave the icon and title unchanged.
                    case -14:
                        try {
                            JSONObject jo = new JSONObject(model.Body);
                            String stock = jo.getString("stock");
                            String name = jo.getString("name");
                            int dir = jo.getInt("dir");

                            float price = -1;
                            if (jo.has("price")) {
                                // optDouble returns 0 when "price" is present but not a number. An
                                // absent key keeps -1. Both -1 and 0 display as market price
                                // below; any other price is shown with two decimals.
                                price = (float) jo.optDouble("price", 0);
                            }
                            int amount = jo.getInt("amount");
                            double balance = jo.getDouble("balance");
                            int repeal = jo.getInt("repeal");
                            DebugLog.e("repeal" + repeal);
                            double money = -1;
                            if (jo.has("money")) {
                                money = jo.getDouble("money");
                            }
                            if (dir == 0) {
                                if (repeal != 0) {
                                    helper.setImageDrawable(R.id.iv_avatar, getResources().getDrawable(R.drawable.m_chedan)).setText(R.id.t, "高手委托撤单");
                                } else {
                                    helper.setImageDrawable(R.id.iv_avatar, getResources().getDrawable(R.drawable.m_sell)).setText(R.id.t, "高手委托指令");
                                }
                            } else if (dir == 1) {
                                if (repeal != 0) {
                                    helper.setImageDrawable(R.id.iv_avatar, getResources().getDrawable(R.drawable.m_chedan)).setText(R.id.t, "高手委托撤单");
                                } else {
                                    helper.setImageDrawable(R.id.iv_avatar, getResources().getDrawable(R.drawable.m_buy)).setText(R.id.t, "高手委托指令");
                                }
                            }

                            if (money != -1) {
                                // Converted share count: money / 100 * amount, truncated, then
                                // rounded down to a whole 100. Example: money 33 and amount 1000
                                // give 330, then 300; money 250 and amount 1000 give 2500, which
                                // stays 2500.
                                int num = (int) (money / 100 * amount);
                                num = (num / 100) * 100;
                                helper.setVisibility(R.id.l3, View.VISIBLE).setText(R.id.tv3, "经换算后股数为").setText(R.id.tv31, num + "");
                            } else {
                                helper.setVisibility(R.id.l3, View.GONE);
                            }
                            AppUtil.CustomshowHtml((TextView) helper.getView(R.id.tv12), MessageParser.makeStock(name, stock), true, 1);
                            helper.setVisibility(R.id.layout_item1, View.GONE)
                                    .setVisibility(R.id.layout_item2, View.GONE)
                                    .setVisibility(R.id.layout_item3, View.VISIBLE)
                                    .setVisibility(R.id.layout_item4, View.GONE)
                                    .setText(R.id.tv_time, AppUtil.strTime(model.Time, true))
                                    .setText(R.id.tv1, dir == 0 ? "委托卖出" : "委托买入")
                                    .setText(R.id.tv2, "股数")
                                    .setText(R.id.tv21, amount + "")
                                    .setVisibility(R.id.l4, View.VISIBLE)
                                    .setText(R.id.tv4, "委托价")
                                    .setText(R.id.tv41, (price == -1 || price == 0) ? "市价" : String.format("%.2f", price))
                                    .setVisibility(R.id.l5, View.GONE)
                                    .setVisibility(R.id.layout1, View.GONE);

                        } catch (Exception e) {
                            e.printStackTrace();

                        }
                        break;
                    // Pre-order card. A "result" other than 0 marks failure; 0 means success.
                    // Unlike -14, an explicit 0 price prints as "0.0" here, not as
                    // market price.
                    case -12:
                        try {
                            JSONObject jo = new JSONObject(model.Body);
                            String stock = jo.getString("stock");
                            String name = jo.getString("name");
                            int dir = jo.getInt("dir");
                            float price = -1;
                            if (jo.has("price")) {
                                price = (float) jo.optDouble("price", 0);
                            }
                            int amount = jo.getInt("amount");
                            String result = null;
                            // An absent "result" counts as success. A present but non-numeric one
                            // reads as -1 and counts as failure.
                            if (jo.has("result") && jo.optInt("result", -1) != 0) {
                                result = "失败";
                            }
                            // Only dir 0 and 1 set the label; any other dir leaves tv1 as it was.
                            if (dir == 1) {
                                helper.setText(R.id.tv1, "委托买入");
                            } else if (dir == 0) {
                                helper.setText(R.id.tv1, "委托卖出");
                            }
                            AppUtil.CustomshowHtml((TextView) helper.getView(R.id.tv12), MessageParser.makeStock(name, stock), true, 1);
                            helper.setVisibility(R.id.layout_item1, View.GONE)
                                    .setVisibility(R.id.layout_item2, View.GONE)
                                    .setVisibility(R.id.layout_item3, View.VISIBLE)
                                    .setVisibility(R.id.layout_item4, View.GONE)
                                    .setVisibility(R.id.l1, View.VISIBLE)
                                    .setVisibility(R.id.l2, View.VISIBLE)
                                    .setVisibility(R.id.l3, View.VISIBLE)
                                    .setText(R.id.tv_time, AppUtil.strTime(model.Time, true))
                                    .setText(R.id.t, result == null ? "预委托成功" : "预委托失败")
                                    .setText(R.id.tv2, "股数")
                                    .setText(R.id.tv21, amount + "")
                                    .setText(R.id.tv3, "委托价")
                                    .setText(R.id.tv31, price == -1 ? "市价" : price + "")
                                    .setVisibility(R.id.l4, View.GONE)
                                    .setVisibility(R.id.l5, View.GONE)
                                    .setVisibility(R.id.layout1, View.GONE).setImageDrawable(R.id.iv_avatar, getResources().getDrawable(R.drawable.icon_yu));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    // Filled-trade card. stock, name, dir, price, amount, hold and cost are all
                    // required. Every sub-row is made visible first, and the branches below hide
                    // the ones a given message lacks.
                    case -13:
                        try {
                            JSONObject jo = new JSONObject(model.Body);
                            String stock = jo.getString("stock");
                            String name = jo.getString("name");
                            int dir = jo.getInt("dir");
                            double price = jo.getDouble("price");
                            int amount = jo.getInt("amount");
                            int hold = jo.getInt("hold");
                            double cost = jo.getDouble("cost");
                            double money = -1;
                            if (jo.has("money")) {
                                money = jo.getDouble("money");
                            }
                            float pos = -1;
                            if (jo.has("pos")) {
                                pos = (float) jo.getDouble("pos");
                            }

                            helper.setVisibility(R.id.layout_item1, View.GONE)
                                    .setVisibility(R.id.layout_item2, View.GONE)
                                    .setVisibility(R.id.layout_item3, View.VISIBLE)
                                    .setVisibility(R.id.layout_item4, View.GONE)
                                    .setVisibility(R.id.l1, View.VISIBLE)
                                    .setVisibility(R.id.l2, View.VISIBLE)
                                    .setVisibility(R.id.l3, View.VISIBLE)
                                    .setVisibility(R.id.l4, View.VISIBLE)
                                    .setVisibility(R.id.l5, View.VISIBLE)
                                    .setVisibility(R.id.layout1, View.VISIBLE);
                            if (dir == 1) {
                                String postion = "";
                                // Same fraction as in the follow card, but the decimal is then
                                // dropped. Example: pos 0.12345 gives 12.3 and then "12%".
                                if (pos != -1) {
                                    int temp = (int) (pos * 1000);
                                    double result = temp / 10.0;
                                    postion = (int) result + "%";
                                }
                                helper.setImageDrawable(R.id.iv_avatar, getResources().getDrawable(R.drawable.m_buy)).setText(R.id.tv1, "买入")
                                        .setText(R.id.tv4, "仓位")
                                        .setText(R.id.tv41, postion);
                            } else if (dir == 0) {
                                helper.setImageDrawable(R.id.iv_avatar, getResources().getDrawable(R.drawable.m_sell))
                                        .setText(R.id.tv1, "卖出")
                                        .setVisibility(R.id.l4, View.GONE);
                            }
                            // With shares still held, cost is shown as the cost price. Otherwise
                            // its absolute value is shown as the total loss, so a cost of -35.5
                            // prints "35.50".
                            if (hold > 0) {
                                helper.setText(R.id.tv7, "成本价").setText(R.id.tv71, String.format("%.2f", cost));
                            } else {
                                helper.setText(R.id.tv7, "共计亏损").setText(R.id.tv71, String.format("%.2f", Math.abs(cost)));
                            }
                            // Same share conversion as the entrust card; with no money the
                            // conversion row is hidden.
                            if (money != -1) {
                                int num = (int) (money / 100 * amount);
                                num = (num / 100) * 100;
                                helper.setText(R.id.tv3, "经换算后股数为").setText(R.id.tv31, (num) + "");
                            } else {
                                helper.setVisibility(R.id.l3, View.GONE);
                            }
                            AppUtil.CustomshowHtml((TextView) helper.getView(R.id.tv12), MessageParser.makeStock(name, stock), true, 1);
                            helper.setText(R.id.tv_time, AppUtil.strTime(model.Time, true))
                                    .setText(R.id.t, "委托成功")
                                    .setText(R.id.tv2, "股数")
                                    .setText(R.id.tv21, amount + "")
                                    .setVisibility(R.id.l5, View.GONE)
                                    .setText(R.id.tv6, "成交价")
                                    .setText(R.id.tv61, String.format("%.2f", price))
                                    .setText(R.id.tv8, "持仓")
                                    .setText(R.id.tv81, hold + "");
                            helper.setOnClickListener(R.id.layout_item3, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    for (int i = 0; i < userInfo.getFund().getUse().size(); i++) {
                                        if (TextUtils.equals(userInfo.getFund().getUse().get(i).getId(), messageUser.User)) {
                                            UserInfo.Fund.Use use = new UserInfo.Fund.Use();
                                            Intent intent = new Intent(mContext, MyBuyCaoPanShouDetail.class);
                                            intent.putExtra("model", (Serializable) userInfo.getFund().getUse().get(i));
                                            mContext.startActivity(intent);
                                            break;
                                        }
                                    }
                                }
                            });

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    // Incoming notice shown as a text bubble with the peer's avatar, loaded from
                    // BaseApp.UserAvatar plus the peer id. Passing null clears any click listener
                    // left on the block.
                    case -11:
                        try {
                            helper.setVisibility(R.id.layout_item1, View.VISIBLE)
                                    .setVisibility(R.id.layout_item2, View.GONE)
                                    .setVisibility(R.id.layout_item3, View.GONE)
                                    .setVisibility(R.id.layout_item4, View.GONE)
                                    .setText(R.id.time1, AppUtil.strTime(model.Time, true)).setOnClickListener(R.id.layout_item1, null);
                            AppUtil.CustomshowHtml((TextView) helper.getView(R.id.recv_text1), MessageParser.getText(model.Type, model.Body), true, 2);
                            ImageLoader.getInstance().displayImage(BaseApp.UserAvatar + messageUser.User, (CircleImageView) helper.getView(R.id.iv_avatar1));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case 0:
                        // Send -1 marks an outgoing message, the value the send button uses. It
                        // goes to the right-hand block with the user's own avatar, taken from the
                        // "userId" preference. Every other Send value is shown as incoming.
                        if (model.Send != -1) {
                            helper.setVisibility(R.id.layout_item1, View.VISIBLE)
                                    .setVisibility(R.id.layout_item2, View.GONE)
                                    .setVisibility(R.id.layout_item3, View.GONE)
                                    .setVisibility(R.id.layout_item4, View.GONE)
                                    .setText(R.id.time1, AppUtil.strTime(model.Time, true)).setOnClickListener(R.id.layout_item1, null);
                            AppUtil.CustomshowHtml((TextView) helper.getView(R.id.recv_text1), MessageParser.getText(model.Type, model.Body), true, 2);
                            // A conversation with an empty or null peer id gets the fixed system
                            // icon instead of a downloaded avatar.
                            if (messageUser.User != null && messageUser.User.length() > 0) {
                                ImageLoader.getInstance().displayImage(BaseApp.UserAvatar + messageUser.User, (CircleImageView) helper.getView(R.id.iv_avatar1));
                            } else {
                                helper.setImageDrawable(R.id.iv_avatar1, getResources().getDrawable(R.drawable.m_system));
                            }
                        } else {
                            helper.setVisibility(R.id.layout_item1, View.GONE)
                                    .setVisibility(R.id.layout_item2, View.VISIBLE)
                                    .setVisibility(R.id.layout_item3, View.GONE)
                                    .setVisibility(R.id.layout_item4, View.GONE)
                                    .setText(R.id.time2, AppUtil.strTime(model.Time, true)).setOnClickListener(R.id.layout_item2, null);
                            AppUtil.CustomshowHtml((TextView) helper.getView(R.id.recv_text2), MessageParser.getText(model.Type, model.Body), true, 2);
                            ImageLoader.getInstance().displayImage(BaseApp.UserAvatar + Remember.getString("userId", ""), (CircleImageView) helper.getView(R.id.iv_avatar2));
                        }
                        break;
                    case 1:
                        try {
                            // links holds this row's entries; the click handlers capture it,
                            // so each row opens its own link.
                            final List<URLMessageModel> links = new ArrayList<>();
                            urlMessageModelList = links;
                            // Body is a JSON array of objects, each needing title, img and url
                            // keys. A missing key throws and the catch leaves the rest of the row
                            // unset.
                            JSONArray ja = new JSONArray(model.Body);
                            for (int i = 0; i < ja.length(); i++) {
                                URLMessageModel urlMessageModel = new URLMessageModel();
                                JSONObject arr = ja.getJSONObject(i);
                                urlMessageModel.setTitle(arr.getString("title"));
                                urlMessageModel.setImg(arr.getString("img"));
                                urlMessageModel.setUrl(arr.getString("url"));
                                DebugLog.e("urlMessageModel.toString():" + urlMessageModel.toString());
                                urlMessageModelList.add(urlMessageModel);
                            }
                            helper.setVisibility(R.id.layout_item1, View.GONE)
                                    .setVisibility(R.id.layout_item2, View.GONE)
                                    .setVisibility(R.id.layout_item3, View.GONE)
                                    .setVisibility(R.id.layout_item4, View.VISIBLE)
                                    .setText(R.id.time4, AppUtil.strTime(model.Time, true));
                            if (urlMessageModelList != null) {
                                // One link: banner, full title and the "more" block all open
                                // WebViewActivity with that link.
                                if (urlMessageModelList.size() == 1) {
                                    helper.setVisibility(R.id.tv_read, View.VISIBLE);
                                    helper.setVisibility(R.id.tv_title, View.GONE);
                                    helper.setVisibility(R.id.tv_all_title, View.VISIBLE);
                                    helper.setVisibility(R.id.layout_more, View.VISIBLE);
                                    ImageLoader.getInstance().displayImage(urlMessageModelList.get(0).getImg(), (ImageView) helper.getView(R.id.iv_banner));
                                    helper.
                                            setVisibility(R.id.my_list, View.GONE)
                                            .setText(R.id.tv_all_title, urlMessageModelList.get(0).getTitle())
                                            .setOnClickListener(R.id.iv_banner, new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    Intent intent = new Intent(mActivity, WebViewActivity.class);
                                                    intent.putExtra("url", links.get(0).getUrl());
                                                    intent.putExtra("title", links.get(0).getTitle());
                                                    startActivity(intent);
                                                }
                                            })
                                            .setOnClickListener(R.id.layout_more, new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    Intent intent = new Intent(mActivity, WebViewActivity.class);
                                                    intent.putExtra("url", links.get(0).getUrl());
                                                    intent.putExtra("title", links.get(0).getTitle());
                                                    startActivity(intent);
                                                }
                                            })
                                            .setOnClickListener(R.id.tv_all_title, new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    Intent intent = new Intent(mActivity, WebViewActivity.class);
                                                    intent.putExtra("url", links.get(0).getUrl());
                                                    intent.putExtra("title", links.get(0).getTitle());
                                                    startActivity(intent);
                                                }
                                            });
                                } else {
                                    // Several links: the first is shown as banner and title, and
                                    // its banner opens WebActivity. The rest go into a nested list
                                    // below. An empty array also comes here and ends in the catch
                                    // at get(0), after the link block has been made visible.
                                    helper.setVisibility(R.id.tv_all_title, View.GONE);
                                    helper.setVisibility(R.id.tv_title, View.VISIBLE);
                                    helper.setVisibility(R.id.tv_read, View.VISIBLE);
                                    helper.setText(R.id.tv_title, urlMessageModelList.get(0).getTitle());
                                    ImageLoader.getInstance().displayImage(urlMessageModelList.get(0).getImg(), (ImageView) helper.getView(R.id.iv_banner));
                                    helper.setVisibility(R.id.my_list, View.GONE).setOnClickListener(R.id.iv_banner, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Intent intent = new Intent(mActivity, WebActivity.class);
                                            intent.putExtra("url", links.get(0).getUrl());
                                            intent.putExtra("title", links.get(0).getTitle());
                                            startActivity(intent);
                                        }
                                    });
                                    // The nested list gets a copy without the first link, which is
                                    // already shown as the banner. Removing from the copy keeps
                                    // urlMessageModelList whole for UrlMessageAdapter.
                                    List<URLMessageModel> urlMessages = new ArrayList<>();
                                    urlMessages.addAll(urlMessageModelList);
                                    urlMessages.remove(0);
                                    helper.setVisibility(R.id.my_list, View.VISIBLE);
                                    helper.setVisibility(R.id.layout_more, View.GONE);
                                    UrlMessageAdapter urlMessageAdapter = new UrlMessageAdapter(mActivity, R.layout.item_urlmessage);
                                    urlMessageAdapter.setDatas(urlMessages);
                                    ((ListView) helper.getView(R.id.my_list)).setAdapter(urlMessageAdapter);
                                    // Called after the adapter is set, so the height is taken from
                                    // the nested list's actual rows.
                                    AppUtil.setListViewHeightBasedOnChildren((ListView) helper.getView(R.id.my_list));
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                }
                // Set on every non-null row after the switch, so it replaces any layout_item3
                // listener set inside a case. For peer 1000001 it opens ProprietaryDiscActivity
                // with the user's trade id. For types -13 and -14 it opens the first matching used
                // fund and then the first matching own fund; both open if the peer id is in both
                // lists. userInfo must be non-null when tapped.
                helper.setOnClickListener(R.id.layout_item3, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (TextUtils.equals("1000001", messageUser.User)) {
                            Intent intent = new Intent(mContext, ProprietaryDiscActivity.class);
                            intent.putExtra("userId", userInfo.getTrade().getId());
                            intent.putExtra("falg", "my");
                            mContext.startActivity(intent);
                        }
                        if (model.Type == -13 || model.Type == -14) {
                            for (int i = 0; i < userInfo.getFund().getUse().size(); i++) {
                                if (TextUtils.equals(userInfo.getFund().getUse().get(i).getId(), messageUser.User)) {
                                    UserInfo.Fund.Use use = new UserInfo.Fund.Use();
                                    Intent intent = new Intent(mContext, MyBuyCaoPanShouDetail.class);
                                    intent.putExtra("model", (Serializable) userInfo.getFund().getUse().get(i));
                                    mContext.startActivity(intent);
                                    break;
                                }
                            }
                            for (int i = 0; i < userInfo.getFund().getOwn().size(); i++) {
                                if (TextUtils.equals(userInfo.getFund().getOwn().get(i).getId(), messageUser.User)) {
                                    UserInfo.Fund.Own own = new UserInfo.Fund.Own();
                                    Intent intent = new Intent(mContext, MyOperationCPSDetailActivity.class);
                                    intent.putExtra("model", (Serializable) userInfo.getFund().getOwn().get(i));
                                    mContext.startActivity(intent);
                                    break;
                                }
                            }
                        }
                    }
                });
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mBroadcastReceiver);
    }


    /**
     * Posts the text through ApiUtils.send to the fixed id 1000002. The response is read as a
     * ResultModel; res 0 counts as success. On success the local Time is replaced by the server
     * time, and updateMessage receives both the updated item and the local time it replaces. The
     * activity then broadcasts "message", clears the input and hides the keyboard. A failure or a
     * non-zero res leaves the stored message with its local time and the typed text in place.
     */
    public void sendMessage(final MessageDAO.MessageItem mi, final String input) {
        final AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    // The body is decoded as UTF-8. Decoding or parse errors are printed and
                    // treated like a failed send.
                    ResultModel resultModel = ApiUtils.parserJsontoT(ResultModel.class, new String(responseBody, "utf-8"));
                    if (resultModel.getRes() == 0) {
                        long sent = mi.Time;
                        mi.Time = resultModel.getTime();
                        BaseApp.UserClient.MyMessage.updateMessage(mActivity, messageUser, mi, sent);
                        BaseApp.sendBroadcast(mActivity, "message");
                        editView.setText("");
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(editView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            }
        };
        final ApiUtils apiUtils = ApiUtils.getInstance();
        apiUtils.send(mActivity, 24677, handler, null, "1000002", input);
    }

    /**
     * Scrolls to the last row. The count check keeps an empty list from being given -1.
     */
    public void onSizeChanged() {
        if (messageDetailAdapter.getCount() > 0)
            myListView.setSelection(messageDetailAdapter.getCount() - 1);
    }


    /**
     * One link from a type-1 message: title, image URL and target URL, as read from Body.
     */
    public class URLMessageModel {
        String title;
        String img;
        String url;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        /**
         * Used by the debug log while type-1 rows are parsed.
         */
        @Override
        public String toString() {
            return "URLMessageModel{" +
                    "title='" + title + '\'' +
                    ", img='" + img + '\'' +
                    ", url='" + url + '\'' +
                    '}';
        }
    }

    /**
     * Parsed links of the most recently bound type-1 row. It is shared with UrlMessageAdapter and
     * the banner click handlers.
     */
    List<URLMessageModel> urlMessageModelList;

    /**
     * Rows of the nested link list inside a multi-link message. Each row's click opens
     * WebViewActivity with that row's own link, because model is captured per row.
     */
    public class UrlMessageAdapter extends BGAAdapterViewAdapter<URLMessageModel> {


        public UrlMessageAdapter(Context context, int layoutId) {
            super(context, layoutId);
        }

        @Override
        protected void fillData(BGAViewHolderHelper helper, int position, final URLMessageModel model) {

            if (model != null) {
                helper.setText(R.id.tv_item_title, model.getTitle()).setOnClickListener(R.id.layout_item, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mActivity, WebViewActivity.class);
                        intent.putExtra("url", model.getUrl());
                        intent.putExtra("title", model.getTitle());
                        startActivity(intent);
                    }
                });
                if (!TextUtils.isEmpty(urlMessageModelList.get(0).getImg())) {
                    ImageLoader.getInstance().displayImage(model.getImg(), (ImageView) helper.getView(R.id.iv_icon));
                } else {
                    helper.setVisibility(R.id.iv_icon, View.GONE);
                }

            }

        }
    }


}
