/*
 * Binds each view field of UserTab3Fragment to its view in an inflated layout, and clears those
 * fields again. bind looks up every id through the Finder as a required view, then casts it to the
 * type of the field that receives it. unbind sets the same twenty-one fields back to null. The
 * fragment must not use any of these fields before bind has run or after unbind, and each entry
 * here matches one @Bind field declared in the fragment.
 */
package dalnetro.risk.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;

import dalnetro.risk.R;

/**
 * Fields are assigned through the type parameter T, so this binder also fills any subclass of
 * UserTab3Fragment.
 */
public class UserTab3Fragment$$ViewBinder<T extends dalnetro.risk.fragments.UserTab3Fragment> implements ButterKnife.ViewBinder<T> {
  /**
   * source is the object the Finder searches for ids. findRequiredView fails when an id is absent,
   * so the inflated layout must contain every id below. The quoted string names the field in that
   * failure message.
   */
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup, and each lookup is followed at once by the cast into
    // its field.
    View view;
    view = finder.findRequiredView(source, R.id.scrollView, "field 'scrollView'");
    // castView converts the found view to the declared field type, so the view with id scrollView
    // must be a ScrollView; the same holds for every pair below.
    target.scrollView = finder.castView(view, R.id.scrollView, "field 'scrollView'");
    view = finder.findRequiredView(source, R.id.textView311, "field 'textView311'");
    target.textView311 = finder.castView(view, R.id.textView311, "field 'textView311'");
    view = finder.findRequiredView(source, R.id.tv_kit_count, "field 'tvKitCount'");
    target.tvKitCount = finder.castView(view, R.id.tv_kit_count, "field 'tvKitCount'");
    view = finder.findRequiredView(source, R.id.textView322, "field 'textView322'");
    target.textView322 = finder.castView(view, R.id.textView322, "field 'textView322'");
    view = finder.findRequiredView(source, R.id.tv_kitwin_rate, "field 'tvKitwinRate'");
    target.tvKitwinRate = finder.castView(view, R.id.tv_kitwin_rate, "field 'tvKitwinRate'");
    view = finder.findRequiredView(source, R.id.textView333, "field 'textView333'");
    target.textView333 = finder.castView(view, R.id.textView333, "field 'textView333'");
    view = finder.findRequiredView(source, R.id.tv_average_rise, "field 'tvAverageRise'");
    target.tvAverageRise = finder.castView(view, R.id.tv_average_rise, "field 'tvAverageRise'");
    view = finder.findRequiredView(source, R.id.my_listView1, "field 'myListView1'");
    target.myListView1 = finder.castView(view, R.id.my_listView1, "field 'myListView1'");
    view = finder.findRequiredView(source, R.id.layout_nodata1, "field 'layoutNodata1'");
    target.layoutNodata1 = finder.castView(view, R.id.layout_nodata1, "field 'layoutNodata1'");
    view = finder.findRequiredView(source, R.id.imageView13, "field 'imageView13'");
    target.imageView13 = finder.castView(view, R.id.imageView13, "field 'imageView13'");
    view = finder.findRequiredView(source, R.id.layout_history3, "field 'layoutHistory3'");
    target.layoutHistory3 = finder.castView(view, R.id.layout_history3, "field 'layoutHistory3'");
    view = finder.findRequiredView(source, R.id.layout_his1, "field 'layoutHis1'");
    target.layoutHis1 = finder.castView(view, R.id.layout_his1, "field 'layoutHis1'");
    view = finder.findRequiredView(source, R.id.iv_arrows3, "field 'ivArrows3'");
    target.ivArrows3 = finder.castView(view, R.id.iv_arrows3, "field 'ivArrows3'");
    view = finder.findRequiredView(source, R.id.iv_search_ggzj, "field 'ivSearchGgzj'");
    // ivSearchGgzj is declared as a TextView in the fragment, so the view with id iv_search_ggzj
    // is cast to TextView.
    target.ivSearchGgzj = finder.castView(view, R.id.iv_search_ggzj, "field 'ivSearchGgzj'");
    view = finder.findRequiredView(source, R.id.my_listView2, "field 'myListView2'");
    target.myListView2 = finder.castView(view, R.id.my_listView2, "field 'myListView2'");
    view = finder.findRequiredView(source, R.id.layout_nodata2, "field 'layoutNodata2'");
    target.layoutNodata2 = finder.castView(view, R.id.layout_nodata2, "field 'layoutNodata2'");
    // The view with id imageView2 is stored in the field imageView1, and the message string uses
    // the field name.
    view = finder.findRequiredView(source, R.id.imageView2, "field 'imageView1'");
    target.imageView1 = finder.castView(view, R.id.imageView2, "field 'imageView1'");
    view = finder.findRequiredView(source, R.id.layout_history2, "field 'layoutHistory2'");
    target.layoutHistory2 = finder.castView(view, R.id.layout_history2, "field 'layoutHistory2'");
    view = finder.findRequiredView(source, R.id.layout_his2, "field 'layoutHis2'");
    target.layoutHis2 = finder.castView(view, R.id.layout_his2, "field 'layoutHis2'");
    view = finder.findRequiredView(source, R.id.layout_1, "field 'layout_1'");
    target.layout_1 = finder.castView(view, R.id.layout_1, "field 'layout_1'");
    // layout_2 is declared as an ImageView, so the view with id layout_2 is cast to ImageView.
    view = finder.findRequiredView(source, R.id.layout_2, "field 'layout_2'");
    target.layout_2 = finder.castView(view, R.id.layout_2, "field 'layout_2'");
  }

  /**
   * Clears every field that bind assigned, in the same order, so the fragment stops referencing
   * the views of a discarded layout. After this call the fragment sees null in each field.
   */
  @Override
  public void unbind(T target) {
    target.scrollView = null;
    target.textView311 = null;
    target.tvKitCount = null;
    target.textView322 = null;
    target.tvKitwinRate = null;
    target.textView333 = null;
    target.tvAverageRise = null;
    target.myListView1 = null;
    target.layoutNodata1 = null;
    target.imageView13 = null;
    target.layoutHistory3 = null;
    target.layoutHis1 = null;
    target.ivArrows3 = null;
    target.ivSearchGgzj = null;
    target.myListView2 = null;
    target.layoutNodata2 = null;
    target.imageView1 = null;
    target.layoutHistory2 = null;
    target.layoutHis2 = null;
    target.layout_1 = null;
    target.layout_2 = null;
  }
}
