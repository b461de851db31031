/*
 * Connects each view field of UserTab2Fragment to its view in an inflated layout, and detaches
 * them again. bind looks up each id in the source through the ButterKnife Finder, which fails with
 * the quoted field description when a required view is absent. It then casts the view to the
 * field's declared type. unbind clears the same twenty fields. bind must run before the fragment
 * reads any of these fields, and the fields are null again after unbind.
 */
package dalnetro.risk.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import dalnetro.risk.R;

public class UserTab2Fragment$$ViewBinder<T extends dalnetro.risk.fragments.UserTab2Fragment> implements ButterKnife.ViewBinder<T> {
  /**
   * One local view is reused for every lookup. The casts follow the fragment's field types, so a
   * layout view whose type differs from its field fails here at bind time rather than later when
   * the field is used.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.textView31, "field 'textView31'");
    target.textView31 = finder.castView(view, R.id.textView31, "field 'textView31'");
    view = finder.findRequiredView(source, R.id.tv_product_count, "field 'tvProductCount'");
    target.tvProductCount = finder.castView(view, R.id.tv_product_count, "field 'tvProductCount'");
    view = finder.findRequiredView(source, R.id.textView32, "field 'textView32'");
    target.textView32 = finder.castView(view, R.id.textView32, "field 'textView32'");
    view = finder.findRequiredView(source, R.id.tv_win_rate, "field 'tvWinRate'");
    target.tvWinRate = finder.castView(view, R.id.tv_win_rate, "field 'tvWinRate'");
    view = finder.findRequiredView(source, R.id.textView33, "field 'textView33'");
    target.textView33 = finder.castView(view, R.id.textView33, "field 'textView33'");
    view = finder.findRequiredView(source, R.id.tv_nhsy, "field 'tvNhsy'");
    target.tvNhsy = finder.castView(view, R.id.tv_nhsy, "field 'tvNhsy'");
    view = finder.findRequiredView(source, R.id.my_listView1, "field 'myListView1'");
    target.myListView1 = finder.castView(view, R.id.my_listView1, "field 'myListView1'");
    view = finder.findRequiredView(source, R.id.layout_nodata1, "field 'layoutNodata1'");
    target.layoutNodata1 = finder.castView(view, R.id.layout_nodata1, "field 'layoutNodata1'");
    view = finder.findRequiredView(source, R.id.imageView12, "field 'imageView12'");
    target.imageView12 = finder.castView(view, R.id.imageView12, "field 'imageView12'");
    view = finder.findRequiredView(source, R.id.layout_history2, "field 'layoutHistory2'");
    target.layoutHistory2 = finder.castView(view, R.id.layout_history2, "field 'layoutHistory2'");
    view = finder.findRequiredView(source, R.id.layout_his1, "field 'layoutHis1'");
    target.layoutHis1 = finder.castView(view, R.id.layout_his1, "field 'layoutHis1'");
    view = finder.findRequiredView(source, R.id.iv_arrows2, "field 'ivArrows2'");
    target.ivArrows2 = finder.castView(view, R.id.iv_arrows2, "field 'ivArrows2'");
    // ivSearchCaopanshou is declared as a TextView in the fragment, so this cast expects a
    // TextView despite the iv prefix.
    view = finder.findRequiredView(source, R.id.iv_search_caopanshou, "field 'ivSearchCaopanshou'");
    target.ivSearchCaopanshou = finder.castView(view, R.id.iv_search_caopanshou, "field 'ivSearchCaopanshou'");
    view = finder.findRequiredView(source, R.id.my_listView2, "field 'myListView2'");
    target.myListView2 = finder.castView(view, R.id.my_listView2, "field 'myListView2'");
    view = finder.findRequiredView(source, R.id.layout_nodata2, "field 'layoutNodata2'");
    target.layoutNodata2 = finder.castView(view, R.id.layout_nodata2, "field 'layoutNodata2'");
    // The id imageView2 feeds the field imageView1. The description string names the field, not
    // the id, so an error raised here mentions imageView1.
    view = finder.findRequiredView(source, R.id.imageView2, "field 'imageView1'");
    target.imageView1 = finder.castView(view, R.id.imageView2, "field 'imageView1'");
    view = finder.findRequiredView(source, R.id.layout_history, "field 'layoutHistory'");
    target.layoutHistory = finder.castView(view, R.id.layout_history, "field 'layoutHistory'");
    view = finder.findRequiredView(source, R.id.layout_his2, "field 'layoutHis2'");
    target.layoutHis2 = finder.castView(view, R.id.layout_his2, "field 'layoutHis2'");
    view = finder.findRequiredView(source, R.id.layout_1, "field 'layout_1'");
    target.layout_1 = finder.castView(view, R.id.layout_1, "field 'layout_1'");
    // layout_2 is an ImageView in the fragment, while layout_1 above is a RelativeLayout.
    view = finder.findRequiredView(source, R.id.layout_2, "field 'layout_2'");
    target.layout_2 = finder.castView(view, R.id.layout_2, "field 'layout_2'");
  }

  /**
   * Clears, in the same order, every field that bind set, so the fragment keeps no reference to
   * the views of a discarded layout. Code that runs after this sees null fields.
   */
  @Override public void unbind(T target) {
    target.textView31 = null;
    target.tvProductCount = null;
    target.textView32 = null;
    target.tvWinRate = null;
    target.textView33 = null;
    target.tvNhsy = null;
    target.myListView1 = null;
    target.layoutNodata1 = null;
    target.imageView12 = null;
    target.layoutHistory2 = null;
    target.layoutHis1 = null;
    target.ivArrows2 = null;
    target.ivSearchCaopanshou = null;
    target.myListView2 = null;
    target.layoutNodata2 = null;
    target.imageView1 = null;
    target.layoutHistory = null;
    target.layoutHis2 = null;
    target.layout_1 = null;
    target.layout_2 = null;
  }
}
