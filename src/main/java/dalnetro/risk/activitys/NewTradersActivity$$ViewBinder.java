/*
 * Connects each view in the activity's layout to the matching field of NewTradersActivity, so that
 * class can use them without looking them up. bind looks up every id on the given source, casts
 * the result to the field's declared type and stores it. unbind sets the same fields back to null.
 * bind must run before the activity touches any of these fields, and both methods cover the same
 * set of fields, so nothing stays referenced after unbind.
 */
package dalnetro.risk.activitys;

import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import dalnetro.risk.R;

public class NewTradersActivity$$ViewBinder<T extends NewTradersActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Every lookup is required: findRequiredView fails with an exception naming the field from the
   * description string if the id is absent from source. A layout missing any one of these ids
   * cannot be bound at all.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_back, "field 'ivBack'");
    target.ivBack = finder.castView(view, R.id.iv_back, "field 'ivBack'");
    view = finder.findRequiredView(source, R.id.textView47, "field 'textView47'");
    target.textView47 = finder.castView(view, R.id.textView47, "field 'textView47'");
    view = finder.findRequiredView(source, R.id.tv_30, "field 'tv30'");
    target.tv30 = finder.castView(view, R.id.tv_30, "field 'tv30'");
    view = finder.findRequiredView(source, R.id.iv_30, "field 'iv30'");
    target.iv30 = finder.castView(view, R.id.iv_30, "field 'iv30'");
    view = finder.findRequiredView(source, R.id.tv_60, "field 'tv60'");
    target.tv60 = finder.castView(view, R.id.tv_60, "field 'tv60'");
    view = finder.findRequiredView(source, R.id.iv_60, "field 'iv60'");
    target.iv60 = finder.castView(view, R.id.iv_60, "field 'iv60'");
    view = finder.findRequiredView(source, R.id.line1, "field 'line1'");
    // line1 is declared as a plain View, so it is stored without a cast.
    target.line1 = view;
    view = finder.findRequiredView(source, R.id.mylistview, "field 'mylistview'");
    target.mylistview = finder.castView(view, R.id.mylistview, "field 'mylistview'");
    view = finder.findRequiredView(source, R.id.iv_price, "field 'ivPrice'");
    target.ivPrice = finder.castView(view, R.id.iv_price, "field 'ivPrice'");
    view = finder.findRequiredView(source, R.id.tv_price, "field 'tvPrice'");
    target.tvPrice = finder.castView(view, R.id.tv_price, "field 'tvPrice'");
    view = finder.findRequiredView(source, R.id.layout_price, "field 'layoutPrice'");
    target.layoutPrice = finder.castView(view, R.id.layout_price, "field 'layoutPrice'");
    // The view with id iv_status goes into the field ivDate, and the description string uses the
    // field name so a lookup error points at ivDate.
    view = finder.findRequiredView(source, R.id.iv_status, "field 'ivDate'");
    target.ivDate = finder.castView(view, R.id.iv_status, "field 'ivDate'");
    view = finder.findRequiredView(source, R.id.tv_date, "field 'tvDate'");
    target.tvDate = finder.castView(view, R.id.tv_date, "field 'tvDate'");
    view = finder.findRequiredView(source, R.id.layout_date, "field 'layoutDate'");
    target.layoutDate = finder.castView(view, R.id.layout_date, "field 'layoutDate'");
    view = finder.findRequiredView(source, R.id.btn_submit, "field 'btnSubmit'");
    target.btnSubmit = finder.castView(view, R.id.btn_submit, "field 'btnSubmit'");
    view = finder.findRequiredView(source, R.id.datepicker, "field 'datepicker'");
    target.datepicker = finder.castView(view, R.id.datepicker, "field 'datepicker'");
    view = finder.findRequiredView(source, R.id.layout_datepicker, "field 'layoutDatepicker'");
    target.layoutDatepicker = finder.castView(view, R.id.layout_datepicker, "field 'layoutDatepicker'");
    view = finder.findRequiredView(source, R.id.tv_cancel, "field 'tvCancel'");
    target.tvCancel = finder.castView(view, R.id.tv_cancel, "field 'tvCancel'");
    view = finder.findRequiredView(source, R.id.tv_confirm, "field 'tvConfirm'");
    target.tvConfirm = finder.castView(view, R.id.tv_confirm, "field 'tvConfirm'");
  }

  /**
   * Clears every field that bind set, in the same order, so the target holds no view references
   * once this returns.
   */
  @Override public void unbind(T target) {
    target.ivBack = null;
    target.textView47 = null;
    target.tv30 = null;
    target.iv30 = null;
    target.tv60 = null;
    target.iv60 = null;
    target.line1 = null;
    target.mylistview = null;
    target.ivPrice = null;
    target.tvPrice = null;
    target.layoutPrice = null;
    target.ivDate = null;
    target.tvDate = null;
    target.layoutDate = null;
    target.btnSubmit = null;
    target.datepicker = null;
    target.layoutDatepicker = null;
    target.tvCancel = null;
    target.tvConfirm = null;
  }
}
