/*
 * The r implementation that USCRecognizerDialog hands to its n object; each event is forwarded to
 * the outer instance, whose package-private fields it reads and changes directly.
 */
package cn.gardario.basic;

import android.content.Intent;

import cn.gardario.a.r;

class USCRecognizerDialog$1 implements r {
    final USCRecognizerDialog a;

    USCRecognizerDialog$1(USCRecognizerDialog uscrecognizerdialog) {
        a = uscrecognizerdialog;
    }

    @Override
    public void onCancel() {
        a.cancel();
        if(a.l != null) {
            a.l.onEnd(null);
        }

    }

    @Override
    public void onInitRecorder() {
        // The buffer is emptied before each new recording, so a(int) later finds it empty only if
        // this session delivered no text.
        a.m.delete(0, a.m.length());
        a.b();
    }

    @Override
    public void onSayOver() {
        a.c();
    }

    @Override
    public void onSetting() {
        Intent intent = new Intent("android.settings.WIRELESS_SETTINGS");
        a.k.startActivity(intent);
        a.n.dismiss();
    }

    @Override
    public void onStart() {
        a.o = false;
        if(a.i()) {
            a.n.onInitRecorder();
        } else {
            a.n.a("网络连接错误", true);
        }
    }
}
