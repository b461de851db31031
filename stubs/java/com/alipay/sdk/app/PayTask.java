// Stand-in for the Alipay SDK's PayTask (billing, not rebuilt): every payment answers unpaid, as if the user
// cancelled (resultStatus 6001), unless a test has set the next answer with setNextResult.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    static final String CANCELLED = "resultStatus={6001};memo={用户取消};result={}";

    private static String sNextResult;

    public PayTask(Activity activity) {
    }

    // For tests only: the answer the next pay() gives, e.g. "resultStatus={9000};memo={};result={...}".
    public static synchronized void setNextResult(String result) {
        sNextResult = result;
    }

    /**
     * Ignores orderInfo and showLoading, which the real PayTask uses.
     */
    public String pay(String orderInfo, boolean showLoading) {
        synchronized (PayTask.class) {
            String result = sNextResult != null ? sNextResult : CANCELLED;
            sNextResult = null;
            return result;
        }
    }
}
