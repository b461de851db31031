/*
 * Binds PayAccountActivity's view fields from the inflated layout and clears them again on unbind.
 * Each field is found by its resource id and cast to the field's declared type. The quoted field
 * name only labels error messages.
 */
package dalnetro.risk.activitys;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import dalnetro.risk.R;

public class PayAccountActivity$$ViewBinder<T extends PayAccountActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws instead of returning null when the id is absent, so every field set
    // in bind is non-null afterwards.
    view = finder.findRequiredView(source, R.id.iv_back, "field 'ivBack'");
    target.ivBack = finder.castView(view, R.id.iv_back, "field 'ivBack'");
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.layout_nav, "field 'layoutNav'");
    target.layoutNav = finder.castView(view, R.id.layout_nav, "field 'layoutNav'");
    view = finder.findRequiredView(source, R.id.tv_coin, "field 'tvCoin'");
    target.tvCoin = finder.castView(view, R.id.tv_coin, "field 'tvCoin'");
    view = finder.findRequiredView(source, R.id.btn_embody, "field 'btnEmbody'");
    target.btnEmbody = finder.castView(view, R.id.btn_embody, "field 'btnEmbody'");
    view = finder.findRequiredView(source, R.id.btn_recharge, "field 'btnRecharge'");
    target.btnRecharge = finder.castView(view, R.id.btn_recharge, "field 'btnRecharge'");
    // tvIncome takes the view with id tv_subtitle. The activity's onClick switches on that same id
    // to handle taps on it.
    view = finder.findRequiredView(source, R.id.tv_subtitle, "field 'tvIncome'");
    target.tvIncome = finder.castView(view, R.id.tv_subtitle, "field 'tvIncome'");
  }

  @Override public void unbind(T target) {
    // Nulling every reference lets the views be released once the target is done with them. The
    // fields stay null until bind runs again.
    target.ivBack = null;
    target.tvTitle = null;
    target.layoutNav = null;
    target.tvCoin = null;
    target.btnEmbody = null;
    target.btnRecharge = null;
    target.tvIncome = null;
  }
}
