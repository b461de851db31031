// Stand-in for the Umeng social SDK (sign-in/share, not rebuilt): no platform client is installed, so
// isInstall answers false and a sign-in request ends in onError.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class UMShareAPI {

    // Action code reported with the sign-in answer
    private static final int ACTION_AUTHORIZE = 0;

    private static UMShareAPI sInstance;

    private UMShareAPI() {
    }

    public static synchronized UMShareAPI get(Context context) {
        if (sInstance == null)
            sInstance = new UMShareAPI();
        return sInstance;
    }

    public boolean isInstall(Activity activity, SHARE_MEDIA platform) {
        return false;
    }

    public void doOauthVerify(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        if (listener != null)
            listener.onError(platform, ACTION_AUTHORIZE, new IllegalStateException(platform + " client is not installed"));
    }

    /**
     * Empty here; the library passes platform sign-in results on to the listener.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
