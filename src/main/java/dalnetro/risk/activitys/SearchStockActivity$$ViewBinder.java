/*
 * Binds the stock search screen's views for ButterKnife. `bind` finds six required views in
 * `source` by resource id, casts each to its widget type and stores it in the matching field of
 * the activity. `unbind` sets the same six fields back to null.
 */
package dalnetro.risk.activitys;

import android.inputmethodservice.KeyboardView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import dalnetro.risk.R;

public class SearchStockActivity$$ViewBinder<T extends dalnetro.risk.activitys.SearchStockActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each field takes two steps: find the view, then cast it. The quoted field name is the text
   * ButterKnife puts in its error when a view is missing or has the wrong type, so a bad layout
   * fails at the first such field.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = (TextView) finder.castView(view, R.id.tv_title, "field 'tvTitle'");
    view = (View) finder.findRequiredView(source, R.id.iv_back, "field 'ivBack'");
    target.ivBack = (ImageView) finder.castView(view, R.id.iv_back, "field 'ivBack'");
    view = (View) finder.findRequiredView(source, R.id.iv_search, "field 'ivSearch'");
    target.ivSearch = (ImageView) finder.castView(view, R.id.iv_search, "field 'ivSearch'");
    view = (View) finder.findRequiredView(source, R.id.edt_search, "field 'edtSearch'");
    target.edtSearch = (EditText) finder.castView(view, R.id.edt_search, "field 'edtSearch'");
    view = (View) finder.findRequiredView(source, R.id.mListview, "field 'mListview'");
    target.mListview = (ListView) finder.castView(view, R.id.mListview, "field 'mListview'");
    view = (View) finder.findRequiredView(source, R.id.keyboard_view, "field 'keyboardView'");
    target.keyboardView = (KeyboardView) finder.castView(view, R.id.keyboard_view, "field 'keyboardView'");
  }

  /**
   * Drops the references that `bind` set, so the activity's fields are only valid between `bind`
   * and `unbind`.
   */
  @Override public void unbind(T target) {
    target.tvTitle = null;
    target.ivBack = null;
    target.ivSearch = null;
    target.edtSearch = null;
    target.mListview = null;
    target.keyboardView = null;
  }
}
