/*
 * Generated ButterKnife binder that fills the view fields of a ShortCutFragment from a layout and
 * clears them again. bind looks each view up by its resource ID and casts it to the field's
 * declared type. unbind nulls the same eleven fields, so the two methods must stay in step
 * whenever a field is added or removed.
 */
package dalnetro.risk.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import dalnetro.risk.R;
import dalnetro.risk.views.MyGridView;

public class ShortCutFragment$$ViewBinder<T extends dalnetro.risk.fragments.ShortCutFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup is required, so a layout without one of these IDs makes the binder throw rather
   * than leave a field null. The quoted text names the field in that error message. The cast is
   * inferred from the target field's type, for example MyGridView for gvBuy.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.gv_buy, "field 'gvBuy'");
    target.gvBuy = finder.castView(view, R.id.gv_buy, "field 'gvBuy'");
    view = finder.findRequiredView(source, R.id.gv_do, "field 'gvDo'");
    target.gvDo = finder.castView(view, R.id.gv_do, "field 'gvDo'");
    view = finder.findRequiredView(source, R.id.iv1, "field 'iv1'");
    target.iv1 = finder.castView(view, R.id.iv1, "field 'iv1'");
    view = finder.findRequiredView(source, R.id.layout1, "field 'layout1'");
    target.layout1 = finder.castView(view, R.id.layout1, "field 'layout1'");
    view = finder.findRequiredView(source, R.id.iv2, "field 'iv2'");
    target.iv2 = finder.castView(view, R.id.iv2, "field 'iv2'");
    view = finder.findRequiredView(source, R.id.layout2, "field 'layout2'");
    target.layout2 = finder.castView(view, R.id.layout2, "field 'layout2'");
    view = finder.findRequiredView(source, R.id.iv3, "field 'iv3'");
    target.iv3 = finder.castView(view, R.id.iv3, "field 'iv3'");
    view = finder.findRequiredView(source, R.id.layout3, "field 'layout3'");
    target.layout3 = finder.castView(view, R.id.layout3, "field 'layout3'");
    view = finder.findRequiredView(source, R.id.iv4, "field 'iv4'");
    target.iv4 = finder.castView(view, R.id.iv4, "field 'iv4'");
    view = finder.findRequiredView(source, R.id.layout4, "field 'layout4'");
    target.layout4 = finder.castView(view, R.id.layout4, "field 'layout4'");
    // The field name laoutShortCut is used exactly as declared in the fragment. Renaming it there
    // requires the same change in both bind and unbind.
    view = finder.findRequiredView(source, R.id.layout_shortcut, "field 'laoutShortCut'");
    target.laoutShortCut = finder.castView(view, R.id.layout_shortcut, "field 'laoutShortCut'");
  }

  /**
   * Clearing the references lets the fragment drop its views once they are gone. Any later use of
   * these fields before the next bind will see null.
   */
  @Override public void unbind(T target) {
    target.gvBuy = null;
    target.gvDo = null;
    target.iv1 = null;
    target.layout1 = null;
    target.iv2 = null;
    target.layout2 = null;
    target.iv3 = null;
    target.layout3 = null;
    target.iv4 = null;
    target.layout4 = null;
    target.laoutShortCut = null;
  }
}
