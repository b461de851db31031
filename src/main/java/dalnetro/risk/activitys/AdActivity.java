/*
 * Splash-ad screen that reads the cached configuration JSON stored under "getConfigurationParam",
 * keeps only ads of type "cover", and shows the first one during a five-second countdown. When the
 * countdown ends, or the skip button is tapped, it opens MainActivity and finishes itself. Any
 * "launchBundle" extra it was started with is handed on. If the config is missing or unparsable,
 * or has no cover ad, it forwards to MainActivity at once.
 */
package dalnetro.risk.activitys;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import dalnetro.risk.R;
import dalnetro.risk.models.AppParamsModel;
import dalnetro.risk.utils.ApiUtils;
import dalnetro.risk.utils.Remember;
import dalnetro.risk.utils.eventbus.EventBusModel;

/*
 * 启动页广告
 */
public class AdActivity extends BaseActivity {
  @Bind(R.id.iv_ad)
  ImageView ivAd;
  @Bind(R.id.btn_skip)
  TextView btn_skip;

  /**
   * Holds only the cover ads, in config order; only index 0 is displayed.
   */
  List<AppParamsModel.AdEntity> ads;
  AppParamsModel appParamsModel;


  CountDownTimer countDownTimer;

  /**
   * Built with the no-argument constructor, so it dispatches on the looper of the thread creating
   * the activity; any message it gets triggers the move to MainActivity.
   */
  Handler handler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
      openMainActivity();
    }
  };

  @Override
  protected int getContentViewLayoutId() {
    return R.layout.activity_ad;
  }

  @Override
  protected void initLayout() {

    try {
      // A parse failure is only logged and leaves appParamsModel null, which the next line treats
      // the same as an empty ad list.
      appParamsModel = ApiUtils.getInstance().parserJsontoT(AppParamsModel.class,
          Remember.getString("getConfigurationParam", ""));
    } catch (Exception e) {
      e.printStackTrace();
    }

    List<AppParamsModel.AdEntity> Ads = appParamsModel == null ? null : appParamsModel.getAd();
    ads = new ArrayList<>();
    if (Ads != null && Ads.size() > 0) {
      for (AppParamsModel.AdEntity ad : Ads) {
        // Each ad must have a non-null type, or equals throws.
        if (ad.getAt().equals("cover")) {
          ads.add(ad);
        }
      }
    }

    if (ads.isEmpty()) {
      // Returning here skips the timer, so countDownTimer stays null; onDestroy checks for that.
      openMainActivity();
      return;
    }
    ImageLoader.getInstance().displayImage(ads.get(0).getImage(), ivAd);

    btn_skip.setVisibility(View.VISIBLE);
    // Ticks every second over five seconds; millisUntilFinished / 1000 truncates, so the skip_ad
    // format gets values such as 5, 4, 3, 2, 1.
    countDownTimer = new CountDownTimer(5000, 1000) {
      @Override
      public void onTick(long millisUntilFinished) {
        btn_skip.setText(String.format(getString(R.string.skip_ad), millisUntilFinished / 1000 + ""));
      }

      @Override
      public void onFinish() {
        handler.sendEmptyMessage(0);
      }
    }.start();

    btn_skip.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {

        // Cancelling first stops a later onFinish from opening MainActivity a second time.
        countDownTimer.cancel();
        openMainActivity();
      }
    });
  }

  @Override
  protected void initLogic() {

  }

  @Override
  public void onEventAsync(EventBusModel ebModel) {

  }

  public void openMainActivity() {
    Intent intent = new Intent(mActivity, MainActivity.class);
    // Forwards a launch bundle unchanged, such as the notification payload NotificationReceiver
    // attaches, so MainActivity still receives it after the ad.
    if (getIntent().getBundleExtra("launchBundle") != null) {
      intent.putExtra("launchBundle", getIntent().getBundleExtra("launchBundle"));
    }
    startActivity(intent);
    finish();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // The timer is null when no cover ad was shown; cancelling prevents an onFinish after the
    // screen is gone.
    if (countDownTimer != null) {
      countDownTimer.cancel();
    }
  }

  /**
   * Scales the view to twice its size and back over one second, on both axes at the same time.
   */
  public static void zoomAnimation(View view) {
    AnimatorSet set = new AnimatorSet();
    set.setDuration(1000);
    set.playTogether(ObjectAnimator.ofFloat(view, "scaleX", 1, 2, 1),
        ObjectAnimator.ofFloat(view, "scaleY", 1, 2, 1));
    set.start();
  }
}
