/*
 * Copies the views of an inflated StockDetailActivity layout into the activity's fields, so the
 * activity can use them without its own lookups. bind looks up each required view by resource id
 * in the source and stores it, casting it to the field's declared type. unbind sets the same
 * fields back to null. The quoted field names are the descriptions ButterKnife puts in its error
 * when a view is missing or has the wrong type. bind must run after the layout exists and before
 * the activity touches any of these fields.
 */
package dalnetro.risk.activitys;

import android.view.View;

import butterknife.ButterKnife;

import dalnetro.risk.R;

/**
 * Generic over T, so subclasses of StockDetailActivity reuse the same binding; it writes
 * package-private fields directly, which only works from the same package.
 */
public class StockDetailActivity$$ViewBinder<T extends StockDetailActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * One local view is reused for every lookup; findRequiredView fails with the quoted field name
   * when an id is absent, so a layout that drops any of these ids breaks the screen at bind time
   * rather than at first use.
   */
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_back, "field 'ivBack'");
    target.ivBack = finder.castView(view, R.id.iv_back, "field 'ivBack'");
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvStockname'");
    target.tvStockname = finder.castView(view, R.id.tv_title, "field 'tvStockname'");
    view = finder.findRequiredView(source, R.id.iv_search, "field 'ivSearch'");
    target.ivSearch = finder.castView(view, R.id.iv_search, "field 'ivSearch'");
    view = finder.findRequiredView(source, R.id.btn_f10, "field 'btnF10'");
    target.btnF10 = finder.castView(view, R.id.btn_f10, "field 'btnF10'");
    view = finder.findRequiredView(source, R.id.btn_gusou, "field 'btnGusou'");
    target.btnGusou = finder.castView(view, R.id.btn_gusou, "field 'btnGusou'");
    view = finder.findRequiredView(source, R.id.line1, "field 'line1'");
    // line1, line2 and line3 are declared as plain View, so they are assigned without a cast;
    // line2 and line3 below follow the same rule.
    target.line1 = view;
    view = finder.findRequiredView(source, R.id.layout_tab1, "field 'layoutTab1'");
    target.layoutTab1 = finder.castView(view, R.id.layout_tab1, "field 'layoutTab1'");
    view = finder.findRequiredView(source, R.id.line2, "field 'line2'");
    target.line2 = view;
    view = finder.findRequiredView(source, R.id.layout_tab2, "field 'layoutTab2'");
    target.layoutTab2 = finder.castView(view, R.id.layout_tab2, "field 'layoutTab2'");
    view = finder.findRequiredView(source, R.id.line3, "field 'line3'");
    target.line3 = view;
    view = finder.findRequiredView(source, R.id.layout_tab3, "field 'layoutTab3'");
    target.layoutTab3 = finder.castView(view, R.id.layout_tab3, "field 'layoutTab3'");
    view = finder.findRequiredView(source, R.id.frame_content, "field 'frameContent'");
    // frameContent is the container the activity later replaces with one of its three chart
    // fragments, so this id must exist before any fragment transaction runs.
    target.frameContent = finder.castView(view, R.id.frame_content, "field 'frameContent'");
    view = finder.findRequiredView(source, R.id.layout_tab6, "field 'layoutTab6'");
    target.layoutTab6 = finder.castView(view, R.id.layout_tab6, "field 'layoutTab6'");
    view = finder.findRequiredView(source, R.id.layout_tab7, "field 'layoutTab7'");
    target.layoutTab7 = finder.castView(view, R.id.layout_tab7, "field 'layoutTab7'");
    view = finder.findRequiredView(source, R.id.layout_tab8, "field 'layoutTab8'");
    target.layoutTab8 = finder.castView(view, R.id.layout_tab8, "field 'layoutTab8'");
    view = finder.findRequiredView(source, R.id.layout_tab9, "field 'layoutTab9'");
    target.layoutTab9 = finder.castView(view, R.id.layout_tab9, "field 'layoutTab9'");
    view = finder.findRequiredView(source, R.id.scrollView, "field 'scrollView'");
    target.scrollView = finder.castView(view, R.id.scrollView, "field 'scrollView'");
    view = finder.findRequiredView(source, R.id.layout_bg, "field 'layout_bg'");
    target.layout_bg = finder.castView(view, R.id.layout_bg, "field 'layout_bg'");
    view = finder.findRequiredView(source, R.id.iv_arrows, "field 'ivArrows'");
    target.ivArrows = finder.castView(view, R.id.iv_arrows, "field 'ivArrows'");
    view = finder.findRequiredView(source, R.id.qa_more, "field 'qaMore'");
    target.qaMore = finder.castView(view, R.id.qa_more, "field 'qaMore'");
    view = finder.findRequiredView(source, R.id.my_listView1, "field 'myListView1'");
    // myListView1 is cast to the custom MyListView type, so the view at my_listView1 must be that
    // class or a subclass, or castView fails here.
    target.myListView1 = finder.castView(view, R.id.my_listView1, "field 'myListView1'");
    view = finder.findRequiredView(source, R.id.iv_arrows1, "field 'ivArrows1'");
    target.ivArrows1 = finder.castView(view, R.id.iv_arrows1, "field 'ivArrows1'");
    view = finder.findRequiredView(source, R.id.kit_more, "field 'kitMore'");
    target.kitMore = finder.castView(view, R.id.kit_more, "field 'kitMore'");
    view = finder.findRequiredView(source, R.id.layout_no_qa, "field 'layoutNoqa'");
    target.layoutNoqa = finder.castView(view, R.id.layout_no_qa, "field 'layoutNoqa'");
    view = finder.findRequiredView(source, R.id.layout_no_kit, "field 'layoutNokit'");
    target.layoutNokit = finder.castView(view, R.id.layout_no_kit, "field 'layoutNokit'");
    view = finder.findRequiredView(source, R.id.my_listView2, "field 'myListView2'");
    // myListView2 is bound as a plain ListView; the two list fields have different declared types
    // even though they sit side by side in the layout.
    target.myListView2 = finder.castView(view, R.id.my_listView2, "field 'myListView2'");
  }

  /**
   * Drops every reference taken in bind, so the torn-down layout's views are not held through the
   * activity; any field use after this sees null.
   */
  @Override public void unbind(T target) {
    target.ivBack = null;
    target.tvStockname = null;
    target.ivSearch = null;
    target.btnF10 = null;
    target.btnGusou = null;
    target.line1 = null;
    target.layoutTab1 = null;
    target.line2 = null;
    target.layoutTab2 = null;
    target.line3 = null;
    target.layoutTab3 = null;
    target.frameContent = null;
    target.layoutTab6 = null;
    target.layoutTab7 = null;
    target.layoutTab8 = null;
    target.layoutTab9 = null;
    target.scrollView = null;
    target.layout_bg = null;
    target.ivArrows = null;
    target.qaMore = null;
    target.myListView1 = null;
    target.ivArrows1 = null;
    target.kitMore = null;
    target.layoutNoqa = null;
    target.layoutNokit = null;
    target.myListView2 = null;
  }
}
