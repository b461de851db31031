/*
 * Writes url (F10_URL plus the code, e.g. ending in stk=123456) and title (the name) into its own
 * Intent before calling super.initLayout. A missing code appends "null".
 */
package dalnetro.risk.activitys;

import dalnetro.risk.utils.jsapi.WebViewActivity;

// 个股F10资料页，extras "code"（6位）、"name"
public class F10Activity extends WebViewActivity {
    public static String F10_URL = "http://www.quotes.example/h5/f10/home.html?stk=";

    @Override
    protected void initLayout() {
        getIntent().putExtra("url", F10_URL + getIntent().getStringExtra("code"));
        getIntent().putExtra("title", getIntent().getStringExtra("name"));
        super.initLayout();
    }
}
