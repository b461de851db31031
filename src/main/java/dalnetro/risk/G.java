/*
 * Holds legacy globals layered over BaseApp. init, called from BaseApp.onCreate, copies colours,
 * screen size, app name, file path and phone IMEI into static fields, then loads the stored login
 * through sync(). A lifecycle callback runs sync() again whenever any activity is created, so the
 * static user fields follow the login stored in Remember. The class also supplies a name
 * comparator for friend lists, a user-state check, and helpers that start activities with string
 * extras given as key/value pairs.
 */
package dalnetro.risk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;

import dalnetro.risk.utils.AppUtil;
import dalnetro.risk.utils.FileUtil;
import dalnetro.risk.utils.Remember;
import dalnetro.risk.models.Constans;

// 旧版的全局对象：版本、用户、会话、UserClient、Density、sendBroadcast、startService 继承自 BaseApp，
// 图表参数在 models.Constans，颜色在 R.color；这里只补旧版另有的成员。
public class G extends BaseApp {
    public static int TextColor, UpColor, DownColor, AmountColor, GridColor, BaseColor, Ma5Color, Ma10Color, Ma20Color;
    public static int BGColor, BGColor2, PopupBGColor, GrayTextColor, LinkTextColor;
    public static int ScreenWidth, ScreenHeight, ActionBarHeight;
    public static String AppName = "", FilePath = "", PhoneIMEI = "";
    public static String UserName = "", UserTip = "";
    public static int UserSex = 0, UserAge = 0;

    /**
     * Minimal user record for the friend and apply lists; its fields default to empty strings, not
     * null.
     */
    public static class UserBrief {
        public String ID = "", Name = "", Tip = "";
    }

    public static ArrayList<UserBrief> UserFriend = new ArrayList<UserBrief>();
    public static ArrayList<UserBrief> UserApply = new ArrayList<UserBrief>();
    public static ArrayList<String> UserAttention = new ArrayList<String>();
    /**
     * Orders entries by Name with String.compareTo, so sorting is case-sensitive and follows
     * character codes; both names must be non-null.
     */
    public static Comparator<UserBrief> UserComp = new Comparator<UserBrief>() {
        @Override
        public int compare(UserBrief a, UserBrief b) {
            return a.Name.compareTo(b.Name);
        }
    };

    // BaseApp.onCreate调用：取颜色与屏幕参数；每个页面创建时从新版的登录状态（Remember）同步用户字段
    public static void init(Application app) {
        Resources r = app.getResources();
        TextColor = r.getColor(R.color.TextColor);
        UpColor = r.getColor(R.color.UpColor);
        DownColor = r.getColor(R.color.DownColor);
        AmountColor = r.getColor(R.color.AmountColor);
        GridColor = r.getColor(R.color.GridColor);
        BaseColor = r.getColor(R.color.BaseColor);
        Ma5Color = r.getColor(R.color.Ma5Color);
        Ma10Color = r.getColor(R.color.Ma10Color);
        Ma20Color = r.getColor(R.color.Ma20Color);
        BGColor = 0xFF1C1C1C;       // 深色页面底色（F10页白字）
        BGColor2 = 0xFFBDBDBD;      // 不可用按钮底色
        PopupBGColor = 0xFFE0E0E0;  // 键盘按下
        GrayTextColor = 0xFF9E9E9E; // 分隔线
        LinkTextColor = 0xFF1E88E5; // 链接与沪深300曲线
        DisplayMetrics dm = r.getDisplayMetrics();
        ScreenWidth = dm.widthPixels;
        ScreenHeight = dm.heightPixels;
        // A fixed 48 dp converted to pixels, for example 144 px at density 3.0.
        ActionBarHeight = (int) (48 * dm.density);
        AppName = r.getString(R.string.app_name);
        FilePath = FileUtil.getFilePath(Constans.FILE_DIR_NAME);
        PhoneIMEI = AppUtil.getPhoneIMEI(app);
        sync();
        // Only onActivityCreated does work. Because each activity creation re-reads Remember, a
        // login or logout stored there shows up in the static fields from the next created page
        // onward.
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override public void onActivityCreated(Activity a, Bundle b) { sync(); }
            @Override public void onActivityStarted(Activity a) { }
            @Override public void onActivityResumed(Activity a) { }
            @Override public void onActivityPaused(Activity a) { }
            @Override public void onActivityStopped(Activity a) { }
            @Override public void onActivitySaveInstanceState(Activity a, Bundle b) { }
            @Override public void onActivityDestroyed(Activity a) { }
        });
    }

    // 新版把登录状态存在Remember（sessionId、userId、userName、act、pwd、isUser、userlogin）
    static void sync() {
        UserSession = Remember.getString("sessionId", "");
        UserID = Remember.getString("userId", "");
        UserName = Remember.getString("userName", "");
        // Account and password are copied only when isUser is true; otherwise both are cleared,
        // which makes getUserState return 0 for a session without an account.
        boolean user = Remember.getBoolean("isUser", false);
        UserAccount = user ? Remember.getString("act", "") : "";
        UserPassword = user ? Remember.getString("pwd", "") : "";
        try {
            // With no stored userlogin, the default "{}" is parsed and its missing id reads as "".
            // So when UserID is also "", the tip becomes "" and the attention list is cleared.
            // When the ids differ, UserTip and UserAttention keep their previous values. An error
            // part-way through the attention array leaves the entries added so far.
            JSONObject jo = new JSONObject(Remember.getString("userlogin", "{}"));
            if (UserID.equals(jo.optString("id"))) {
                UserTip = jo.optString("tip");
                JSONArray ja = jo.optJSONArray("attention");
                UserAttention.clear();
                for (int i = 0; ja != null && i < ja.length(); i++) UserAttention.add(ja.getString(i));
            }
        } catch (Exception e) { /* 无登录数据 */ }
    }

    // -1 未登录；0 已有会话但无帐号；1 已用帐号登录
    public static int getUserState() {
        // The session is checked first, so stored credentials without a session still count as not
        // logged in (-1).
        if (UserSession == null || UserSession.length() == 0) return -1;
        return UserAccount == null || UserAccount.length() == 0 ? 0 : 1;
    }

    public static String getIcon(String uid, boolean big) {
        return UserAvatar + uid;
    }

    public static void startActivity(Context ctx, Class<?> cls, String[] kv) {
        ctx.startActivity(intent(ctx, cls, kv));
    }

    public static void startActivityForResult(Activity act, Class<?> cls, String[] kv, int req) {
        act.startActivityForResult(intent(act, cls, kv), req);
    }

    /**
     * kv holds alternating keys and values. A null array adds nothing and an odd trailing key is
     * ignored; for example, {"a","1","b"} puts only a=1.
     */
    private static Intent intent(Context ctx, Class<?> cls, String[] kv) {
        Intent intent = new Intent(ctx, cls);
        for (int i = 0; kv != null && i + 1 < kv.length; i += 2)
            intent.putExtra(kv[i], kv[i + 1]);
        return intent;
    }
}
