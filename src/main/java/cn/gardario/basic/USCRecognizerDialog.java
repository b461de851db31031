/*
 * Extends o with an on-screen flow. Results and end codes from o go first to an optional
 * USCRecognizerDialogListener and are then mirrored on the n object. m collects every partial
 * result, so the end handler can tell a silent session from one that produced text. Events from n
 * come back through USCRecognizerDialog$1, which clears m and o when a session starts.
 */
package cn.gardario.basic;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import cn.gardario.a.p;
import cn.gardario.a.r;
import cn.gardario.asr.o;
import cn.gardario.common.USCError;

public final class USCRecognizerDialog extends o {	
    USCRecognizerDialogListener l;
    StringBuilder m;
    boolean o;
    private r p;
    p n;

    public USCRecognizerDialog(Context context, String s) {
        super(context, s);
        this.m = new StringBuilder();
        this.o = false;
        this.p = new USCRecognizerDialog$1(this);
        this.n = new p(context, this.p);
        this.n.setCanceledOnTouchOutside(false);
    }

    /**
     * Returns true only when an active network exists and reports itself available; with no active
     * connection getActiveNetworkInfo gives null and this returns false.
     */
    final boolean i() {
        ConnectivityManager connectivityManager = (ConnectivityManager)this.k.getSystemService("connectivity");
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isAvailable();
    }

    @Override
    protected void a(int code) {
        USCError error = this.h_2.f(code);
        if(this.l != null) {
            this.l.onEnd(error);
        }

        // The listener hears first; then an error message wins over the empty-text check, and n is
        // dismissed only when there is no error and m holds text.
        if(error != null) {
            this.n.a(error.msg, false);
        } else if("".equals(this.m.toString())) {
            this.n.a("没有听到声音", false);
        } else {
            this.n.dismiss();
        }

    }

    @Override
    protected void a(String result, boolean isLast) {
        if(this.l != null) {
            this.l.onResult(result, isLast);
        }

        this.m.append(result);
    }

    @Override
    protected void b(int value) {
        this.n.a(value);
    }

    @Override
    public void cancel() {
        super.cancel();
        this.n.cancel();
    }

    @Override
    protected void d() {
        // o keeps this body from running twice in one session until g() or onStart clears it.
        if(!this.o) {
            this.c();
            this.o = true;
            this.n.b();
        }

    }

    @Override
    protected void g() {
        this.o = false;
        this.n.d();
    }

    public void setListener(USCRecognizerDialogListener listener) {
        this.l = listener;
    }

    public void show() {
        this.n.show();
    }

}
