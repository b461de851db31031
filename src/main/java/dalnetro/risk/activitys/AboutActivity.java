/*
 * About screen that shows a title, the app version without its "AP." prefix, and a link that opens
 * the user agreement in WebViewActivity. The back arrow closes the screen. getContentViewLayoutId
 * supplies the layout, and onCreate fills the @Bind fields through ButterKnife. initLayout
 * dereferences those fields, so it depends on binding having already happened.
 */
package dalnetro.risk.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import dalnetro.risk.R;
import dalnetro.risk.utils.ApiUtils;
import dalnetro.risk.utils.AppUtil;
import dalnetro.risk.utils.eventbus.EventBusModel;
import dalnetro.risk.utils.jsapi.WebViewActivity;

/*
 * 关于 
 */
public class AboutActivity extends BaseActivity {
  @Bind(R.id.iv_back)
  ImageView ivBack;
  @Bind(R.id.tv_title)
  TextView tvTitle;
  @Bind(R.id.tv_subtitle)
  TextView tvSubtitle;
  @Bind(R.id.iv_qa)
  ImageView ivQa;
  @Bind(R.id.layout_nav)
  RelativeLayout layoutNav;
  @Bind(R.id.imageView30)
  ImageView imageView30;
  @Bind(R.id.textView81)
  TextView textView81;
  @Bind(R.id.textView82)
  TextView textView82;
  @Bind(R.id.textView83)
  TextView textView83;
  @Bind(R.id.textView84)
  TextView textView84;
  @Bind(R.id.textView85)
  TextView textView85;
  @Bind(R.id.tv_version)
  TextView tvVersion;
  @Bind(R.id.textView86)
  TextView textView86;
  @Bind(R.id.textView87)
  TextView textView87;
  @Bind(R.id.imageView31)
  ImageView imageView31;
  @Bind(R.id.tv_xieyi)
  TextView tvXieyi;

  @Override
  protected int getContentViewLayoutId() {
    return R.layout.activity_about;
  }

  @Override
  protected void initLayout() {

    ivBack.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {

        finish();
      }
    });
    tvTitle.setText("关于");
    // For example, a version name of AP.5.0618 is shown as 股票高手：5.0618. replace removes every
    // occurrence of "AP.", not only a leading one.
    tvVersion.setText("股票高手："+ AppUtil.getVersionName(mActivity).replace("AP.",""));

    tvXieyi.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // Passes the agreement address and page title under the extra keys "url" and "title".
        Intent intent = new Intent(mActivity, WebViewActivity.class);
        intent.putExtra("url", ApiUtils.UserAgreement());
        intent.putExtra("title", "用户协议");
        startActivity(intent);
      }
    });
  }

  @Override
  protected void initLogic() {
  }

  /**
   * Left empty, so this screen does nothing with event-bus messages.
   */
  @Override
  public void onEventAsync(EventBusModel ebModel) {

  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Fills the @Bind fields through AboutActivity$$ViewBinder; this throws if the current layout
    // lacks any bound id.
    ButterKnife.bind(this);
  }
}
