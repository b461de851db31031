package dalnetro.risk.activitys;

import dalnetro.risk.utils.jsapi.WebViewActivity;

// 应用内浏览器，extras "url"、"title"，同WebViewActivity
public class WebActivity extends WebViewActivity {
}
