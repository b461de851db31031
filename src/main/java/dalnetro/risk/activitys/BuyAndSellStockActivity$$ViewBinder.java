/*
 * Connects the buy/sell screen's view fields to the widgets of its inflated layout. bind looks up
 * each required widget by resource id in the source, casts it to the declared type of the matching
 * field, and stores it on the target. unbind later sets the same fields back to null, so the
 * target stops holding the widgets. bind must run after the layout exists, and the fields hold
 * widgets only between bind and unbind. Every lookup also passes a string naming the field, so a
 * failed lookup or cast reports which field caused it.
 */
package dalnetro.risk.activitys;

import android.view.View;

import butterknife.ButterKnife;

import dalnetro.risk.R;

/**
 * Typed on the activity or a subclass of it. This lets the assignments below write the activity's
 * package-private fields directly, which works only while this class and the activity share a
 * package.
 */
public class BuyAndSellStockActivity$$ViewBinder<T extends dalnetro.risk.activitys.BuyAndSellStockActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Binds the fields in a fixed order, with one lookup-and-cast pair per field. findRequiredView
   * throws when the id is missing from the source. castView throws when the widget found does not
   * match the field's declared type. A renamed id or a changed widget class in the layout
   * therefore fails here, the first time the screen binds, instead of later as a null or a wrong
   * cast somewhere else.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // Holds each looked-up widget only until it is cast. Only the cast result is kept on the
    // target.
    View view;
    // Header row: the back and refresh icons, the title that initLayout sets per mode, and the
    // stock box that opens the search screen when clicked.
    view = finder.findRequiredView(source, R.id.iv_back, "field 'ivBack'");
    target.ivBack = finder.castView(view, R.id.iv_back, "field 'ivBack'");
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.iv_refush, "field 'ivRefush'");
    target.ivRefush = finder.castView(view, R.id.iv_refush, "field 'ivRefush'");
    view = finder.findRequiredView(source, R.id.edit_name, "field 'editName'");
    target.editName = finder.castView(view, R.id.edit_name, "field 'editName'");
    // The latest price and the two limit-price labels. showBuyAndSell fills these from the quote
    // and the limits it computes.
    view = finder.findRequiredView(source, R.id.tv_1, "field 'tv1'");
    target.tv1 = finder.castView(view, R.id.tv_1, "field 'tv1'");
    view = finder.findRequiredView(source, R.id.tv_new, "field 'tvNew'");
    target.tvNew = finder.castView(view, R.id.tv_new, "field 'tvNew'");
    view = finder.findRequiredView(source, R.id.tv_2, "field 'tv2'");
    target.tv2 = finder.castView(view, R.id.tv_2, "field 'tv2'");
    view = finder.findRequiredView(source, R.id.tv_zhangting, "field 'tvZhangting'");
    target.tvZhangting = finder.castView(view, R.id.tv_zhangting, "field 'tvZhangting'");
    view = finder.findRequiredView(source, R.id.tv_3, "field 'tv3'");
    target.tv3 = finder.castView(view, R.id.tv_3, "field 'tv3'");
    view = finder.findRequiredView(source, R.id.tv_dieting, "field 'tvDieting'");
    target.tvDieting = finder.castView(view, R.id.tv_dieting, "field 'tvDieting'");
    // The five sell-side rows, each a row label, a price field and an amount field. showBuyAndSell
    // fills them from the stock's Sell array, level by level.
    view = finder.findRequiredView(source, R.id.mai_out_yi, "field 'maiOutYi'");
    target.maiOutYi = finder.castView(view, R.id.mai_out_yi, "field 'maiOutYi'");
    view = finder.findRequiredView(source, R.id.sp1, "field 'sp1'");
    target.sp1 = finder.castView(view, R.id.sp1, "field 'sp1'");
    view = finder.findRequiredView(source, R.id.sa1, "field 'sa1'");
    target.sa1 = finder.castView(view, R.id.sa1, "field 'sa1'");
    view = finder.findRequiredView(source, R.id.mai_out_er, "field 'maiOutEr'");
    target.maiOutEr = finder.castView(view, R.id.mai_out_er, "field 'maiOutEr'");
    view = finder.findRequiredView(source, R.id.sp2, "field 'sp2'");
    target.sp2 = finder.castView(view, R.id.sp2, "field 'sp2'");
    view = finder.findRequiredView(source, R.id.sa2, "field 'sa2'");
    target.sa2 = finder.castView(view, R.id.sa2, "field 'sa2'");
    view = finder.findRequiredView(source, R.id.mai_out_san, "field 'maiOutSan'");
    target.maiOutSan = finder.castView(view, R.id.mai_out_san, "field 'maiOutSan'");
    view = finder.findRequiredView(source, R.id.sp3, "field 'sp3'");
    target.sp3 = finder.castView(view, R.id.sp3, "field 'sp3'");
    view = finder.findRequiredView(source, R.id.sa3, "field 'sa3'");
    target.sa3 = finder.castView(view, R.id.sa3, "field 'sa3'");
    view = finder.findRequiredView(source, R.id.mai_out_si, "field 'maiOutSi'");
    target.maiOutSi = finder.castView(view, R.id.mai_out_si, "field 'maiOutSi'");
    view = finder.findRequiredView(source, R.id.sp4, "field 'sp4'");
    target.sp4 = finder.castView(view, R.id.sp4, "field 'sp4'");
    view = finder.findRequiredView(source, R.id.sa4, "field 'sa4'");
    target.sa4 = finder.castView(view, R.id.sa4, "field 'sa4'");
    view = finder.findRequiredView(source, R.id.mai_out_wu, "field 'maiOutWu'");
    target.maiOutWu = finder.castView(view, R.id.mai_out_wu, "field 'maiOutWu'");
    view = finder.findRequiredView(source, R.id.sp5, "field 'sp5'");
    target.sp5 = finder.castView(view, R.id.sp5, "field 'sp5'");
    view = finder.findRequiredView(source, R.id.sa5, "field 'sa5'");
    target.sa5 = finder.castView(view, R.id.sa5, "field 'sa5'");
    // The five buy-side rows with the same row shape, filled from the stock's Buy array. The first
    // row id uses a word and the later ones use digits, and the lookups follow the ids exactly as
    // the layout defines them.
    view = finder.findRequiredView(source, R.id.mai_in_yi, "field 'maiInYi'");
    target.maiInYi = finder.castView(view, R.id.mai_in_yi, "field 'maiInYi'");
    view = finder.findRequiredView(source, R.id.bp1, "field 'bp1'");
    target.bp1 = finder.castView(view, R.id.bp1, "field 'bp1'");
    view = finder.findRequiredView(source, R.id.ba1, "field 'ba1'");
    target.ba1 = finder.castView(view, R.id.ba1, "field 'ba1'");
    view = finder.findRequiredView(source, R.id.mai_in_2, "field 'maiIn2'");
    target.maiIn2 = finder.castView(view, R.id.mai_in_2, "field 'maiIn2'");
    view = finder.findRequiredView(source, R.id.bp2, "field 'bp2'");
    target.bp2 = finder.castView(view, R.id.bp2, "field 'bp2'");
    view = finder.findRequiredView(source, R.id.ba2, "field 'ba2'");
    target.ba2 = finder.castView(view, R.id.ba2, "field 'ba2'");
    view = finder.findRequiredView(source, R.id.mai_in_3, "field 'maiIn3'");
    target.maiIn3 = finder.castView(view, R.id.mai_in_3, "field 'maiIn3'");
    view = finder.findRequiredView(source, R.id.bp3, "field 'bp3'");
    target.bp3 = finder.castView(view, R.id.bp3, "field 'bp3'");
    view = finder.findRequiredView(source, R.id.ba3, "field 'ba3'");
    target.ba3 = finder.castView(view, R.id.ba3, "field 'ba3'");
    view = finder.findRequiredView(source, R.id.mai_in_4, "field 'maiIn4'");
    target.maiIn4 = finder.castView(view, R.id.mai_in_4, "field 'maiIn4'");
    view = finder.findRequiredView(source, R.id.bp4, "field 'bp4'");
    target.bp4 = finder.castView(view, R.id.bp4, "field 'bp4'");
    view = finder.findRequiredView(source, R.id.ba4, "field 'ba4'");
    target.ba4 = finder.castView(view, R.id.ba4, "field 'ba4'");
    view = finder.findRequiredView(source, R.id.mai_in_5, "field 'maiIn5'");
    target.maiIn5 = finder.castView(view, R.id.mai_in_5, "field 'maiIn5'");
    view = finder.findRequiredView(source, R.id.bp5, "field 'bp5'");
    target.bp5 = finder.castView(view, R.id.bp5, "field 'bp5'");
    view = finder.findRequiredView(source, R.id.ba5, "field 'ba5'");
    target.ba5 = finder.castView(view, R.id.ba5, "field 'ba5'");
    // Price and quantity steppers with their edit boxes, plus the buttons for the full, half and
    // third quantity. These are the controls onClick reads and updates.
    view = finder.findRequiredView(source, R.id.iv_add_price, "field 'ivAddPrice'");
    target.ivAddPrice = finder.castView(view, R.id.iv_add_price, "field 'ivAddPrice'");
    view = finder.findRequiredView(source, R.id.iv_subtract_price, "field 'ivSubtractPrice'");
    target.ivSubtractPrice = finder.castView(view, R.id.iv_subtract_price, "field 'ivSubtractPrice'");
    view = finder.findRequiredView(source, R.id.edit_price, "field 'editPrice'");
    target.editPrice = finder.castView(view, R.id.edit_price, "field 'editPrice'");
    view = finder.findRequiredView(source, R.id.iv_add_number, "field 'ivAddNumber'");
    target.ivAddNumber = finder.castView(view, R.id.iv_add_number, "field 'ivAddNumber'");
    view = finder.findRequiredView(source, R.id.iv_subtract_number, "field 'ivSubtractNumber'");
    target.ivSubtractNumber = finder.castView(view, R.id.iv_subtract_number, "field 'ivSubtractNumber'");
    view = finder.findRequiredView(source, R.id.edit_number, "field 'editNumber'");
    target.editNumber = finder.castView(view, R.id.edit_number, "field 'editNumber'");
    view = finder.findRequiredView(source, R.id.btn_all, "field 'btnAll'");
    target.btnAll = finder.castView(view, R.id.btn_all, "field 'btnAll'");
    view = finder.findRequiredView(source, R.id.btn_21, "field 'btn21'");
    target.btn21 = finder.castView(view, R.id.btn_21, "field 'btn21'");
    view = finder.findRequiredView(source, R.id.btn_31, "field 'btn31'");
    target.btn31 = finder.castView(view, R.id.btn_31, "field 'btn31'");
    // Labels whose text initLayout switches between buy and sell wording. tvPrice and tvNumber are
    // filled once the trade account arrives.
    view = finder.findRequiredView(source, R.id.tv_4, "field 'tv4'");
    target.tv4 = finder.castView(view, R.id.tv_4, "field 'tv4'");
    view = finder.findRequiredView(source, R.id.tv_price, "field 'tvPrice'");
    target.tvPrice = finder.castView(view, R.id.tv_price, "field 'tvPrice'");
    view = finder.findRequiredView(source, R.id.tv_number, "field 'tvNumber'");
    target.tvNumber = finder.castView(view, R.id.tv_number, "field 'tvNumber'");
    view = finder.findRequiredView(source, R.id.tv5, "field 'tv5'");
    target.tv5 = finder.castView(view, R.id.tv5, "field 'tv5'");
    view = finder.findRequiredView(source, R.id.btn_trade, "field 'btnTrade'");
    target.btnTrade = finder.castView(view, R.id.btn_trade, "field 'btnTrade'");
    // The progress bar, hidden once a quote is drawn, and the percent-change label next to the
    // latest price.
    view = finder.findRequiredView(source, R.id.p_loading, "field 'pLoading'");
    target.pLoading = finder.castView(view, R.id.p_loading, "field 'pLoading'");
    view = finder.findRequiredView(source, R.id.tv_change, "field 'tvChange'");
    target.tvChange = finder.castView(view, R.id.tv_change, "field 'tvChange'");
  }

  /**
   * Clears every field that bind assigns, in the same order. After this call, any code that
   * reaches the widgets through the target finds null instead of a view from a layout that may be
   * gone.
   */
  @Override public void unbind(T target) {
    target.ivBack = null;
    target.tvTitle = null;
    target.ivRefush = null;
    target.editName = null;
    target.tv1 = null;
    target.tvNew = null;
    target.tv2 = null;
    target.tvZhangting = null;
    target.tv3 = null;
    target.tvDieting = null;
    target.maiOutYi = null;
    target.sp1 = null;
    target.sa1 = null;
    target.maiOutEr = null;
    target.sp2 = null;
    target.sa2 = null;
    target.maiOutSan = null;
    target.sp3 = null;
    target.sa3 = null;
    target.maiOutSi = null;
    target.sp4 = null;
    target.sa4 = null;
    target.maiOutWu = null;
    target.sp5 = null;
    target.sa5 = null;
    target.maiInYi = null;
    target.bp1 = null;
    target.ba1 = null;
    target.maiIn2 = null;
    target.bp2 = null;
    target.ba2 = null;
    target.maiIn3 = null;
    target.bp3 = null;
    target.ba3 = null;
    target.maiIn4 = null;
    target.bp4 = null;
    target.ba4 = null;
    target.maiIn5 = null;
    target.bp5 = null;
    target.ba5 = null;
    target.ivAddPrice = null;
    target.ivSubtractPrice = null;
    target.editPrice = null;
    target.ivAddNumber = null;
    target.ivSubtractNumber = null;
    target.editNumber = null;
    target.btnAll = null;
    target.btn21 = null;
    target.btn31 = null;
    target.tv4 = null;
    target.tvPrice = null;
    target.tvNumber = null;
    target.tv5 = null;
    target.btnTrade = null;
    target.pLoading = null;
    target.tvChange = null;
  }
}
