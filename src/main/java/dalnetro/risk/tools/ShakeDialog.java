/*
 * Runs a shake-to-search dialog: shakes play a sound and an animation, and once shaking stops the
 * search callback runs. The searching flag blocks new shakes until setResult posts to the handler,
 * which stops the animation, shows the returned tip and clears the flag. Tapping the tip while
 * idle closes the dialog and, if a result was set, passes this dialog to the result callback,
 * which can read the result through getResult.
 */
package dalnetro.risk.tools;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import dalnetro.risk.R;

public class ShakeDialog
{
	private Dialog shakeDlg;
    private TextView shakeTip;
	private AnimationDrawable animPlayer;
    private MediaPlayer mediaPlayer;
    private ShakeListener shakeListener;
    private Handler shakeHandler;
    
    /**
     * Time of the latest shake. The sound keeps replaying while shakes arrive less than 500 ms
     * apart.
     */
    private long shakingTime = 0;
    private boolean searching = false;
    private Object searchResult = null;
    private String searchTip = null;
    private Util.Callback searchCallback = null;
    private Util.Callback resultCallback = null;
    
	public ShakeDialog(Context context, String tip, Util.Callback doSearch, Util.Callback doResult)
	{
		shakeDlg = new Dialog(context, R.style.dialog);
		shakeDlg.setContentView(R.layout.popup_shake);
		shakeDlg.setCancelable(true);
		shakeDlg.setCanceledOnTouchOutside(true);
		shakeDlg.setOnCancelListener(new DialogInterface.OnCancelListener()
		{
			@Override
			public void onCancel(DialogInterface dialog)
			{
				close();
			}
		});
		shakeDlg.show();
		
		searchCallback = doSearch;
		resultCallback = doResult;
		
		shakeTip = (TextView)shakeDlg.findViewById(R.id.shake_tip);
		shakeTip.setText(tip);
		shakeTip.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// A tap only closes the dialog when no search is running and the sound is not
				// playing.
				if (!searching)
				{
					if (!mediaPlayer.isPlaying())
					{
						close();
						shakeDlg.dismiss();
						if (searchResult!=null)
						    resultCallback.onCallback(ShakeDialog.this);
					}
				}
			}
		});
		
		ImageView shakeAnim = (ImageView)shakeDlg.findViewById(R.id.shake_anim);
		animPlayer = (AnimationDrawable)shakeAnim.getBackground();
		
		mediaPlayer = MediaPlayer.create(context, R.raw.shaking);
		mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
		{
			@Override
			public void onCompletion(MediaPlayer mp)
			{
				// When the sound ends, a shake within the last 500 ms plays it again. Otherwise
				// shaking has stopped, so the old result is cleared and the search begins.
				if (System.currentTimeMillis()-shakingTime<500)
				    mediaPlayer.start();
				else
				{
					searching = true;
					searchResult = null;
					shakeTip.setText("正在处理中，请稍候...");
					searchCallback.onCallback(ShakeDialog.this);
				}
			}
		});
		
		shakeListener = new ShakeListener(context, new ShakeListener.OnShakeListener()
		{
			@Override
			public void onShake()
			{
				if (!searching)
				{
				    shakingTime = System.currentTimeMillis();
				    if (!mediaPlayer.isPlaying())
				    {
					    mediaPlayer.start();
					    animPlayer.start();
				    }
				}
			}
		});
		
		// A Handler created with no arguments is bound to the constructing thread's looper.
		// setResult may therefore be called from another thread, while these view updates run on
		// that looper.
		shakeHandler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				animPlayer.stop();
				// Resets the animation to its first frame.
				animPlayer.selectDrawable(0);
				searching = false;
				shakeTip.setText(searchTip);
			}
		};
	}
	
	/**
	 * Also called from the cancel listener, so both cancelling and the tip tap stop the shake
	 * listener and release the player.
	 */
	public void close()
	{
		shakeListener.stop();
		if (mediaPlayer.isPlaying())
			mediaPlayer.stop();
		mediaPlayer.release();
		animPlayer.stop();
	}
	
	public void setResult(Object result, String tip)
	{
		searchResult = result;
		searchTip = tip;
		shakeHandler.sendEmptyMessage(0);
	}
	public Object getResult()
	{
		return searchResult;
	}
}
