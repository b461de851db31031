/*
 * Connects PriceFragment's view fields to the views of its inflated layout through ButterKnife.
 * bind looks up each id in the source and stores the view in the matching field, and unbind sets
 * all nine fields back to null. The fragment's @Bind annotations list the same nine ids, so the
 * two lists must be changed together.
 */
package dalnetro.risk.fragments;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import dalnetro.risk.R;

public class PriceFragment$$ViewBinder<T extends PriceFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Each required lookup throws if the id is absent from source, with the quoted field description
   * in the message. castView converts to the field's declared type, so a layout whose view at that
   * id has another type also fails here.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_search, "field 'ivSearch'");
    target.ivSearch = finder.castView(view, R.id.iv_search, "field 'ivSearch'");
    // The three line views are stored as plain View, so no cast is needed for them.
    view = finder.findRequiredView(source, R.id.line1, "field 'line1'");
    target.line1 = view;
    view = finder.findRequiredView(source, R.id.line2, "field 'line2'");
    target.line2 = view;
    view = finder.findRequiredView(source, R.id.line3, "field 'line3'");
    target.line3 = view;
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.layout_tab1, "field 'layoutTab1'");
    target.layoutTab1 = finder.castView(view, R.id.layout_tab1, "field 'layoutTab1'");
    view = finder.findRequiredView(source, R.id.layout_tab2, "field 'layoutTab2'");
    target.layoutTab2 = finder.castView(view, R.id.layout_tab2, "field 'layoutTab2'");
    view = finder.findRequiredView(source, R.id.layout_tab3, "field 'layoutTab3'");
    target.layoutTab3 = finder.castView(view, R.id.layout_tab3, "field 'layoutTab3'");
    view = finder.findRequiredView(source, R.id.frame_content, "field 'frameContent'");
    target.frameContent = finder.castView(view, R.id.frame_content, "field 'frameContent'");
  }

  @Override public void unbind(T target) {
    target.ivSearch = null;
    target.line1 = null;
    target.line2 = null;
    target.line3 = null;
    target.tvTitle = null;
    target.layoutTab1 = null;
    target.layoutTab2 = null;
    target.layoutTab3 = null;
    target.frameContent = null;
  }
}
