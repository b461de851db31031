/*
 * Connects the @Bind fields of WebViewActivity to views in the inflated layout. bind finds each
 * view by id in source, casts it to the field's type and assigns it; unbind clears the same five
 * fields. The id-to-field pairs must match the @Bind annotations in WebViewActivity.
 */
package dalnetro.risk.utils.jsapi;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import dalnetro.risk.R;

public class WebViewActivity$$ViewBinder<T extends dalnetro.risk.utils.jsapi.WebViewActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails, naming the quoted field, when an id is absent, so a layout without any
   * of these five views stops binding at that view.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_bank, "field 'ivBank'");
    target.ivBank = finder.castView(view, R.id.iv_bank, "field 'ivBank'");
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.top_login, "field 'topLogin'");
    target.topLogin = finder.castView(view, R.id.top_login, "field 'topLogin'");
    view = finder.findRequiredView(source, R.id.webpage, "field 'web'");
    target.web = finder.castView(view, R.id.webpage, "field 'web'");
    view = finder.findRequiredView(source, R.id.per_new, "field 'perNew'");
    target.perNew = finder.castView(view, R.id.per_new, "field 'perNew'");
  }

  /**
   * Nulling the fields drops the activity's references to views after unbinding.
   */
  @Override public void unbind(T target) {
    target.ivBank = null;
    target.tvTitle = null;
    target.topLogin = null;
    target.web = null;
    target.perNew = null;
  }
}
