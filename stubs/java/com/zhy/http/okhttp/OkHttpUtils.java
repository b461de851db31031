// Stand-in for com.zhy.http.okhttp (okhttputils): OkHttpUtils.get().url(..).addParams(..).build().execute(callback)
// hands on to okhttp3; the callback runs on the main thread.
package com.zhy.http.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.builder.GetBuilder;

import okhttp3.OkHttpClient;

public class OkHttpUtils {

    private static OkHttpClient sClient;
    private static Handler sHandler;

    public static GetBuilder get() {
        return new GetBuilder();
    }

    public static synchronized OkHttpClient getOkHttpClient() {
        if (sClient == null)
            sClient = new OkHttpClient();
        return sClient;
    }

    // Runs r on the main thread
    public static void post(Runnable r) {
        synchronized (OkHttpUtils.class) {
            if (sHandler == null)
                sHandler = new Handler(Looper.getMainLooper());
        }
        sHandler.post(r);
    }
}
