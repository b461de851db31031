/*
 * Binds the views of SettingPriceActivity into its fields and clears them again. bind looks up
 * twelve view ids in the source and stores each one, cast to the field's declared type, into the
 * target. unbind sets the same twelve fields to null. The field list in both methods has to stay
 * in step with the @Bind fields of the activity.
 */
package dalnetro.risk.activitys;

import android.view.View;

import butterknife.ButterKnife;

import dalnetro.risk.R;

public class SettingPriceActivity$$ViewBinder<T extends SettingPriceActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each pair first finds the view with findRequiredView, which fails with the quoted field
   * description when the id is absent from the source. castView then converts the view to the
   * field's type, so a view of the wrong type fails at that cast.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_back, "field 'ivBack'");
    target.ivBack = finder.castView(view, R.id.iv_back, "field 'ivBack'");
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.layout_nav, "field 'layoutNav'");
    target.layoutNav = finder.castView(view, R.id.layout_nav, "field 'layoutNav'");
    view = finder.findRequiredView(source, R.id.btn1, "field 'btn1'");
    target.btn1 = finder.castView(view, R.id.btn1, "field 'btn1'");
    view = finder.findRequiredView(source, R.id.layout_tab1, "field 'layoutTab1'");
    target.layoutTab1 = finder.castView(view, R.id.layout_tab1, "field 'layoutTab1'");
    view = finder.findRequiredView(source, R.id.btn2, "field 'btn2'");
    target.btn2 = finder.castView(view, R.id.btn2, "field 'btn2'");
    view = finder.findRequiredView(source, R.id.layout_tab2, "field 'layoutTab2'");
    target.layoutTab2 = finder.castView(view, R.id.layout_tab2, "field 'layoutTab2'");
    view = finder.findRequiredView(source, R.id.btn3, "field 'btn3'");
    target.btn3 = finder.castView(view, R.id.btn3, "field 'btn3'");
    view = finder.findRequiredView(source, R.id.layout_tab3, "field 'layoutTab3'");
    target.layoutTab3 = finder.castView(view, R.id.layout_tab3, "field 'layoutTab3'");
    view = finder.findRequiredView(source, R.id.my_listview, "field 'myListview'");
    target.myListview = finder.castView(view, R.id.my_listview, "field 'myListview'");
    // The id btn_submit fills the field tvSubmit, so the description names the field rather than
    // the id.
    view = finder.findRequiredView(source, R.id.btn_submit, "field 'tvSubmit'");
    target.tvSubmit = finder.castView(view, R.id.btn_submit, "field 'tvSubmit'");
    view = finder.findRequiredView(source, R.id.layout_load, "field 'layoutLoad'");
    target.layoutLoad = finder.castView(view, R.id.layout_load, "field 'layoutLoad'");
  }

  /**
   * Nulling each field drops the target's references to its views, so the activity's view fields
   * must not be used after this.
   */
  @Override public void unbind(T target) {
    target.ivBack = null;
    target.tvTitle = null;
    target.layoutNav = null;
    target.btn1 = null;
    target.layoutTab1 = null;
    target.btn2 = null;
    target.layoutTab2 = null;
    target.btn3 = null;
    target.layoutTab3 = null;
    target.myListview = null;
    target.tvSubmit = null;
    target.layoutLoad = null;
  }
}
