/*
 * Copies the activity's layout views into its fields on bind and clears them on unbind. bind finds
 * each id in the source through the finder's required lookup, which fails when an id is absent,
 * then casts the view to the field's declared type. unbind sets the same eighteen fields back to
 * null.
 */
package dalnetro.risk.activitys;

import android.view.View;

import butterknife.ButterKnife;

import dalnetro.risk.R;

/**
 * The generic bound lets one binder serve TradeStyleActivity and any subclass, because it only
 * writes fields declared on that class.
 */
public class TradeStyleActivity$$ViewBinder<T extends dalnetro.risk.activitys.TradeStyleActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted field name is only a description, used in the error if the lookup or cast fails.
    view = finder.findRequiredView(source, R.id.iv_back, "field 'ivBack'");
    target.ivBack = finder.castView(view, R.id.iv_back, "field 'ivBack'");
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
    // The fifteen tv_<row>_<column> ids form the activity's statistics grid. Each pair writes a
    // separate field, so the order of the pairs does not matter.
    view = finder.findRequiredView(source, R.id.tv_1_5, "field 'tv15'");
    target.tv15 = finder.castView(view, R.id.tv_1_5, "field 'tv15'");
    view = finder.findRequiredView(source, R.id.tv_1_20, "field 'tv120'");
    target.tv120 = finder.castView(view, R.id.tv_1_20, "field 'tv120'");
    view = finder.findRequiredView(source, R.id.tv_1_60, "field 'tv160'");
    target.tv160 = finder.castView(view, R.id.tv_1_60, "field 'tv160'");
    view = finder.findRequiredView(source, R.id.tv_2_5, "field 'tv25'");
    target.tv25 = finder.castView(view, R.id.tv_2_5, "field 'tv25'");
    view = finder.findRequiredView(source, R.id.tv_2_20, "field 'tv220'");
    target.tv220 = finder.castView(view, R.id.tv_2_20, "field 'tv220'");
    view = finder.findRequiredView(source, R.id.tv_2_60, "field 'tv260'");
    target.tv260 = finder.castView(view, R.id.tv_2_60, "field 'tv260'");
    view = finder.findRequiredView(source, R.id.tv_3_5, "field 'tv35'");
    target.tv35 = finder.castView(view, R.id.tv_3_5, "field 'tv35'");
    view = finder.findRequiredView(source, R.id.tv_3_20, "field 'tv320'");
    target.tv320 = finder.castView(view, R.id.tv_3_20, "field 'tv320'");
    view = finder.findRequiredView(source, R.id.tv_3_60, "field 'tv360'");
    target.tv360 = finder.castView(view, R.id.tv_3_60, "field 'tv360'");
    view = finder.findRequiredView(source, R.id.tv_4_5, "field 'tv45'");
    target.tv45 = finder.castView(view, R.id.tv_4_5, "field 'tv45'");
    view = finder.findRequiredView(source, R.id.tv_4_20, "field 'tv420'");
    target.tv420 = finder.castView(view, R.id.tv_4_20, "field 'tv420'");
    view = finder.findRequiredView(source, R.id.tv_4_60, "field 'tv460'");
    target.tv460 = finder.castView(view, R.id.tv_4_60, "field 'tv460'");
    view = finder.findRequiredView(source, R.id.tv_5_5, "field 'tv55'");
    target.tv55 = finder.castView(view, R.id.tv_5_5, "field 'tv55'");
    view = finder.findRequiredView(source, R.id.tv_5_20, "field 'tv520'");
    target.tv520 = finder.castView(view, R.id.tv_5_20, "field 'tv520'");
    view = finder.findRequiredView(source, R.id.tv_5_60, "field 'tv560'");
    target.tv560 = finder.castView(view, R.id.tv_5_60, "field 'tv560'");
    view = finder.findRequiredView(source, R.id.tv_tip, "field 'tvTip'");
    target.tvTip = finder.castView(view, R.id.tv_tip, "field 'tvTip'");
  }

  @Override
  public void unbind(T target) {
    // Nulling the fields drops the references into the view hierarchy, so any code that touches
    // these fields after unbind gets null.
    target.ivBack = null;
    target.tvTitle = null;
    target.tv15 = null;
    target.tv120 = null;
    target.tv160 = null;
    target.tv25 = null;
    target.tv220 = null;
    target.tv260 = null;
    target.tv35 = null;
    target.tv320 = null;
    target.tv360 = null;
    target.tv45 = null;
    target.tv420 = null;
    target.tv460 = null;
    target.tv55 = null;
    target.tv520 = null;
    target.tv560 = null;
    target.tvTip = null;
  }
}
