// Stand-in for com.zhy.http.okhttp (okhttputils): receives a request's reply body as text, on the main thread.
package com.zhy.http.okhttp.callback;

import okhttp3.Call;

public abstract class StringCallback {

    public abstract void onError(Call call, Exception e);

    public abstract void onResponse(String response);
}
