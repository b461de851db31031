/*
 * Builds and fills the profile page of the user shown in the owning User activity, and handles its
 * friend, attention and tutor-purchase actions. The fragment holds that activity as mUser, which
 * is used both as the source of profile fields and as the Android context for dialogs, inflation
 * and launched activities. init must run before onCreateView, which wires the icon and the two
 * action buttons; refresh fills the remaining views once the user's data has arrived. Friend and
 * attention changes are posted to the server, and on success update the shared lists in G and
 * relabel the button.
 */
package dalnetro.risk.user;

import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Collections;
import java.util.HashMap;

import dalnetro.risk.G;
import dalnetro.risk.R;
import dalnetro.risk.activitys.EditUserInfoActivity;
import dalnetro.risk.home.RateCurve;
import dalnetro.risk.activitys.MessageDetailActivity;
import dalnetro.risk.mnjy.Mnjy;
import dalnetro.risk.mnjy.MnjyData;
import dalnetro.risk.mnjy.MnjySummary;
import dalnetro.risk.mnjy.UserAccount;
import dalnetro.risk.service.DataRequest;
import dalnetro.risk.stock.view.StockView;
import dalnetro.risk.tools.ImageLoader;
import dalnetro.risk.tools.Util;

import org.json.JSONObject;

public class Profile extends Fragment {
    /**
     * Owning activity and profile data; null until init is called, and onCreateView dereferences
     * it.
     */
    User            mUser = null;
    View            mView = null;

    /**
     * Inflates the page and attaches only the data known up front (icon by ID) and the two button
     * listeners; everything that needs loaded profile fields is left to refresh.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.page_profile,container,false);
        ImageLoader.loadImage(G.getIcon(mUser.ID,false),(ImageView)mView.findViewById(R.id.icon));
        mView.findViewById(R.id.friend).setOnClickListener(new View.OnClickListener() {public void onClick(View v){doFriend();}});
        mView.findViewById(R.id.favor).setOnClickListener(new View.OnClickListener() {public void onClick(View v){doFavor();}});
        return mView;
    }

    /**
     * Must be called before the fragment's view is created, since onCreateView reads mUser.ID.
     */
    public void init(User user) {
        mUser = user;
    }

    /**
     * Checks run in a fixed order: an existing friend opens the message screen and closes this
     * one; a visitor who is not logged in gets an alert; a pending application from this user is
     * accepted without a greeting; otherwise a greeting is requested first.
     */
    void doFriend() {
        if( null != User.isFriend(mUser.ID) ) {
            G.startActivity(mUser, MessageDetailActivity.class, new String[]{"User",mUser.ID,"Name",mUser.Name});
            mUser.finish();
        } else if( G.getUserState() <= 0 ) {
            Util.alert(mUser,"\u60a8\u672a\u767b\u5f55\u6216\u6ce8\u518c\uff0c\u65e0\u6cd5\u6dfb\u52a0\u670b\u53cb!",null,null);
        } else if( null != User.isApply(mUser.ID) ) {
            addFriend(null);
        } else {
            Util.input(mUser, "", "\u6253\u4e2a\u62db\u547c\uff0820\u5b57\u4ee5\u5185\uff09", new Util.Callback() {
            @Override
            public Object onCallback(Object args) {
                // Null means the input was cancelled, so nothing happens; text over 20 characters
                // is rejected with an alert and no request is sent.
                if( null != args ) {
                    if( ((String)args).length() > 20 )
                        Util.alert(mUser,"\u60a8\u7684\u62db\u547c\u592a\u957f\u4e86\uff0c\u8bf7\u4e0d\u8981\u8d85\u8fc720\u4e2a\u5b57!","\u6dfb\u52a0\u5931\u8d25",null);
                    else
                        addFriend((String)args);
                }
                return null;
            }});
        }
    }
    /**
     * Shows the wait dialog, then posts the friend request with the session and target ID, adding
     * the greeting only when one was given.
     */
    void addFriend(final String tip) {
        mUser.mWaitDialog.show("");
        HashMap<String,String> args = new HashMap<String,String>();
        args.put("action","add");
        args.put("session",G.UserSession);
        args.put("user",mUser.ID);
        if( null != tip )
            args.put("tip",tip);
        // Any failure in the reply (unparsable JSON, a missing result or one other than "ok")
        // lands in the catch and replaces the wait dialog with a failure alert.
        DataRequest.callHttp("http://www.server.example/stockrisk/friend.jsp",args,new Util.Callback() {
            @Override
            public Object onCallback(Object args) {
                try {
                    JSONObject oj = new JSONObject((String)args);
                    String result = oj.optString("result");
                    if( !"ok".equals(result) )
                        throw new Exception();
                    // An accepted application is moved out of G.UserApply so the user is not
                    // listed both as applicant and as friend.
                    G.UserBrief ub = User.isApply(mUser.ID);
                    if( null != ub )
                        G.UserApply.remove(ub);
                    // The new entry is appended and the list re-sorted with G.UserComp, so the
                    // friend list keeps that comparator's order.
                    ub = new G.UserBrief();
                    ub.ID = mUser.ID;
                    ub.Name = mUser.Name;
                    ub.Tip = mUser.Tip;
                    G.UserFriend.add(ub);
                    Collections.sort(G.UserFriend, G.UserComp);
                    // UI work runs through the wait dialog's callback so it happens as the dialog
                    // finishes: broadcast the change, alert only when a greeting was sent, then
                    // relabel the button as chat.
                    mUser.mWaitDialog.callback(new Util.Callback() {
                        @Override
                        public Object onCallback(Object args) {
                            G.sendBroadcast(mUser,"friend");
                            if( null != tip )
                                Util.alert(mUser,"\u60a8\u5df2\u7ecf\u5c06 " + mUser.Name + " \u52a0\u4e3a\u670b\u53cb\uff0c\u9700\u8981\u7b49\u5f85\u5bf9\u65b9\u540c\u610f\u540e\uff0c\u624d\u80fd\u6536\u5230\u60a8\u53d1\u9001\u7684\u6d88\u606f!",null,null);
                            ((TextView)mView.findViewById(R.id.friend)).setText(" \u804a\u5929 ");
                            return null;
                        }}, null);
                }catch(Exception e) {
                    // Shown through the wait dialog, so the same dialog that was showing progress
                    // carries the error.
                    mUser.mWaitDialog.alert("\u6dfb\u52a0\u670b\u53cb\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5!", null, null);
                }
                return null;
            }
        });
    }

    /**
     * Toggles attention: posts type "1" to add when the user is not yet followed and "-1" to
     * remove otherwise, then updates G.UserAttention to match.
     */
    void doFavor() {
        if( G.getUserState() <= 0 ) {
            Util.alert(mUser,"\u60a8\u672a\u767b\u5f55\u6216\u6ce8\u518c\uff0c\u65e0\u6cd5\u6dfb\u52a0\u6216\u53d6\u6d88\u5173\u6ce8!",null,null);
            return;
        }
        mUser.mWaitDialog.show("");
        // A negative index means not followed; otherwise it is the entry's position in
        // G.UserAttention and is reused for the removal.
        final int index = User.isAttention(mUser.ID);
        HashMap<String,String> args = new HashMap<String,String>();
        args.put("action","attention");
        args.put("session",G.UserSession);
        args.put("type",index < 0 ? "1" : "-1");
        args.put("user",mUser.ID);
        DataRequest.callHttp("http://www.server.example/stockrisk/friend.jsp",args,new Util.Callback() {
            @Override
            public Object onCallback(Object args) {
                try {
                    JSONObject oj = new JSONObject((String)args);
                    String result = oj.optString("result");
                    if( !"ok".equals(result) )
                        throw new Exception();
                    // The local list changes only after the server reports "ok", so a failed
                    // request leaves it as it was.
                    if( index < 0 )
                        G.UserAttention.add(mUser.ID);
                    else
                        G.UserAttention.remove(index);
                    // The new label comes from the index taken before the request, so it flips: a
                    // user just added (index below zero) gets the remove label.
                    mUser.mWaitDialog.callback(new Util.Callback() {
                        @Override
                        public Object onCallback(Object args) {
                            ((TextView)mView.findViewById(R.id.favor)).setText(index >= 0 ? " + \u5173\u6ce8 " : " - \u5173\u6ce8 ");
                            return null;
                        }}, null);
                }catch(Exception e) {
                    // The failure text's first word depends on whether an add or a removal was
                    // attempted.
                    mUser.mWaitDialog.alert((index < 0 ? "\u6dfb\u52a0" : "\u53d6\u6d88") + "\u5173\u6ce8\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5!", null, null);
                }
                return null;
            }
        });
    }

    /**
     * Fills every data-dependent view the first time it is called with both the view and the
     * profile data present; the view's tag marks that this is done.
     */
    public void refresh() {
        // Returns early before onCreateView, while mUser.Tip is still null (data not loaded), or
        // when the tag set at the end shows the page was already filled, so listeners and list
        // rows are not added twice.
        if( null == mView || null == mUser.Tip ||
            null != mView.getTag() ) return; 

        // Index 0 of Sex and Age is treated as unset; with both set the result is the sex text, a
        // comma, then the age text, and with only age it is the age text alone.
        String sex_age = (mUser.Sex > 0) ? EditUserInfoActivity.SexList[mUser.Sex] : "";
        if( mUser.Age > 0 ) sex_age += ((sex_age.length() == 0) ? "" : ", ") + EditUserInfoActivity.AgeList[mUser.Age];
        ((TextView)mView.findViewById(R.id.sex_age)).setText(sex_age);
        // Style above zero picks the first of the two labels, anything else the second.
        if( mUser.Type >= 0 )
        ((TextView)mView.findViewById(R.id.style)).setText(mUser.Style > 0 ? "\u77ed\u7ebf" : "\u4e2d\u7ebf");

        // Type at or above 10000 marks a tutor; the part below 10000 is shown as the follow count,
        // so Type 10035 shows "35".
        if( mUser.Type >= 10000 ) {
            ((TextView)mView.findViewById(R.id.follow)).setText("" + (mUser.Type % 10000));
            ((TextView)mView.findViewById(R.id.level)).setText(TutorList.getStarString(mUser.Type));
        } else {
            mView.findViewById(R.id.tutor_1).setVisibility(View.INVISIBLE);
        }

        ((TextView)mView.findViewById(R.id.friend)).setText(null == User.isFriend(mUser.ID) ? " + \u670b\u53cb " : " \u804a\u5929 ");
        ((TextView)mView.findViewById(R.id.favor)).setText(User.isAttention(mUser.ID) < 0 ? " + \u5173\u6ce8 " : " - \u5173\u6ce8 ");

        // Negative Type hides the trade button; its account rows are built further down instead.
        if( mUser.Type < 0 )
            mView.findViewById(R.id.trade).setVisibility(View.INVISIBLE);
        else
            mView.findViewById(R.id.trade).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Tutors open their account through "@" plus their ID, secret "1" and tid; other
                // users open Account0 with secret "0".
                if( mUser.Type >= 10000 )
                    G.startActivity(mUser, UserAccount.class, new String[]{"title",mUser.Name,"account","@"+mUser.ID,"secret","1","tid",mUser.ID});
                else
                    G.startActivity(mUser, UserAccount.class, new String[]{"title",mUser.Name,"account",mUser.Account0,"secret","0"});
            }});

        ((TextView)mView.findViewById(R.id.tip)).setText(mUser.Tip);

        // The extended tutor block is dropped from layout for non-tutors and, for tutors, filled
        // with an open/close toggle over its detail text.
        if( mUser.Type < 10000 ) {
            mView.findViewById(R.id.tutor_2).setVisibility(View.GONE);
        } else {
            mView.findViewById(R.id.tutor_tip_open).setOnClickListener(new View.OnClickListener() {public void onClick(View v) {
                    mView.findViewById(R.id.tutor_tip_open).setVisibility(View.GONE);
                    mView.findViewById(R.id.tutor_tip).setVisibility(View.VISIBLE);
            }});
            ((TextView)mView.findViewById(R.id.industry)).setText(mUser.Industry);
            ((TextView)mView.findViewById(R.id.styletip)).setText(mUser.StyleTip);
            ((TextView)mView.findViewById(R.id.company)).setText(mUser.Company);
            ((TextView)mView.findViewById(R.id.certify)).setText(mUser.Certify);
            ((TextView)mView.findViewById(R.id.brief)).setText(mUser.Brief);
            mView.findViewById(R.id.tutor_tip_close).setOnClickListener(new View.OnClickListener() {public void onClick(View v) {
                    mView.findViewById(R.id.tutor_tip_open).setVisibility(View.VISIBLE);
                    mView.findViewById(R.id.tutor_tip).setVisibility(View.GONE);
            }});
        }

        // Rates are stored as fractional changes and shown as a ratio to 1; a Rate of 0.12 is
        // passed as 1.12 against 1. The position line after these converts a fraction to a whole
        // percent with truncation, so 0.456 shows "45%".
        StockView.showRateEx(R.id.arm, 1 + mUser.ARM, 1, mView);
        StockView.showRateEx(R.id.rate, 1 + mUser.Rate, 1, mView);
        ((TextView)mView.findViewById(R.id.position)).setText("" + (int)(100 * mUser.Position) + "%");

        ((TextView)mView.findViewById(R.id.date)).setText("\u4ece" + Mnjy.strDate(mUser.Day) + "\u5f00\u59cb");
        ((RateCurve)mView.findViewById(R.id.curve)).setData(mUser.Rates,mUser.RDay);

        // Non-tutors carry plain period rates; a value of -1 or below is shown as "---" rather
        // than a rate.
        if( mUser.Type < 10000 ) {
            if( mUser.Rate5 <= -1 ) ((TextView)mView.findViewById(R.id.rate5)).setText("---");
            else StockView.showRateEx(R.id.rate5, 1 + mUser.Rate5, 1, mView);
            if( mUser.Rate20 <= -1 ) ((TextView)mView.findViewById(R.id.rate20)).setText("---");
            else StockView.showRateEx(R.id.rate20, 1 + mUser.Rate20, 1, mView);
            if( mUser.Rate60 <= -1 ) ((TextView)mView.findViewById(R.id.rate60)).setText("---");
            else StockView.showRateEx(R.id.rate60, 1 + mUser.Rate60, 1, mView);
        } else {
            // Tutors carry per-period summary objects; a missing one shows "---", and each
            // non-null one also feeds the summary panel below.
            if( null == mUser.S5 ) ((TextView)mView.findViewById(R.id.rate5)).setText("---");
            else StockView.showRateEx(R.id.rate5, 1 + mUser.S5.Rate, 1, mView);
            if( null == mUser.S20 ) ((TextView)mView.findViewById(R.id.rate20)).setText("---");
            else StockView.showRateEx(R.id.rate20, 1 + mUser.S20.Rate, 1, mView);
            if( null == mUser.S60 ) ((TextView)mView.findViewById(R.id.rate60)).setText("---");
            else StockView.showRateEx(R.id.rate60, 1 + mUser.S60.Rate, 1, mView);

            // The open/close pair swaps tutor_3 and tutor_4 so only one of the two panels is
            // visible at a time.
            mView.findViewById(R.id.tutor_smy_open).setVisibility(View.VISIBLE);
            mView.findViewById(R.id.tutor_smy_open).setOnClickListener(new View.OnClickListener() {public void onClick(View v) {
                    mView.findViewById(R.id.tutor_3).setVisibility(View.GONE);
                    mView.findViewById(R.id.tutor_4).setVisibility(View.VISIBLE);
            }});
            MnjySummary.showSummary(mUser.S5, 0, mView);
            MnjySummary.showSummary(mUser.S20, 1, mView);
            MnjySummary.showSummary(mUser.S60, 2, mView);
            mView.findViewById(R.id.tutor_smy_close).setOnClickListener(new View.OnClickListener() {public void onClick(View v) {
                    mView.findViewById(R.id.tutor_3).setVisibility(View.VISIBLE);
                    mView.findViewById(R.id.tutor_4).setVisibility(View.GONE);
            }});
        }

        // Negative Type builds an account list: first the user's own account row, then one row per
        // entry in Follow, each preceded by a one-pixel divider.
        if( mUser.Type < 0 ) {
            // Each name's tag holds its FollowAccount; tapping the name opens that tutor's own
            // User page and closes this one.
            class TutorListener implements View.OnClickListener {
                @Override
                public void onClick(View v) {
                    User.FollowAccount follow = (User.FollowAccount)v.getTag();
                    G.startActivity(mUser, User.class, new String[]{"id",follow.ID,"name",follow.Name});
                    mUser.finish();
                }
            }

            // Each row's tag holds the extras array for UserAccount, so one listener serves every
            // row.
            class TradeListener implements View.OnClickListener {
                @Override
                public void onClick(View v) {
                    G.startActivity(mUser, UserAccount.class, (String[])v.getTag());
                }
            }

            LinearLayout container = (LinearLayout)mView.findViewById(R.id.account);
            LayoutInflater inflater = mUser.getLayoutInflater();
            View.OnClickListener tutorListener = new TutorListener();
            View.OnClickListener tradeListener = new TradeListener();

            // Capital is shown in units of ten thousand with truncation: 1234567 shows as 123
            // followed by the unit text.
            View view = inflater.inflate(R.layout.item_user_account, null);
            ((TextView)view.findViewById(R.id.name)).setText("\u81ea\u8425\u8d26\u6237");
            ((TextView)view.findViewById(R.id.capital)).setText("" + (int)(mUser.Capital0 / 10000.0f) + "\u4e07");
            StockView.showRateEx(R.id.rate, 1 + mUser.Rate0, 1, view);
            view.setTag(new String[]{"title",mUser.Name,"account",mUser.Account0,"secret","0"});
            view.setOnClickListener(tradeListener);
            container.addView(view, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

            for( int i=0; i < mUser.Follow.length; i++ ) {
                // A bare TextView with the background colour and height 1 serves as the divider
                // line.
                View view_line = new TextView(mUser);
                view_line.setBackgroundColor(G.BGColor);
                container.addView(view_line, LinearLayout.LayoutParams.MATCH_PARENT, 1);

                view = inflater.inflate(R.layout.item_user_account, null);
                TextView tv = (TextView)view.findViewById(R.id.name);
                tv.setText(mUser.Follow[i].Name);
                tv.setTextColor(G.LinkTextColor);
                tv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                tv.getPaint().setAntiAlias(true);
                // The name has its own listener, so a tap on it goes to the tutor's page while a
                // tap elsewhere on the row opens the account.
                tv.setTag(mUser.Follow[i]);
                tv.setOnClickListener(tutorListener);
                ((TextView)view.findViewById(R.id.capital)).setText("" + (int)(mUser.Follow[i].Capital / 10000.0f) + "\u4e07");
                StockView.showRateEx(R.id.rate, 1 + mUser.Follow[i].Rate, 1, view);
                String title = mUser.Name + " > " + mUser.Follow[i].Name;
                // When the shown user is the logged-in user the account opens with secret "0";
                // otherwise it opens with secret "1" plus the tutor ID as tid.
                if( mUser.ID.equals(G.UserID) )
                    view.setTag(new String[]{"title",title,"account",mUser.Follow[i].Account,"secret","0"});
                else
                    view.setTag(new String[]{"title",title,"account",mUser.Follow[i].Account,"secret","1","tid",mUser.Follow[i].ID});
                view.setOnClickListener(tradeListener);
                container.addView(view, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            }
        } else if( mUser.Type >= 10000 ) {
            final LinearLayout prices = (LinearLayout)mView.findViewById(R.id.prices);
            // For a tutor with Status 0, one price row is added per entry in Prices and the tutor
            // statistics panel is shown.
            if( mUser.Status == 0 && mUser.Prices.length >= 0 ) {
                prices.setVisibility(View.VISIBLE);
                View.OnClickListener listener = new View.OnClickListener() {public void onClick(View v) {
                        buyTutor((User.Price)v.getTag());
                }};
                LayoutInflater inflater = mUser.getLayoutInflater();
                for( int i=0; i < mUser.Prices.length; i++ ) {
                    View v = inflater.inflate(R.layout.item_tutor_price,null);
                    // The first row hides its divider so the list does not begin with a line.
                    if( 0 == i ) v.findViewById(R.id.line).setVisibility(View.GONE);
                    TextView tv_follow = (TextView)v.findViewById(R.id.follow);
                    // MnjyData.Type describes the logged-in viewer; a viewer at or above 10000
                    // gets rows with no follow label and no click handler, so only other viewers
                    // can buy.
                    if( MnjyData.Type >= 10000 ) {
                        tv_follow.setVisibility(View.GONE);
                    } else {
                        v.setTag(mUser.Prices[i]);
                        v.setOnClickListener(listener);
                        boolean followed = false;
                        // If any of the viewer's accounts already has this tutor's ID as TutorID,
                        // the follow label is replaced with different text.
                        for( int x=0; x < MnjyData.Accounts.length; x++ ) {
                            MnjyData.Account account = MnjyData.Accounts[x];
                            if( mUser.ID.equals(account.TutorID) ) {
                                followed = true;
                                break;
                            }
                        }
                        if( followed ) tv_follow.setText("\u7eed\u8d39 >");
                    }
                    // Each price part (score, coin, cash) is shown only when positive, and the
                    // contract only when both its ID and name are present; otherwise that part's
                    // row is hidden.
                    if( mUser.Prices[i].Score > 0 )
                        StockView.showText(R.id.score, G.TextColor, "" + mUser.Prices[i].Score + " \u79ef\u5206 / \u6708", v);
                    else
                        v.findViewById(R.id.price_score).setVisibility(View.GONE);
                    if( mUser.Prices[i].Coin > 0 )
                        StockView.showText(R.id.coin, G.TextColor, "" + mUser.Prices[i].Coin + " \u91d1\u5e01 / \u6708", v);
                    else
                        v.findViewById(R.id.price_coin).setVisibility(View.GONE);
                    if( mUser.Prices[i].Cash > 0 )
                        StockView.showText(R.id.cash, G.TextColor, "" + mUser.Prices[i].Cash + " \u5143 / \u6708", v);
                    else
                        v.findViewById(R.id.price_cash).setVisibility(View.GONE);
                    if( mUser.Prices[i].CID != null && mUser.Prices[i].CName != null )
                        StockView.showText(R.id.contract, G.TextColor, mUser.Prices[i].CName, v);
                    else
                        v.findViewById(R.id.price_contract).setVisibility(View.GONE);
                    prices.addView(v,LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
                }
                mView.findViewById(R.id.tutor_5).setVisibility(View.VISIBLE);
                StockView.showRate(R.id.gratio, 1 + mUser.GainRatio, 1, mView);
                StockView.showRate(R.id.grate, 1 + mUser.GainRate, 1, mView);
                StockView.showText(R.id.satisfy, G.AmountColor, "" + mUser.OrderSatisfy, mView);
                StockView.showText(R.id.risk, G.TextColor, TutorList.getRiskString(mUser.Risk), mView);
                StockView.showText(R.id.reward, G.AmountColor, "" + mUser.OrderReward, mView);
                StockView.showText(R.id.bonus, G.AmountColor, "" + mUser.OrderBonus, mView);
            }
        }
        // Marks the view as filled; the guard at the top checks for this tag.
        mView.setTag(true);
    }

    /**
     * Opens the purchase flow for one price only when the viewer is logged in and their
     * trading-account data is loaded with at least one account; each failed check gets its own
     * alert.
     */
    void buyTutor(User.Price price)
    {
        if( G.getUserState() <= 0 ) {
            Util.alert(mUser,"\u60a8\u8fd8\u672a\u6ce8\u518c\u6216\u767b\u5f55\uff0c\u73b0\u5728\u65e0\u6cd5\u8ddf\u968f!",null,null);
        } else if( MnjyData.DataStatus == 0 || MnjyData.Accounts.length == 0 ) {
            Util.alert(mUser,"\u672a\u80fd\u83b7\u53d6\u5230\u60a8\u7684\u4ea4\u6613\u8d26\u6237\u6570\u636e\uff0c\u73b0\u5728\u65e0\u6cd5\u8ddf\u968f!",null,null);
        } else
            new TutorBuy(mUser,price);
    }
}
