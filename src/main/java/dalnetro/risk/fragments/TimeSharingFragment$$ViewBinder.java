/*
 * Binds the fragment's stockTodayView field to the stock_today_view view when bound, failing if
 * that view is missing, and sets the field back to null on unbind.
 */
package dalnetro.risk.fragments;

import android.view.View;

import butterknife.ButterKnife;

import dalnetro.risk.R;
import dalnetro.risk.views.TodayView;

public class TimeSharingFragment$$ViewBinder<T extends dalnetro.risk.fragments.TimeSharingFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.stock_today_view, "field 'stockTodayView'");
    target.stockTodayView = finder.castView(view, R.id.stock_today_view, "field 'stockTodayView'");
  }

  @Override public void unbind(T target) {
    target.stockTodayView = null;
  }
}
