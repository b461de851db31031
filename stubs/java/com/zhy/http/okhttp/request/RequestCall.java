// Stand-in for com.zhy.http.okhttp (okhttputils): runs a built GET request through okhttp3 and hands the
// reply body (null when the reply has none, as its callers test) or the failure to the callback on the main thread.
package com.zhy.http.okhttp.request;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;

public class RequestCall {

    private final String url;
    private final Map<String, String> params;

    public RequestCall(String url, Map<String, String> params) {
        this.url = url;
        this.params = params;
    }

    public void execute(final StringCallback callback) {
        HttpUrl parsed = url == null ? null : HttpUrl.parse(url);
        // A null or unparsable url reaches onError here, unlike okhttputils, which throws
        // IllegalArgumentException from build() for a null url.
        if (parsed == null) {
            fail(callback, null, new IllegalArgumentException("bad url: " + url));
            return;
        }
        HttpUrl.Builder builder = parsed.newBuilder();
        for (Map.Entry<String, String> e : params.entrySet())
            builder.addQueryParameter(e.getKey(), e.getValue());
        Request request = new Request.Builder().url(builder.build()).get().build();
        OkHttpUtils.getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                fail(callback, call, e);
            }

            @Override
            public void onResponse(final Call call, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        fail(callback, call, new IOException("HTTP " + response.code() + " from " + call.request().url()));
                        return;
                    }
                    String text = response.body().string();
                    // An empty body arrives as null in this stub; okhttputils passes the text as
                    // read, so an empty reply gives "".
                    final String body = text.isEmpty() ? null : text;
                    OkHttpUtils.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResponse(body);
                        }
                    });
                } catch (IOException e) {
                    fail(callback, call, e);
                } finally {
                    response.close();
                }
            }
        });
    }

    private static void fail(final StringCallback callback, final Call call, final Exception e) {
        OkHttpUtils.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(call, e);
            }
        });
    }
}
