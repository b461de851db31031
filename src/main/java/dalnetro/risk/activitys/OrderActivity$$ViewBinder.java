/*
 * Wires each annotated view field of OrderActivity to its view in the inflated layout, and clears
 * those fields again on unbind. bind looks up every resource id with findRequiredView and then
 * casts the result with castView to the field's declared type. The quoted field name is passed
 * along so the finder's error can name the field when a view is missing or has the wrong type.
 * unbind sets the same fields back to null, so the two methods must list the same set of fields.
 */
package dalnetro.risk.activitys;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import dalnetro.risk.R;
import dalnetro.risk.views.CircleImageView;

/**
 * The type parameter accepts OrderActivity or any subclass of it. The fields are assigned directly
 * on target, so they must stay non-private and inside this package.
 */
public class OrderActivity$$ViewBinder<T extends OrderActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, T target, Object source) {
    // A single local is reused for every lookup. Each cast result goes straight into a field, so
    // nothing depends on the earlier value of this local.
    View view;
    // Every binding uses findRequiredView, so none of these ids is optional. A layout that lacks
    // any one of them fails the whole bind instead of leaving that field null.
    view = (View) finder.findRequiredView(source, R.id.iv_back, "field 'ivBack'");
    target.ivBack = (ImageView) finder.castView(view, R.id.iv_back, "field 'ivBack'");
    view = (View) finder.findRequiredView(source, R.id.layout_nav, "field 'layoutNav'");
    target.layoutNav = (RelativeLayout) finder.castView(view, R.id.layout_nav, "field 'layoutNav'");
    view = (View) finder.findRequiredView(source, R.id.imageView18, "field 'imageView18'");
    target.imageView18 = (ImageView) finder.castView(view, R.id.imageView18, "field 'imageView18'");
    view = (View) finder.findRequiredView(source, R.id.iv_avatar, "field 'ivAvatar'");
    target.ivAvatar = (CircleImageView) finder.castView(view, R.id.iv_avatar, "field 'ivAvatar'");
    // The id tv_code is bound to the field tvName, and the description string follows the field
    // name, not the id.
    view = (View) finder.findRequiredView(source, R.id.tv_code, "field 'tvName'");
    target.tvName = (TextView) finder.castView(view, R.id.tv_code, "field 'tvName'");
    view = (View) finder.findRequiredView(source, R.id.tv_type, "field 'tvType'");
    target.tvType = (TextView) finder.castView(view, R.id.tv_type, "field 'tvType'");
    view = (View) finder.findRequiredView(source, R.id.textView62, "field 'textView62'");
    target.textView62 = (TextView) finder.castView(view, R.id.textView62, "field 'textView62'");
    view = (View) finder.findRequiredView(source, R.id.my_listview, "field 'myListview'");
    target.myListview = (ListView) finder.castView(view, R.id.my_listview, "field 'myListview'");
    // Fields declared as plain View, such as view, view31, view32 and lineBottom, take the found
    // view without a castView step.
    view = (View) finder.findRequiredView(source, R.id.view, "field 'view'");
    target.view = view;
    view = (View) finder.findRequiredView(source, R.id.textView69, "field 'textView69'");
    target.textView69 = (TextView) finder.castView(view, R.id.textView69, "field 'textView69'");
    view = (View) finder.findRequiredView(source, R.id.tv_price, "field 'tvPrice'");
    target.tvPrice = (TextView) finder.castView(view, R.id.tv_price, "field 'tvPrice'");
    view = (View) finder.findRequiredView(source, R.id.view31, "field 'view31'");
    target.view31 = view;
    view = (View) finder.findRequiredView(source, R.id.textView70, "field 'textView70'");
    target.textView70 = (TextView) finder.castView(view, R.id.textView70, "field 'textView70'");
    view = (View) finder.findRequiredView(source, R.id.tv_max_rate, "field 'tvMaxRate'");
    target.tvMaxRate = (TextView) finder.castView(view, R.id.tv_max_rate, "field 'tvMaxRate'");
    view = (View) finder.findRequiredView(source, R.id.view32, "field 'view32'");
    target.view32 = view;
    view = (View) finder.findRequiredView(source, R.id.textView71, "field 'textView71'");
    target.textView71 = (TextView) finder.castView(view, R.id.textView71, "field 'textView71'");
    view = (View) finder.findRequiredView(source, R.id.tv_time, "field 'tvTime'");
    target.tvTime = (TextView) finder.castView(view, R.id.tv_time, "field 'tvTime'");
    view = (View) finder.findRequiredView(source, R.id.layout2, "field 'layout2'");
    target.layout2 = (RelativeLayout) finder.castView(view, R.id.layout2, "field 'layout2'");
    view = (View) finder.findRequiredView(source, R.id.textView63, "field 'textView63'");
    target.textView63 = (TextView) finder.castView(view, R.id.textView63, "field 'textView63'");
    view = (View) finder.findRequiredView(source, R.id.textView64, "field 'textView64'");
    target.textView64 = (TextView) finder.castView(view, R.id.textView64, "field 'textView64'");
    view = (View) finder.findRequiredView(source, R.id.tv_coin, "field 'tvCoin'");
    target.tvCoin = (TextView) finder.castView(view, R.id.tv_coin, "field 'tvCoin'");
    view = (View) finder.findRequiredView(source, R.id.btn_cz, "field 'btnCz'");
    target.btnCz = (Button) finder.castView(view, R.id.btn_cz, "field 'btnCz'");
    view = (View) finder.findRequiredView(source, R.id.line_bottom, "field 'lineBottom'");
    target.lineBottom = view;
    // The id edit_money fills inputMoney, which is the amount box that OrderActivity reads when
    // the user pays.
    view = (View) finder.findRequiredView(source, R.id.edit_money, "field 'inputMoney'");
    target.inputMoney = (EditText) finder.castView(view, R.id.edit_money, "field 'inputMoney'");
    view = (View) finder.findRequiredView(source, R.id.textView65, "field 'textView65'");
    target.textView65 = (TextView) finder.castView(view, R.id.textView65, "field 'textView65'");
    view = (View) finder.findRequiredView(source, R.id.textView66, "field 'textView66'");
    target.textView66 = (TextView) finder.castView(view, R.id.textView66, "field 'textView66'");
    view = (View) finder.findRequiredView(source, R.id.textView67, "field 'textView67'");
    target.textView67 = (TextView) finder.castView(view, R.id.textView67, "field 'textView67'");
    view = (View) finder.findRequiredView(source, R.id.tv_pay, "field 'tvPay'");
    target.tvPay = (TextView) finder.castView(view, R.id.tv_pay, "field 'tvPay'");
    view = (View) finder.findRequiredView(source, R.id.layout_cps_tip, "field 'layoutCpsTip'");
    target.layoutCpsTip = (RelativeLayout) finder.castView(view, R.id.layout_cps_tip, "field 'layoutCpsTip'");
  }

  @Override
  public void unbind(T target) {
    // Nulls the same 29 fields that bind assigned, in the same order. This drops the activity's
    // references to its views and does not change the views themselves.
    target.ivBack = null;
    target.layoutNav = null;
    target.imageView18 = null;
    target.ivAvatar = null;
    target.tvName = null;
    target.tvType = null;
    target.textView62 = null;
    target.myListview = null;
    target.view = null;
    target.textView69 = null;
    target.tvPrice = null;
    target.view31 = null;
    target.textView70 = null;
    target.tvMaxRate = null;
    target.view32 = null;
    target.textView71 = null;
    target.tvTime = null;
    target.layout2 = null;
    target.textView63 = null;
    target.textView64 = null;
    target.tvCoin = null;
    target.btnCz = null;
    target.lineBottom = null;
    target.inputMoney = null;
    target.textView65 = null;
    target.textView66 = null;
    target.textView67 = null;
    target.tvPay = null;
    target.layoutCpsTip = null;
  }
}
