/*
 * Fragment that shows a profile page for the current stock in an embedded web view with zoom
 * turned off. Only codes that start with one of three prefixes get the remote page, queried with
 * the code minus its first two characters. Any other code gets a short inline "no data" message
 * instead. mStockView must be assigned before the view is created.
 */
package dalnetro.risk.stock.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;

import dalnetro.risk.G;
import dalnetro.risk.R;
import dalnetro.risk.utils.jsapi.WebPage;

public class StockBase extends Fragment {

    public StockView mStockView = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.common_webpage, container, false);
        WebPage webpage = (WebPage) view.findViewById(R.id.webpage);
        WebSettings bs = webpage.mWebView.getSettings();
        bs.setSupportZoom(false);
        bs.setBuiltInZoomControls(false);
        webpage.mWebView.setBackgroundColor(G.BGColor);
        if (isStockA(mStockView.StockCur.Code)) {
            webpage.mWebView.loadUrl("http://www.quotes.example/h5/f10/home.html?stk=" + mStockView.StockCur.Code.substring(2));
        } else {
            // No remote page loads for this code, so the progress bar is hidden before the static
            // message is shown.
            webpage.showProgressBar(false);
            webpage.mWebView.loadDataWithBaseURL(null, "<p style=\"color:white\">没有数据！</p>", "text/html", "utf-8", null);
        }

        return view;
    }

    /**
     * Returns true when the code starts with any of the listed prefixes; codes that match none,
     * including an empty one, return false.
     */
    private boolean isStockA(String code) {
        String[] prefix = new String[] { "1160", "2100", "2130" };
        boolean a = false;
        for (int i = 0; i < prefix.length; i++) {
            if (code.startsWith(prefix[i])) {
                a = true;
                break;
            }
        }
        return a;
    }
}
