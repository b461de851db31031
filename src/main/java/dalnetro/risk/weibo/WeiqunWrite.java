/*
 * Opens a compose screen for posting to, or replying in, the group whose "id" arrives in the
 * intent extras, and closes at once when that id is missing. The optional "forward" extra picks
 * the screen title and is passed on unchanged when sending. A single EditText is shared by three
 * controls: voice input, a face picker that inserts into it, and a submit button. Submit hands the
 * trimmed text, the id, the wait dialog and the forward value to Weiqun.sendWeiqun.
 */
package dalnetro.risk.weibo;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import dalnetro.risk.R;
import dalnetro.risk.utils.SelectFace;
import dalnetro.risk.tools.VoiceText;
import dalnetro.risk.tools.WaitDialog;

public class WeiqunWrite extends ActionBarActivity {
	private String mID = null;
	private String mForward = null;
	private WaitDialog mWaitDialog = null;
	private VoiceText mVoiceText = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_weiqunwrite);
		Bundle b = getIntent().getExtras();
		if (b != null) {
			mID = b.getString("id");
			mForward = b.getString("forward");
		}
		// With no id there is nothing to post to, so the activity finishes and none of the views
		// below get listeners.
		if (mID == null) {
			finish();
		} else {
			mWaitDialog = new WaitDialog(this);
			mVoiceText = new VoiceText((EditText) findViewById(R.id.text), null);
			ActionBar bar = getSupportActionBar();
			bar.setDisplayHomeAsUpEnabled(true);
			bar.setIcon(R.drawable.icon);
			// A non-null forward value selects the reply title instead of the post title, and the
			// same value goes to sendWeiqun.
			bar.setTitle(mForward == null ? "微群发言" : "微群回复");
			findViewById(R.id.microphone).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mVoiceText.getText();
				}
			});
			findViewById(R.id.face).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					new SelectFace(WeiqunWrite.this, v, -1, 0, (EditText) findViewById(R.id.text));
				}
			});
			findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String str = ((EditText) findViewById(R.id.text)).getText().toString().trim();
					// Whitespace-only input trims to length 0 and is dropped silently, and nothing
					// here closes the screen after a send.
					if (str.length() != 0) {
						Weiqun.sendWeiqun(mID, str, null, mWaitDialog, mForward);
					}
				}
			});
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The up arrow enabled above just closes the screen.
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		} else {
			return super.onOptionsItemSelected(item);
		}
	}
}
