/*
 * Binds the chart view, five tab labels and five tab containers of a KLineFragment to views found
 * by resource id, and releases them on unbind. Each tab i pairs a TextView tv_i with a
 * RelativeLayout layout_tab_i, bound one after the other, and the chart is a HistoryView.
 */
package dalnetro.risk.fragments;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import dalnetro.risk.R;
import dalnetro.risk.views.HistoryView;

public class KLineFragment$$ViewBinder<T extends KLineFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Each findRequiredView call fails with its description text if the id is missing from the
   * source. castView then converts the view to the field type, so a layout whose view types differ
   * from the fields also stops the binding.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.stock_history_view, "field 'stockHistoryView'");
    target.stockHistoryView = finder.castView(view, R.id.stock_history_view, "field 'stockHistoryView'");
    view = finder.findRequiredView(source, R.id.tv_1, "field 'tv1'");
    target.tv1 = finder.castView(view, R.id.tv_1, "field 'tv1'");
    view = finder.findRequiredView(source, R.id.layout_tab1, "field 'layoutTab1'");
    target.layoutTab1 = finder.castView(view, R.id.layout_tab1, "field 'layoutTab1'");
    view = finder.findRequiredView(source, R.id.tv_2, "field 'tv2'");
    target.tv2 = finder.castView(view, R.id.tv_2, "field 'tv2'");
    view = finder.findRequiredView(source, R.id.layout_tab2, "field 'layoutTab2'");
    target.layoutTab2 = finder.castView(view, R.id.layout_tab2, "field 'layoutTab2'");
    view = finder.findRequiredView(source, R.id.tv_3, "field 'tv3'");
    target.tv3 = finder.castView(view, R.id.tv_3, "field 'tv3'");
    view = finder.findRequiredView(source, R.id.layout_tab3, "field 'layoutTab3'");
    target.layoutTab3 = finder.castView(view, R.id.layout_tab3, "field 'layoutTab3'");
    view = finder.findRequiredView(source, R.id.tv_4, "field 'tv4'");
    target.tv4 = finder.castView(view, R.id.tv_4, "field 'tv4'");
    view = finder.findRequiredView(source, R.id.layout_tab4, "field 'layoutTab4'");
    target.layoutTab4 = finder.castView(view, R.id.layout_tab4, "field 'layoutTab4'");
    view = finder.findRequiredView(source, R.id.tv_5, "field 'tv5'");
    target.tv5 = finder.castView(view, R.id.tv_5, "field 'tv5'");
    view = finder.findRequiredView(source, R.id.layout_tab5, "field 'layoutTab5'");
    target.layoutTab5 = finder.castView(view, R.id.layout_tab5, "field 'layoutTab5'");
  }

  /**
   * Nulls all eleven fields, matching the eleven assignments in bind, so no view stays referenced
   * after unbind.
   */
  @Override public void unbind(T target) {
    target.stockHistoryView = null;
    target.tv1 = null;
    target.layoutTab1 = null;
    target.tv2 = null;
    target.layoutTab2 = null;
    target.tv3 = null;
    target.layoutTab3 = null;
    target.tv4 = null;
    target.layoutTab4 = null;
    target.tv5 = null;
    target.layoutTab5 = null;
  }
}
