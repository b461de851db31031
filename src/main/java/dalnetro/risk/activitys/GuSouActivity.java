/*
 * Puts url (BASE_URL, read at that moment and empty until configured, plus /gusou.jsp?code= and
 * the code) and a fixed title into its own Intent before super.initLayout.
 */
package dalnetro.risk.activitys;

import dalnetro.risk.BaseApp;
import dalnetro.risk.utils.jsapi.WebViewActivity;

// 股搜页面，extra "code"（6位）
public class GuSouActivity extends WebViewActivity {

    @Override
    protected void initLayout() {
        getIntent().putExtra("url", BaseApp.BASE_URL + "/gusou.jsp?code=" + getIntent().getStringExtra("code"));
        getIntent().putExtra("title", "股搜");
        super.initLayout();
    }
}
