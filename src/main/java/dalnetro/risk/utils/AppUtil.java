/*
 * Static helpers for the app's screens. They format rates, dates and relative times, render HTML
 * with in-app stock and user links, and parse the '|'-separated user name. They also size list
 * views, draw dotted lines, open detail, user and web screens, and read version and device info.
 * The plan and fund checks look things up in user JSON cached under "getUserData". Dates use the
 * device's default time zone through Calendar and SimpleDateFormat.
 */
package dalnetro.risk.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import dalnetro.risk.BaseApp;
import dalnetro.risk.BuildConfig;
import dalnetro.risk.Interface.CommonInterface;
import dalnetro.risk.R;
import dalnetro.risk.activitys.StockDetailActivity;
import dalnetro.risk.activitys.UserDeatilsActivity;
import dalnetro.risk.models.UserInfo;
import dalnetro.risk.utils.jsapi.WebViewActivity;

public class AppUtil {
    /**
     * Turns the gap between two local midnights into a day count.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;
    // 用户名格式："昵称|平台认证|执业投顾"，后两段可空
    private static final String NAME_SEPARATOR = "\\|";

    // 收益率着色显示，0.1234显示为12.34%
    public static void setTextColor(Context context, TextView tv, double rate) {
        tv.setText(String.format(Locale.US, "%.2f%%", rate * 100));
        // Example: -0.0567 shows "-5.67%" in DownColor, and exactly 0 uses the neutral TextColor.
        int color = rate > 0 ? R.color.UpColor : (rate < 0 ? R.color.DownColor : R.color.TextColor);
        tv.setTextColor(context.getResources().getColor(color));
    }

    // 目标收益率，0.15显示为15%
    public static void setTargetIncomeText(Context context, TextView tv, double target) {
        // "0.##" drops trailing zeros, so 0.125 shows "12.5%". Unlike setTextColor, this uses the
        // default locale's decimal separator.
        tv.setText(new DecimalFormat("0.##").format(target * 100) + "%");
        tv.setTextColor(context.getResources().getColor(R.color.UpColor));
    }

    public static int getDayDifferenceByLong(long time) {
        return getDayDifferenceByLong(time, System.currentTimeMillis());
    }

    public static int getDayDifferenceByLong(long from, long to) {
        // Both times are moved to local midnight first, so 23:59 yesterday to 00:01 today counts
        // as 1; the result is negative when to is before from.
        return (int) ((startOfDay(to) - startOfDay(from)) / DAY);
    }

    // 日期为yyMMdd整数
    public static int getDayDifference(long ymd) {
        // Counts days from that date to today, so a future date gives a negative number.
        return getDayDifferenceByLong(getLong(ymd));
    }

    public static int getDayDifference(String ymd) {
        return getDayDifference(Long.parseLong(ymd.trim()));
    }

    public static long getLong(long ymd) {
        Calendar c = Calendar.getInstance();
        // Example 240315: year 24, month 2403%100=3, day 15; a year below 100 becomes 20xx, while
        // 20240315 keeps its full year 2024.
        int year = (int) (ymd / 10000);
        c.clear();
        // Calendar months are zero-based, hence the -1; clear() beforehand zeroes the time so the
        // result is local midnight.
        c.set(year < 100 ? 2000 + year : year, (int) (ymd / 100 % 100) - 1, (int) (ymd % 100));
        return c.getTimeInMillis();
    }

    public static long getLong(String ymd) {
        return getLong(Long.parseLong(ymd.trim()));
    }

    public static int getYMD(long time) {
        // Leading zeros vanish in the int, e.g. 2 Jan 2005 gives 50102, which getLong still reads
        // back as 2005-01-02.
        return Integer.parseInt(new SimpleDateFormat("yyMMdd", Locale.US).format(new Date(time)));
    }

    public static String getDataByLong(long time) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(time));
    }

    /**
     * Compact mode shows only what differs from now: time alone for today, month-day and time
     * within this year, otherwise the full date.
     */
    public static String strTime(long time, boolean compact) {
        if (!compact) {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(time));
        }
        Calendar now = Calendar.getInstance();
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        String pattern;
        // The year is compared first because DAY_OF_YEAR alone would also match the same date in
        // another year.
        if (c.get(Calendar.YEAR) != now.get(Calendar.YEAR)) {
            pattern = "yyyy-MM-dd HH:mm";
        } else if (c.get(Calendar.DAY_OF_YEAR) != now.get(Calendar.DAY_OF_YEAR)) {
            pattern = "MM-dd HH:mm";
        } else {
            pattern = "HH:mm";
        }
        return new SimpleDateFormat(pattern, Locale.US).format(new Date(time));
    }

    // 93000 -> "093000"
    public static String intToString(int hhmmss) {
        return String.format(Locale.US, "%06d", hhmmss);
    }

    public static String beforeTime(int seconds) {
        // seconds is a Unix time in seconds. Example: 5400 s ago gives 5400/3600 = 1 hour. From 30
        // days on the plain date is shown, and a future time gives a negative diff and so "刚刚".
        long diff = System.currentTimeMillis() / 1000 - seconds;
        if (diff < 60) {
            return "刚刚";
        } else if (diff < 3600) {
            return diff / 60 + "分钟前";
        } else if (diff < 86400) {
            return diff / 3600 + "小时前";
        } else if (diff < 86400 * 30) {
            return diff / 86400 + "天前";
        }
        // Multiplying by 1000L widens to long first, so large Unix times don't overflow int.
        return getDataByLong(seconds * 1000L);
    }

    /**
     * Today's date at the given local hour and minute; because Calendar is lenient by default,
     * out-of-range values roll over, e.g. hour 25 lands on tomorrow.
     */
    public static long getTimestamp(int hour, int minute) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    private static long startOfDay(long time) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    // 显示html；可点击时处理stock://代码#名称 与 tutor://用户id#名称 链接；mode未用
    public static void CustomshowHtml(TextView tv, String html, boolean clickable, int mode) {
        // A null html clears the view instead of failing.
        if (html == null) {
            html = "";
        }
        // {:NN}表情转成图片，网络图片由HttpImageLoader加载
        Spanned spanned = Html.fromHtml(SelectFace.parseFace(html), new HttpImageLoader(tv), null);
        if (!clickable) {
            tv.setText(spanned);
            return;
        }
        // The result of Html.fromHtml is copied into a builder so its spans can be replaced.
        SpannableStringBuilder ssb = new SpannableStringBuilder(spanned);
        // Each URLSpan is swapped for a ClickableSpan over the same range, so taps go to openLink
        // instead of default URL handling.
        for (URLSpan span : ssb.getSpans(0, ssb.length(), URLSpan.class)) {
            final String url = span.getURL();
            int start = ssb.getSpanStart(span);
            int end = ssb.getSpanEnd(span);
            ssb.removeSpan(span);
            ssb.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    openLink(widget.getContext(), url);
                }
            }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        tv.setText(ssb);
        // Without LinkMovementMethod the ClickableSpans would not respond to taps.
        tv.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private static void openLink(Context context, String url) {
        int hash = url.indexOf('#');
        int sep = url.indexOf("://");
        String id = url.substring(sep < 0 ? 0 : sep + 3, hash < 0 ? url.length() : hash);
        String name = hash < 0 ? "" : url.substring(hash + 1);
        if (url.startsWith("stock://")) {
            Intent intent = new Intent(context, StockDetailActivity.class);
            intent.putExtra("stockCode", id);
            intent.putExtra("stockname", name);
            context.startActivity(intent);
        } else if (url.startsWith("tutor://")) {
            openUser(context, id);
        } else {
            // Any other scheme opens in the in-app web view with the full URL, and the text after
            // '#' becomes the title.
            openBrowser(context, url, name);
        }
    }

    private static void openUser(Context context, String userId) {
        Intent intent = new Intent(context, UserDeatilsActivity.class);
        intent.putExtra("userId", userId);
        intent.putExtra("flag", 0);
        context.startActivity(intent);
    }

    public static void CustomShowUserName(final Context context, TextView tv, String name, final String userId, boolean clickable) {
        // Only the nickname is shown here; the badge markers are rendered by descString.
        tv.setText(parseUserName(name)[0]);
        if (clickable) {
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openUser(context, userId);
                }
            });
        }
    }

    public static void ClickUserIcon(final Context context, final String userId, ImageView iv, boolean clickable) {
        // The avatar address is BaseApp.UserAvatar with the user id appended, loaded
        // asynchronously through Universal Image Loader.
        ImageLoader.getInstance().displayImage(BaseApp.UserAvatar + userId, iv);
        if (clickable) {
            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openUser(context, userId);
                }
            });
        }
    }

    public static void openStockDetail(final Context context, TextView tv, final String code, final String name) {
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, StockDetailActivity.class);
                intent.putExtra("stockCode", code);
                intent.putExtra("stockname", name);
                context.startActivity(intent);
            }
        });
    }

    /**
     * Opens the in-app WebViewActivity, not an external browser.
     */
    public static void openBrowser(Context context, String url, String title) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    /**
     * Height is set only when the list has both layout params and an adapter, so the list's full
     * height becomes the sum of its rows.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        int height = getListViewHeightBasedOnChildren(listView);
        if (params != null && listView.getAdapter() != null) {
            params.height = height;
            listView.setLayoutParams(params);
        }
    }

    public static int getListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return 0;
        }
        int total = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each row is built fresh with no recycled view and measured with 0,0 (UNSPECIFIED)
            // specs. The cost therefore grows with the row count, and width-dependent rows may
            // measure differently than on screen.
            View item = adapter.getView(i, null, listView);
            item.measure(0, 0);
            total += item.getMeasuredHeight();
        }
        // One divider goes between each pair of rows: 3 rows of 40 px with 2 px dividers give 120
        // + 4 = 124. An empty adapter gives 0.
        return total + listView.getDividerHeight() * Math.max(adapter.getCount() - 1, 0);
    }

    // [0]昵称，[1]平台认证标记，[2]执业投顾标记，没有则为null
    public static String[] parseUserName(String name) {
        String[] result = new String[3];
        // The separator is an escaped regex because split takes a pattern. Limit -1 keeps trailing
        // empty fields: "abc||1" gives ["abc", "", "1"], and a name with no '|' fills only [0].
        String[] parts = (name == null ? "" : name).split(NAME_SEPARATOR, -1);
        for (int i = 0; i < parts.length && i < 3; i++) {
            // Empty later fields become null while an empty nickname stays "", so "abc||1" yields
            // ["abc", null, "1"].
            result[i] = i > 0 && parts[i].length() == 0 ? null : parts[i];
        }
        return result;
    }

    public static String descString(String name) {
        String[] str = parseUserName(name);
        // Puts the adviser badge first, then the platform badge. The src values are drawable names
        // that an image getter such as getImageGetterInstance resolves.
        return (str[2] != null ? "<img src=\"gbiao\"/>" : "") + (str[1] != null ? "<img src=\"vbiao\"/>" : "");
    }

    public static Html.ImageGetter getImageGetterInstance(final Context context, final TextView tv) {
        return new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(String source) {
                // source is looked up as a drawable name in this package; an unknown name returns
                // null.
                int id = context.getResources().getIdentifier(source, "drawable", context.getPackageName());
                if (id == 0) {
                    return null;
                }
                Drawable d = context.getResources().getDrawable(id);
                // Images are sized to a square of the text size in pixels, so they sit inline with
                // the text.
                int size = (int) tv.getTextSize();
                d.setBounds(0, 0, size, size);
                return d;
            }
        };
    }

    public static void lineDotX(Canvas canvas, float x1, float x2, float y, Paint paint) {
        // Draws 3 px dashes every 6 px, clipped at x2: with x1=0 and x2=8 it draws 0–3 and 6–8.
        for (float x = x1; x < x2; x += 6) {
            canvas.drawLine(x, y, Math.min(x + 3, x2), y, paint);
        }
    }

    public static void lineDotY(Canvas canvas, float x, float y1, float y2, Paint paint) {
        // The same dash pattern as lineDotX, drawn vertically.
        for (float y = y1; y < y2; y += 6) {
            canvas.drawLine(x, y, x, Math.min(y + 3, y2), paint);
        }
    }

    public static void measureView(View view) {
        ViewGroup.LayoutParams p = view.getLayoutParams();
        if (p == null) {
            p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // With a parent size of 0, a fixed width is measured EXACTLY, while WRAP_CONTENT or
        // MATCH_PARENT become UNSPECIFIED.
        int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
        // Only a positive fixed height is exact; 0, WRAP_CONTENT and MATCH_PARENT all measure
        // UNSPECIFIED.
        int childHeightSpec = p.height > 0 ? View.MeasureSpec.makeMeasureSpec(p.height, View.MeasureSpec.EXACTLY)
                : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(childWidthSpec, childHeightSpec);
    }

    // 11位大陆手机号
    public static boolean ruleValidate(String phone) {
        // Requires 1, then a digit 3–9, then nine digits; spaces, a +86 prefix or separators fail.
        return phone != null && phone.matches("^1[3-9]\\d{9}$");
    }

    public static void zoomAnimation(View view) {
        // Grows to 1.5x about the view's centre over 200 ms, then reverses once, so it ends at
        // normal size after 400 ms.
        ScaleAnimation anim = new ScaleAnimation(1f, 1.5f, 1f, 1.5f,
                ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        anim.setDuration(200);
        anim.setRepeatCount(1);
        anim.setRepeatMode(ScaleAnimation.REVERSE);
        view.startAnimation(anim);
    }

    // 全屏引导，点击关闭后回调onFailure
    public static void showGuideInfo(Activity activity, int type, final CommonInterface.CommonCallback callback) {
        // The translucent no-title theme lets the semi-transparent black text view cover the whole
        // screen.
        final Dialog dialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
        TextView tv = new TextView(activity);
        tv.setBackgroundColor(0xAA000000);
        tv.setTextColor(Color.WHITE);
        tv.setTextSize(18);
        tv.setGravity(Gravity.CENTER);
        // type 1 shows the tab hint; any other value shows the follow hint.
        tv.setText(type == 1 ? "下方标签可切换行情、问答、发现、消息和我的\n\n点击任意处关闭"
                : "点击关注或跟随，高手的操作会及时通知您\n\n点击任意处关闭");
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(tv);
        // The dismiss listener fires however the dialog closes, including back, so the callback
        // runs on every close.
        dialog.setOnDismissListener(new android.content.DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(android.content.DialogInterface d) {
                if (callback != null) {
                    callback.onFailure();
                }
            }
        });
        dialog.show();
    }

    public static String getVersionName(Context context) {
        // Any failure, or a null versionName, falls back to the build-time version name.
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            if (info.versionName != null) {
                return info.versionName;
            }
        } catch (Exception ignored) {
        }
        return BuildConfig.VERSION_NAME;
    }

    public static String getPhoneIMEI(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // getDeviceId can throw without phone-state permission; every exception and a null id
            // become "".
            String id = tm.getDeviceId();
            return id == null ? "" : id;
        } catch (Exception e) {
            return "";
        }
    }

    public static int[] getScreenWidthAndSizeInPx(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Width first, then height, in pixels for the current orientation.
        return new int[]{dm.widthPixels, dm.heightPixels};
    }

    private static UserInfo getUserInfo() {
        try {
            // The cached JSON is parsed again on every call; any exception gives null, which each
            // check below treats as false.
            return ApiUtils.parserJsontoT(UserInfo.class, Remember.getString("getUserData", ""));
        } catch (Exception e) {
            return null;
        }
    }

    // 是否是我发布的锦囊
    public static boolean CheckKitIsMyPush(String kitId) {
        UserInfo u = getUserInfo();
        if (u != null && u.getPlan() != null && u.getPlan().getOwn() != null) {
            for (UserInfo.Plan.Own item : u.getPlan().getOwn()) {
                // Matches by exact id string, so a null kitId never matches.
                if (item.getId() != null && item.getId().equals(kitId)) return true;
            }
        }
        return false;
    }

    // 是否已购买该锦囊
    public static boolean checkIsBuy(String kitId) {
        UserInfo u = getUserInfo();
        if (u != null && u.getPlan() != null && u.getPlan().getUse() != null) {
            for (UserInfo.Plan.Use item : u.getPlan().getUse()) {
                if (item.getId() != null && item.getId().equals(kitId)) return true;
            }
        }
        return false;
    }

    // 是否是我发起的操盘手产品
    public static boolean CheckIsMyPush(String id) {
        UserInfo u = getUserInfo();
        if (u != null && u.getFund() != null && u.getFund().getOwn() != null) {
            for (UserInfo.Fund.Own item : u.getFund().getOwn()) {
                if (item.getId() != null && item.getId().equals(id)) return true;
            }
        }
        return false;
    }

    // 是否已加入该操盘手产品
    public static boolean checkIsJoin(String id) {
        UserInfo u = getUserInfo();
        if (u != null && u.getFund() != null && u.getFund().getUse() != null) {
            for (UserInfo.Fund.Use item : u.getFund().getUse()) {
                if (item.getId() != null && item.getId().equals(id)) return true;
            }
        }
        return false;
    }
}
