/*
 * Binds the recharge activity's views for ButterKnife. `bind` looks up each required view by its
 * resource id in `source` through the `Finder`, casts it to the field's type and stores it in the
 * matching field of the target activity. `unbind` sets those same eleven fields back to null.
 * Fields are therefore only valid between a `bind` and the next `unbind` call.
 */
package dalnetro.risk.activitys;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import dalnetro.risk.R;
import dalnetro.risk.views.ClearableEditText;

/**
 * The type parameter lets the same binder fill a subclass of the activity, since every field is
 * reached through the `target` reference.
 */
public class CoinEmbodyActivity$$ViewBinder<T extends dalnetro.risk.activitys.CoinEmbodyActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each id is required, so a layout lacking one makes `findRequiredView` fail; the quoted field
   * description is the text the finder reports for a missing or mis-typed view.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_back, "field 'ivBack'");
    target.ivBack = (ImageView) finder.castView(view, R.id.iv_back, "field 'ivBack'");
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = (TextView) finder.castView(view, R.id.tv_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.tv_current_money, "field 'currentMoney'");
    target.currentMoney = (TextView) finder.castView(view, R.id.tv_current_money, "field 'currentMoney'");
    view = finder.findRequiredView(source, R.id.textView72, "field 'textView72'");
    target.textView72 = (TextView) finder.castView(view, R.id.textView72, "field 'textView72'");
    view = finder.findRequiredView(source, R.id.input_money, "field 'inputMoney'");
    target.inputMoney = (ClearableEditText) finder.castView(view, R.id.input_money, "field 'inputMoney'");
    view = finder.findRequiredView(source, R.id.line1, "field 'line1'");
    // No cast is needed here because the `line1` field is declared as a plain `View`.
    target.line1 = view;
    view = finder.findRequiredView(source, R.id.tv1q, "field 'tv1q'");
    target.tv1q = (TextView) finder.castView(view, R.id.tv1q, "field 'tv1q'");
    view = finder.findRequiredView(source, R.id.tv_money, "field 'tvMoney'");
    target.tvMoney = (TextView) finder.castView(view, R.id.tv_money, "field 'tvMoney'");
    view = finder.findRequiredView(source, R.id.textView46, "field 'textView46'");
    target.textView46 = (TextView) finder.castView(view, R.id.textView46, "field 'textView46'");
    view = finder.findRequiredView(source, R.id.my_listView, "field 'mylistview'");
    target.mylistview = (ListView) finder.castView(view, R.id.my_listView, "field 'mylistview'");
    view = finder.findRequiredView(source, R.id.tv_pay, "field 'tvPay'");
    target.tvPay = (TextView) finder.castView(view, R.id.tv_pay, "field 'tvPay'");
  }

  /**
   * Clears the references so the activity no longer holds the views after unbinding.
   */
  @Override public void unbind(T target) {
    target.ivBack = null;
    target.tvTitle = null;
    target.currentMoney = null;
    target.textView72 = null;
    target.inputMoney = null;
    target.line1 = null;
    target.tv1q = null;
    target.tvMoney = null;
    target.textView46 = null;
    target.mylistview = null;
    target.tvPay = null;
  }
}
