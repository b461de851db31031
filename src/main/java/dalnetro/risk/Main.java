/*
 * Launcher activity that calls G.startService, then compares the stored "Version" preference with
 * G.AppVersion. On a mismatch it opens GuideActivity for a result, and on return saves the current
 * version and continues. With a match it goes straight to MainActivity.
 */
package dalnetro.risk;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import dalnetro.risk.activitys.GuideActivity;
import dalnetro.risk.activitys.MainActivity;

public class Main extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	
        super.onCreate(savedInstanceState);
        G.startService(this);

        String version = "";
        try {
        	SharedPreferences mPref = getSharedPreferences(getPackageName(), MODE_PRIVATE);
        	version = mPref.getString("Version", "");
        } catch (Exception e) { /* Ignore */ }
        
        if (!G.AppVersion.equals(version) ) {
        	G.startActivityForResult(this, GuideActivity.class, null, R.id.welcome_image);
        }
        else {
        	start();
        }
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	
    	// R.id.welcome_image doubles as the request code, so only the guide launch saves the
    	// version and moves on; other results are ignored.
    	if (requestCode == R.id.welcome_image) {
            //保存新版本号
            try {
            	SharedPreferences mPref = getSharedPreferences( getPackageName(), MODE_PRIVATE );
                SharedPreferences.Editor mEditor = mPref.edit();
                mEditor.putString("Version", G.AppVersion);
                mEditor.commit();
            } catch (Exception e) { /* Ignore */ }

            start();
    	}
    }
    
    void start() {
    	G.startActivity(this, MainActivity.class, null);
    	// finish() drops this launcher, so Back from MainActivity does not return here.
    	finish();
    }
}
