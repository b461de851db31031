/*
 * Connects MyBuyProductActivity to the views of its layout. bind looks up each view by its
 * resource id in source and stores it, cast to the field's declared type, in the matching field of
 * the activity. unbind clears the same fields. The activity reads these fields in initLayout, in
 * the handler and in its list methods, so bind has to finish before any of them run, and no field
 * should be used after unbind.
 */
package dalnetro.risk.activitys;

import android.view.View;

import butterknife.ButterKnife;

import dalnetro.risk.R;

/**
 * T is bounded by MyBuyProductActivity, so this binder also accepts subclasses and fills the
 * fields they inherit in the same way.
 */
public class MyBuyProductActivity$$ViewBinder<T extends dalnetro.risk.activitys.MyBuyProductActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each view is first fetched with findRequiredView and then cast with castView. The quoted field
   * name is used only to build the error message. If source lacks one of these ids, or the view's
   * class doesn't fit the field, binding stops with an exception instead of leaving a null field.
   */
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    // One scratch variable is reused for every lookup; it holds the raw View between the find and
    // the cast.
    View view;
    view = finder.findRequiredView(source, R.id.iv_back, "field 'ivBack'");
    target.ivBack = finder.castView(view, R.id.iv_back, "field 'ivBack'");
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.layout_nav, "field 'layoutNav'");
    target.layoutNav = finder.castView(view, R.id.layout_nav, "field 'layoutNav'");
    // Three blocks follow, tied together by the suffix 1, 2 or 3. Each binds an arrow image, a
    // search entry, a ListView, a no-data layout, an image and two history layouts.
    view = finder.findRequiredView(source, R.id.iv_arrows1, "field 'ivArrows1'");
    target.ivArrows1 = finder.castView(view, R.id.iv_arrows1, "field 'ivArrows1'");
    // castView checks this view against TextView, the field's declared type, and the other two
    // search entries below are checked the same way. Changing the widget in the layout means
    // changing the field type too.
    view = finder.findRequiredView(source, R.id.iv_search_gaoshou, "field 'ivSearchGaoshou'");
    target.ivSearchGaoshou = finder.castView(view, R.id.iv_search_gaoshou, "field 'ivSearchGaoshou'");
    view = finder.findRequiredView(source, R.id.my_listView1, "field 'myListView1'");
    target.myListView1 = finder.castView(view, R.id.my_listView1, "field 'myListView1'");
    view = finder.findRequiredView(source, R.id.layout_nodata1, "field 'layoutNodata1'");
    target.layoutNodata1 = finder.castView(view, R.id.layout_nodata1, "field 'layoutNodata1'");
    // textView16 is bound only in the first block; the second and third blocks have no
    // counterpart.
    view = finder.findRequiredView(source, R.id.textView16, "field 'textView16'");
    target.textView16 = finder.castView(view, R.id.textView16, "field 'textView16'");
    view = finder.findRequiredView(source, R.id.imageView11, "field 'imageView11'");
    target.imageView11 = finder.castView(view, R.id.imageView11, "field 'imageView11'");
    view = finder.findRequiredView(source, R.id.layout_history1, "field 'layoutHistory1'");
    target.layoutHistory1 = finder.castView(view, R.id.layout_history1, "field 'layoutHistory1'");
    view = finder.findRequiredView(source, R.id.layout_his1, "field 'layoutHis1'");
    target.layoutHis1 = finder.castView(view, R.id.layout_his1, "field 'layoutHis1'");
    view = finder.findRequiredView(source, R.id.iv_arrows2, "field 'ivArrows2'");
    target.ivArrows2 = finder.castView(view, R.id.iv_arrows2, "field 'ivArrows2'");
    view = finder.findRequiredView(source, R.id.iv_search_caopanshou, "field 'ivSearchCaopanshou'");
    target.ivSearchCaopanshou = finder.castView(view, R.id.iv_search_caopanshou, "field 'ivSearchCaopanshou'");
    view = finder.findRequiredView(source, R.id.my_listView2, "field 'myListView2'");
    target.myListView2 = finder.castView(view, R.id.my_listView2, "field 'myListView2'");
    view = finder.findRequiredView(source, R.id.layout_nodata2, "field 'layoutNodata2'");
    target.layoutNodata2 = finder.castView(view, R.id.layout_nodata2, "field 'layoutNodata2'");
    view = finder.findRequiredView(source, R.id.imageView12, "field 'imageView12'");
    target.imageView12 = finder.castView(view, R.id.imageView12, "field 'imageView12'");
    view = finder.findRequiredView(source, R.id.layout_history2, "field 'layoutHistory2'");
    target.layoutHistory2 = finder.castView(view, R.id.layout_history2, "field 'layoutHistory2'");
    view = finder.findRequiredView(source, R.id.layout_his2, "field 'layoutHis2'");
    target.layoutHis2 = finder.castView(view, R.id.layout_his2, "field 'layoutHis2'");
    view = finder.findRequiredView(source, R.id.iv_arrows3, "field 'ivArrows3'");
    target.ivArrows3 = finder.castView(view, R.id.iv_arrows3, "field 'ivArrows3'");
    view = finder.findRequiredView(source, R.id.iv_search_ggzj, "field 'ivSearchGgzj'");
    target.ivSearchGgzj = finder.castView(view, R.id.iv_search_ggzj, "field 'ivSearchGgzj'");
    view = finder.findRequiredView(source, R.id.my_listView3, "field 'myListView3'");
    target.myListView3 = finder.castView(view, R.id.my_listView3, "field 'myListView3'");
    view = finder.findRequiredView(source, R.id.layout_nodata3, "field 'layoutNodata3'");
    target.layoutNodata3 = finder.castView(view, R.id.layout_nodata3, "field 'layoutNodata3'");
    view = finder.findRequiredView(source, R.id.imageView13, "field 'imageView13'");
    target.imageView13 = finder.castView(view, R.id.imageView13, "field 'imageView13'");
    view = finder.findRequiredView(source, R.id.layout_history3, "field 'layoutHistory3'");
    target.layoutHistory3 = finder.castView(view, R.id.layout_history3, "field 'layoutHistory3'");
    view = finder.findRequiredView(source, R.id.layout_his3, "field 'layoutHis3'");
    target.layoutHis3 = finder.castView(view, R.id.layout_his3, "field 'layoutHis3'");
    view = finder.findRequiredView(source, R.id.scrollView, "field 'scrollView'");
    target.scrollView = finder.castView(view, R.id.scrollView, "field 'scrollView'");
    // The id is swipe_container but the field is mRefreshLayout, and the description names the
    // field, so an error here points at mRefreshLayout.
    view = finder.findRequiredView(source, R.id.swipe_container, "field 'mRefreshLayout'");
    target.mRefreshLayout = finder.castView(view, R.id.swipe_container, "field 'mRefreshLayout'");
  }

  /**
   * Sets every field that bind assigned back to null, in the same order, so the activity stops
   * holding the views. Any later use of one of these fields fails with a NullPointerException.
   */
  @Override public void unbind(T target) {
    target.ivBack = null;
    target.tvTitle = null;
    target.layoutNav = null;
    target.ivArrows1 = null;
    target.ivSearchGaoshou = null;
    target.myListView1 = null;
    target.layoutNodata1 = null;
    target.textView16 = null;
    target.imageView11 = null;
    target.layoutHistory1 = null;
    target.layoutHis1 = null;
    target.ivArrows2 = null;
    target.ivSearchCaopanshou = null;
    target.myListView2 = null;
    target.layoutNodata2 = null;
    target.imageView12 = null;
    target.layoutHistory2 = null;
    target.layoutHis2 = null;
    target.ivArrows3 = null;
    target.ivSearchGgzj = null;
    target.myListView3 = null;
    target.layoutNodata3 = null;
    target.imageView13 = null;
    target.layoutHistory3 = null;
    target.layoutHis3 = null;
    target.scrollView = null;
    target.mRefreshLayout = null;
  }
}
