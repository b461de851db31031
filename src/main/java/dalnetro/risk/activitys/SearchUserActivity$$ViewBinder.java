/*
 * Binds the user search screen's views for ButterKnife. `bind` finds ten required views in
 * `source` by resource id, casts each to its layout or widget type and stores it in the matching
 * field of `SearchUserActivity`. `unbind` sets all ten fields back to null. The field names follow
 * the activity's declarations, not the ids: for example, id `iv_search_user` fills `ivSearch`.
 */
package dalnetro.risk.activitys;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import dalnetro.risk.R;

public class SearchUserActivity$$ViewBinder<T extends dalnetro.risk.activitys.SearchUserActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Fields bind in a fixed order. A missing id or wrong type stops at that field, and the quoted
   * name appears in ButterKnife's error to point to it.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = (TextView) finder.castView(view, R.id.tv_title, "field 'tvTitle'");
    view = (View) finder.findRequiredView(source, R.id.iv_qa, "field 'ivQa'");
    target.ivQa = (ImageView) finder.castView(view, R.id.iv_qa, "field 'ivQa'");
    view = (View) finder.findRequiredView(source, R.id.iv_back, "field 'ivBack'");
    target.ivBack = (ImageView) finder.castView(view, R.id.iv_back, "field 'ivBack'");
    view = (View) finder.findRequiredView(source, R.id.layout_nav, "field 'layoutNav'");
    target.layoutNav = (LinearLayout) finder.castView(view, R.id.layout_nav, "field 'layoutNav'");
    // The id `iv_search_user` and field `ivSearch` differ. Renaming either the layout id or the
    // field means changing this pair of lines and the matching `@Bind` in the activity.
    view = (View) finder.findRequiredView(source, R.id.iv_search_user, "field 'ivSearch'");
    target.ivSearch = (ImageView) finder.castView(view, R.id.iv_search_user, "field 'ivSearch'");
    view = (View) finder.findRequiredView(source, R.id.edt_search, "field 'edtSearch'");
    target.edtSearch = (EditText) finder.castView(view, R.id.edt_search, "field 'edtSearch'");
    view = (View) finder.findRequiredView(source, R.id.layout_tabbar, "field 'layoutTabbar'");
    target.layoutTabbar = (RelativeLayout) finder.castView(view, R.id.layout_tabbar, "field 'layoutTabbar'");
    view = (View) finder.findRequiredView(source, R.id.mListview, "field 'mListview'");
    target.mListview = (ListView) finder.castView(view, R.id.mListview, "field 'mListview'");
    // `layout_search` and `layout_nodata` keep the activity's underscore field names as they are.
    view = (View) finder.findRequiredView(source, R.id.layout_search, "field 'layout_search'");
    target.layout_search = (RelativeLayout) finder.castView(view, R.id.layout_search, "field 'layout_search'");
    view = (View) finder.findRequiredView(source, R.id.layout_nodata, "field 'layout_nodata'");
    target.layout_nodata = (RelativeLayout) finder.castView(view, R.id.layout_nodata, "field 'layout_nodata'");
  }

  /**
   * Releases every view reference set in `bind`. After this, the activity must not touch these
   * fields until they are bound again.
   */
  @Override public void unbind(T target) {
    target.tvTitle = null;
    target.ivQa = null;
    target.ivBack = null;
    target.layoutNav = null;
    target.ivSearch = null;
    target.edtSearch = null;
    target.layoutTabbar = null;
    target.mListview = null;
    target.layout_search = null;
    target.layout_nodata = null;
  }
}
