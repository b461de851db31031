/*
 * Lets the user choose the style and risk filters stored in TutorData's recommendation config and
 * saves them back. The stored values set the radio buttons on open; submit rebuilds the two keys
 * from the checked buttons, saves the config and returns RESULT_CODE. Leaving by the home button
 * keeps the RESULT_CANCELED set in onCreate.
 */
package dalnetro.risk.user;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import dalnetro.risk.R;

import org.json.JSONObject;

public class Recommend extends ActionBarActivity {
    public static int  REQUEST_CODE = 0x0101;
    public static int  RESULT_CODE = 0x0102;

    JSONObject  mRecommend = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recommend);

        ActionBar action_bar = getSupportActionBar();
        action_bar.setDisplayHomeAsUpEnabled(true);
        action_bar.setIcon(R.drawable.icon);
        action_bar.setTitle("\u63a8\u8350\u9ad8\u624b");

        mRecommend = TutorData.getRecommendConfig(this);
        // Style 0 maps to middle, 1 to short, and anything else, including a missing key (-1), to
        // none.
        int style = mRecommend.optInt("style",-1);
        ((RadioButton)findViewById(style == 0 ? R.id.style_middle : (style == 1 ? R.id.style_short : R.id.style_none))).setChecked(true);
        // Risk 1 or 2 both check the low button, but saving low writes 2, so a stored 1 comes back
        // as 2 after submit.
        int risk = mRecommend.optInt("risk",-1);
        ((RadioButton)findViewById(risk == 1 || risk == 2 ? R.id.risk_low : R.id.risk_none)).setChecked(true);
        // Set before anything else so every exit except submit reports cancellation.
        setResult(RESULT_CANCELED);
        findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {public void onClick(View v) {
            int style = ((RadioGroup)Recommend.this.findViewById(R.id.style)).getCheckedRadioButtonId();
            style = style == R.id.style_middle ? 0 : (style == R.id.style_short ? 1 : -1);
            int risk = ((RadioGroup)Recommend.this.findViewById(R.id.risk)).getCheckedRadioButtonId();
            risk = risk == R.id.risk_low ? 2 : -1;
            // Both keys are removed first, so choosing none leaves the key absent instead of
            // keeping the old value.
            mRecommend.remove("style");
            mRecommend.remove("risk");
            // JSONObject.put declares a checked JSONException, hence the empty catches.
            try {if( style >= 0 ) mRecommend.put("style",style);} catch(Exception e) {}
            try {if( risk > 0 ) mRecommend.put("risk",risk);} catch(Exception e) {}
            TutorData.setRecommendConfig(Recommend.this, mRecommend);
            setResult(RESULT_CODE);
            finish();
        }});
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case android.R.id.home:
            finish();
            return true;
        default:
            return super.onOptionsItemSelected(item);
        }
    }
}
