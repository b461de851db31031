/*
 * A FrameLayout holding a full-size WebView, with JavaScript and DOM storage enabled, and a thin
 * horizontal ProgressBar over its top edge. The chrome client feeds page-load progress into the
 * bar. showProgressBar sets the flag that decides whether the bar may appear at all.
 */
package dalnetro.risk.utils.jsapi;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

// 带进度条的网页视图，页面内跳转留在本视图中
public class WebPage extends FrameLayout {
    public WebView mWebView;
    private ProgressBar mProgressBar;
    private boolean mShowProgress = true;

    public WebPage(Context context) {
        super(context);
        init(context);
    }

    public WebPage(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mWebView = new WebView(context);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Each requested URL is loaded in this same view, and returning true tells the
                // WebView the request is handled.
                view.loadUrl(url);
                return true;
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                mProgressBar.setProgress(newProgress);
                // The bar hides at 100 or when showing is turned off; progress 40 with the flag on
                // shows it.
                mProgressBar.setVisibility(mShowProgress && newProgress < 100 ? View.VISIBLE : View.GONE);
            }
        });
        // The WebView is added first, so the ProgressBar added afterwards is drawn above it.
        addView(mWebView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        mProgressBar.setMax(100);
        // The height is 3 dp converted to pixels through the screen density.
        addView(mProgressBar, new LayoutParams(LayoutParams.MATCH_PARENT, (int) (3 * getResources().getDisplayMetrics().density)));
    }

    public void showProgressBar(boolean show) {
        mShowProgress = show;
        mProgressBar.setVisibility(show ? View.VISIBLE : View.GONE);
    }
}
