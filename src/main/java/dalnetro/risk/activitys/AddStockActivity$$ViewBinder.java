/*
 * Fills the view fields of an AddStockActivity from its inflated layout and clears them again.
 * bind looks up each of the seven ids with findRequiredView, which fails with the given field
 * description if the id is absent, then casts the view to the field's declared type. unbind sets
 * the same seven fields back to null so the activity no longer holds the views.
 */
package dalnetro.risk.activitys;

import android.inputmethodservice.KeyboardView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import dalnetro.risk.R;

public class AddStockActivity$$ViewBinder<T extends AddStockActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each pair of lines finds one required view and casts it; the first missing id or wrongly typed
   * view stops binding there, leaving later fields unset.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.iv_back, "field 'ivBack'");
    target.ivBack = finder.castView(view, R.id.iv_back, "field 'ivBack'");
    view = finder.findRequiredView(source, R.id.iv_search, "field 'ivSearch'");
    target.ivSearch = finder.castView(view, R.id.iv_search, "field 'ivSearch'");
    view = finder.findRequiredView(source, R.id.edt_search, "field 'edtSearch'");
    target.edtSearch = finder.castView(view, R.id.edt_search, "field 'edtSearch'");
    view = finder.findRequiredView(source, R.id.layout_tabbar, "field 'layoutTabbar'");
    target.layoutTabbar = finder.castView(view, R.id.layout_tabbar, "field 'layoutTabbar'");
    view = finder.findRequiredView(source, R.id.mListview, "field 'mListview'");
    target.mListview = finder.castView(view, R.id.mListview, "field 'mListview'");
    view = finder.findRequiredView(source, R.id.keyboard_view, "field 'keyboardView'");
    target.keyboardView = finder.castView(view, R.id.keyboard_view, "field 'keyboardView'");
  }

  /**
   * Clears exactly the fields set in bind, so a field added to bind must also be cleared here.
   */
  @Override public void unbind(T target) {
    target.tvTitle = null;
    target.ivBack = null;
    target.ivSearch = null;
    target.edtSearch = null;
    target.layoutTabbar = null;
    target.mListview = null;
    target.keyboardView = null;
  }
}
