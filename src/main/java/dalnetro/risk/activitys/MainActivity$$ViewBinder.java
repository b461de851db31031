/*
 * Connects the activity's layout to its view fields. bind looks up every listed id in the source,
 * casts the found view to the field's declared type and stores it on the target; unbind sets the
 * same fields back to null. Both methods must cover the same fields, and each id and type here
 * must stay in step with the matching Bind annotation on the activity. bind has to run after the
 * layout is set and before the activity touches any of these fields.
 */
package dalnetro.risk.activitys;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import dalnetro.risk.R;

/**
 * This class writes the target's fields directly from the activity's package, so every bound field
 * must stay non-private. The generic bound lets one binder serve subclasses of the activity as
 * well.
 */
public class MainActivity$$ViewBinder<T extends dalnetro.risk.activitys.MainActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * source is what the finder searches. The single local view is reused for every lookup, so each
   * pair of lines finds one view and then casts it.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails at once if the id is missing from the layout, and the quoted
    // description names the field in that error. A removed or renamed id therefore shows up at
    // bind time rather than as a null later on.
    view = finder.findRequiredView(source, R.id.frame_content, "field 'frameContent'");
    // castView checks the view's runtime type against the field type. A layout that declares, say,
    // a LinearLayout for frame_content fails here, and the error carries the same field
    // description.
    target.frameContent = (FrameLayout) finder.castView(view, R.id.frame_content, "field 'frameContent'");
    view = finder.findRequiredView(source, R.id.iv_tab1, "field 'ivTab1'");
    target.ivTab1 = (ImageView) finder.castView(view, R.id.iv_tab1, "field 'ivTab1'");
    view = finder.findRequiredView(source, R.id.tv_tab1, "field 'tvTab1'");
    target.tvTab1 = (TextView) finder.castView(view, R.id.tv_tab1, "field 'tvTab1'");
    view = finder.findRequiredView(source, R.id.layout_tab1, "field 'layoutTab1'");
    target.layoutTab1 = (RelativeLayout) finder.castView(view, R.id.layout_tab1, "field 'layoutTab1'");
    view = finder.findRequiredView(source, R.id.iv_tab2, "field 'ivTab2'");
    target.ivTab2 = (ImageView) finder.castView(view, R.id.iv_tab2, "field 'ivTab2'");
    view = finder.findRequiredView(source, R.id.tv_tab2, "field 'tvTab2'");
    target.tvTab2 = (TextView) finder.castView(view, R.id.tv_tab2, "field 'tvTab2'");
    view = finder.findRequiredView(source, R.id.layout_tab2, "field 'layoutTab2'");
    target.layoutTab2 = (RelativeLayout) finder.castView(view, R.id.layout_tab2, "field 'layoutTab2'");
    view = finder.findRequiredView(source, R.id.iv_tab3, "field 'ivTab3'");
    target.ivTab3 = (ImageView) finder.castView(view, R.id.iv_tab3, "field 'ivTab3'");
    view = finder.findRequiredView(source, R.id.tv_tab3, "field 'tvTab3'");
    target.tvTab3 = (TextView) finder.castView(view, R.id.tv_tab3, "field 'tvTab3'");
    // Bindings follow the activity's field order, not tab order: the cover image, the find and
    // shortcut labels and layoutState1 sit between the third tab's label and its container.
    view = finder.findRequiredView(source, R.id.iv_cover, "field 'ivCover'");
    target.ivCover = (ImageView) finder.castView(view, R.id.iv_cover, "field 'ivCover'");
    view = finder.findRequiredView(source, R.id.tv_find, "field 'tvFind'");
    target.tvFind = (TextView) finder.castView(view, R.id.tv_find, "field 'tvFind'");
    view = finder.findRequiredView(source, R.id.tv_kuaijie, "field 'tvKuaijie'");
    target.tvKuaijie = (TextView) finder.castView(view, R.id.tv_kuaijie, "field 'tvKuaijie'");
    view = finder.findRequiredView(source, R.id.layout_state1, "field 'layoutState1'");
    target.layoutState1 = (FrameLayout) finder.castView(view, R.id.layout_state1, "field 'layoutState1'");
    view = finder.findRequiredView(source, R.id.layout_tab3, "field 'layoutTab3'");
    target.layoutTab3 = (RelativeLayout) finder.castView(view, R.id.layout_tab3, "field 'layoutTab3'");
    view = finder.findRequiredView(source, R.id.iv_tab4, "field 'ivTab4'");
    target.ivTab4 = (ImageView) finder.castView(view, R.id.iv_tab4, "field 'ivTab4'");
    view = finder.findRequiredView(source, R.id.tv_tab4, "field 'tvTab4'");
    target.tvTab4 = (TextView) finder.castView(view, R.id.tv_tab4, "field 'tvTab4'");
    view = finder.findRequiredView(source, R.id.layout_tab4, "field 'layoutTab4'");
    target.layoutTab4 = (RelativeLayout) finder.castView(view, R.id.layout_tab4, "field 'layoutTab4'");
    view = finder.findRequiredView(source, R.id.iv_tab5, "field 'ivTab5'");
    target.ivTab5 = (ImageView) finder.castView(view, R.id.iv_tab5, "field 'ivTab5'");
    view = finder.findRequiredView(source, R.id.tv_tab5, "field 'tvTab5'");
    target.tvTab5 = (TextView) finder.castView(view, R.id.tv_tab5, "field 'tvTab5'");
    view = finder.findRequiredView(source, R.id.layout_tab5, "field 'layoutTab5'");
    target.layoutTab5 = (RelativeLayout) finder.castView(view, R.id.layout_tab5, "field 'layoutTab5'");
    view = finder.findRequiredView(source, R.id.layout_bottom, "field 'layoutBottom'");
    target.layoutBottom = (LinearLayout) finder.castView(view, R.id.layout_bottom, "field 'layoutBottom'");
    view = finder.findRequiredView(source, R.id.tv_number, "field 'tvNumber'");
    target.tvNumber = (TextView) finder.castView(view, R.id.tv_number, "field 'tvNumber'");
  }

  /**
   * Nulling each field drops the activity's references to its views. Any code that reads these
   * fields after unbind gets null.
   */
  @Override public void unbind(T target) {
    target.frameContent = null;
    target.ivTab1 = null;
    target.tvTab1 = null;
    target.layoutTab1 = null;
    target.ivTab2 = null;
    target.tvTab2 = null;
    target.layoutTab2 = null;
    target.ivTab3 = null;
    target.tvTab3 = null;
    target.ivCover = null;
    target.tvFind = null;
    target.tvKuaijie = null;
    target.layoutState1 = null;
    target.layoutTab3 = null;
    target.ivTab4 = null;
    target.tvTab4 = null;
    target.layoutTab4 = null;
    target.ivTab5 = null;
    target.tvTab5 = null;
    target.layoutTab5 = null;
    target.layoutBottom = null;
    target.tvNumber = null;
  }
}
