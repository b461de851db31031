package dalnetro.risk.wxapi;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;

import dalnetro.risk.G;
import dalnetro.risk.R;
import dalnetro.risk.service.DataRequest;
import dalnetro.risk.tools.Util;

public class ShareReceiver extends Activity {
	/**
	 * Filled in onCreate and read later by showShare and share; share overwrites both.
	 */
	String mTitle = null, mText = null;
	Dialog mDialog = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		String action = intent.getAction();
		String type = intent.getType();
		if (Intent.ACTION_SEND.equals(action)
				&& type != null) {
			if (!type.startsWith("text/")
					&& !type.startsWith("image/")) {
				finish();
			} else {
				mText = intent
						.getStringExtra(Intent.EXTRA_TEXT);
				// The HTML extra is consulted only when the plain text is null or blank.
				if (mText == null || mText.trim().length() == 0) {
					mText = intent.getStringExtra(Intent.EXTRA_HTML_TEXT);
				}
				if (mText == null || mText.trim().length() == 0) {
					finish();
				} else {
					mTitle = intent
						.getStringExtra(Intent.EXTRA_TITLE);
					showShare();
				}
			}
		} else {
			finish();
		}
	}
	
	void showShare() {
		// A user state of zero or less counts as not logged in: show a toast and close without a
		// dialog.
		if (G.getUserState() <= 0) {
			Toast.makeText(this, "您未在\"示例应用\"中登陆或注册，无法分享!", Toast.LENGTH_LONG).show();
			finish();
		} else {
			mDialog = new Dialog(this, R.style.dialog);
			mDialog.setContentView(R.layout.popup_share);
			mDialog.setCancelable(true);
			mDialog.setCanceledOnTouchOutside(true);
			// Back or an outside tap cancels the dialog, and the activity closes with it.
			mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					finish();
				}
			});
			// Multiplying before dividing keeps the fraction: a 1080 px screen gives 1080 * 4 / 5
			// = 864 px, whereas 4 / 5 alone would be 0.
			mDialog.getWindow().setLayout(G.ScreenWidth * 4 / 5, ViewGroup.LayoutParams.WRAP_CONTENT);
			mDialog.show();
			// The title is prefilled only when it is non-blank; share() reads this same view as an
			// EditText, so the user can change it.
			if (mTitle != null && mTitle.trim().length() > 0) {
				((TextView) mDialog.findViewById(R.id.title)).setText(mTitle);
			}
			TextView tp = (TextView) mDialog.findViewById(R.id.text);
			Util.showHtml(tp, mText, false);
			mDialog.findViewById(R.id.share).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					share();
				}
			});
			mDialog.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}
	}
	
	void share() {
		// The title is taken from the dialog, so the user's edit wins. A non-blank title becomes
		// the first line: "T" and "body" give "T\nbody".
		mTitle = ((EditText) mDialog.findViewById(R.id.title)).getText().toString();
		if (mTitle.trim().length() > 0) {
			mText = new StringBuilder(mTitle).append("\n").append(mText).toString();
		}
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("action", "putWeibo");
		param.put("session", G.UserSession);
		param.put("content", mText);
		// The request runs asynchronously; a null result means failure. The toast uses
		// ShareReceiver.this even though the activity has already finished by then.
		DataRequest.callHttp("http://www.stockserver.example/stockrisk/weibo.jsp", param, new Util.Callback() {
			@Override
			public Object onCallback(Object args) {
				Util.showToast(ShareReceiver.this, args == null ? "分享失败，请稍后重试!" : "分享成功，谢谢您的分享!");
				return null;
			}
		});
		// The dialog is dismissed before finish so its window does not outlive the activity.
		mDialog.dismiss();
		finish();
	}
}
