/*
 * Fills every view field of StockBigTrendtActivity with the view found under the matching id in
 * source through the supplied Finder, and clears the same fields again. bind takes the root to
 * search and the activity to fill. unbind drops those references. Both methods handle the same 22
 * fields in the same order, so a field added to one must also be added to the other.
 */
package dalnetro.risk.activitys;

import android.view.View;

import dalnetro.risk.R;

/**
 * The type parameter lets the same binder fill any subclass of StockBigTrendtActivity. It writes
 * only fields declared there, and those fields must be non-private for the direct assignments
 * below to compile.
 */
public class StockBigTrendtActivity$$ViewBinder<T extends dalnetro.risk.activitys.StockBigTrendtActivity> implements butterknife.ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView throws, naming the quoted field, when an id is not found in source. Binding
   * then stops at the first absent view, and the fields set before it stay filled. castView
   * converts the found view to the declared field type, and fails if the layout has a different
   * widget class under that id.
   */
  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_name, "field 'tvName'");
    target.tvName = finder.castView(view, R.id.tv_name, "field 'tvName'");
    view = finder.findRequiredView(source, R.id.tv_code, "field 'tvCode'");
    target.tvCode = finder.castView(view, R.id.tv_code, "field 'tvCode'");
    view = finder.findRequiredView(source, R.id.tv_current_price, "field 'tvCurrentPrice'");
    target.tvCurrentPrice = finder.castView(view, R.id.tv_current_price, "field 'tvCurrentPrice'");
    view = finder.findRequiredView(source, R.id.tv_change_rate, "field 'tvChangeRate'");
    target.tvChangeRate = finder.castView(view, R.id.tv_change_rate, "field 'tvChangeRate'");
    view = finder.findRequiredView(source, R.id.stock_history_view, "field 'stockHistoryView'");
    target.stockHistoryView = finder.castView(view, R.id.stock_history_view, "field 'stockHistoryView'");
    // stockHistoryLine is declared as plain View, so the found view is stored without a cast.
    view = finder.findRequiredView(source, R.id.stock_history_line, "field 'stockHistoryLine'");
    target.stockHistoryLine = view;
    view = finder.findRequiredView(source, R.id.stock_tip_date, "field 'stockTipDate'");
    target.stockTipDate = finder.castView(view, R.id.stock_tip_date, "field 'stockTipDate'");
    view = finder.findRequiredView(source, R.id.stock_tip_open, "field 'stockTipOpen'");
    target.stockTipOpen = finder.castView(view, R.id.stock_tip_open, "field 'stockTipOpen'");
    view = finder.findRequiredView(source, R.id.stock_tip_close, "field 'stockTipClose'");
    target.stockTipClose = finder.castView(view, R.id.stock_tip_close, "field 'stockTipClose'");
    view = finder.findRequiredView(source, R.id.stock_tip_high, "field 'stockTipHigh'");
    target.stockTipHigh = finder.castView(view, R.id.stock_tip_high, "field 'stockTipHigh'");
    view = finder.findRequiredView(source, R.id.stock_tip_low, "field 'stockTipLow'");
    target.stockTipLow = finder.castView(view, R.id.stock_tip_low, "field 'stockTipLow'");
    view = finder.findRequiredView(source, R.id.stock_tip_amount, "field 'stockTipAmount'");
    target.stockTipAmount = finder.castView(view, R.id.stock_tip_amount, "field 'stockTipAmount'");
    view = finder.findRequiredView(source, R.id.stock_tip_rate, "field 'stockTipRate'");
    target.stockTipRate = finder.castView(view, R.id.stock_tip_rate, "field 'stockTipRate'");
    view = finder.findRequiredView(source, R.id.stock_history_tip, "field 'stockHistoryTip'");
    target.stockHistoryTip = finder.castView(view, R.id.stock_history_tip, "field 'stockHistoryTip'");
    view = finder.findRequiredView(source, R.id.iv_poor, "field 'ivPoor'");
    target.ivPoor = finder.castView(view, R.id.iv_poor, "field 'ivPoor'");
    view = finder.findRequiredView(source, R.id.stock_history_motion, "field 'stockHistoryMotion'");
    target.stockHistoryMotion = finder.castView(view, R.id.stock_history_motion, "field 'stockHistoryMotion'");
    view = finder.findRequiredView(source, R.id.chengjiaoliang_big, "field 'chengjiaoliangBig'");
    target.chengjiaoliangBig = finder.castView(view, R.id.chengjiaoliang_big, "field 'chengjiaoliangBig'");
    view = finder.findRequiredView(source, R.id.macd_big, "field 'macdBig'");
    target.macdBig = finder.castView(view, R.id.macd_big, "field 'macdBig'");
    view = finder.findRequiredView(source, R.id.kdj_big, "field 'kdjBig'");
    target.kdjBig = finder.castView(view, R.id.kdj_big, "field 'kdjBig'");
    view = finder.findRequiredView(source, R.id.rsi_big, "field 'rsiBig'");
    target.rsiBig = finder.castView(view, R.id.rsi_big, "field 'rsiBig'");
    view = finder.findRequiredView(source, R.id.stock_history_exright, "field 'stockHistoryExright'");
    target.stockHistoryExright = finder.castView(view, R.id.stock_history_exright, "field 'stockHistoryExright'");
    view = finder.findRequiredView(source, R.id.stock_history_zoom, "field 'stockHistoryZoom'");
    target.stockHistoryZoom = finder.castView(view, R.id.stock_history_zoom, "field 'stockHistoryZoom'");
  }

  /**
   * Sets each of the 22 fields written by bind back to null. After this the activity must not use
   * those fields until bind runs again.
   */
  @Override public void unbind(T target) {
    target.tvName = null;
    target.tvCode = null;
    target.tvCurrentPrice = null;
    target.tvChangeRate = null;
    target.stockHistoryView = null;
    target.stockHistoryLine = null;
    target.stockTipDate = null;
    target.stockTipOpen = null;
    target.stockTipClose = null;
    target.stockTipHigh = null;
    target.stockTipLow = null;
    target.stockTipAmount = null;
    target.stockTipRate = null;
    target.stockHistoryTip = null;
    target.ivPoor = null;
    target.stockHistoryMotion = null;
    target.chengjiaoliangBig = null;
    target.macdBig = null;
    target.kdjBig = null;
    target.rsiBig = null;
    target.stockHistoryExright = null;
    target.stockHistoryZoom = null;
  }
}
