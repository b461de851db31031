/*
 * Copies six views from the fragment's layout into the matching fields of a ChangeFragment. bind
 * looks each view up by resource id in the source, casts it to the field's type and assigns it.
 * unbind clears the same fields. The quoted strings name the target field, for error messages when
 * a view is missing or has the wrong type.
 */
package dalnetro.risk.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.demievil.library.RefreshLayout;

import dalnetro.risk.R;

public class ChangeFragment$$ViewBinder<T extends ChangeFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails instead of returning null, so a layout lacking any of these ids stops
   * binding. The fields are assigned directly from this class, so they cannot be private.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.my_listView, "field 'myListView'");
    target.myListView = (ListView) finder.castView(view, R.id.my_listView, "field 'myListView'");
    view = (View) finder.findRequiredView(source, R.id.tv_change, "field 'tvChange'");
    target.tvChange = (TextView) finder.castView(view, R.id.tv_change, "field 'tvChange'");
    view = (View) finder.findRequiredView(source, R.id.swipe_container, "field 'mRefreshLayout'");
    target.mRefreshLayout = (RefreshLayout) finder.castView(view, R.id.swipe_container, "field 'mRefreshLayout'");
    view = (View) finder.findRequiredView(source, R.id.iv_up, "field 'ivUp'");
    target.ivUp = (ImageView) finder.castView(view, R.id.iv_up, "field 'ivUp'");
    view = (View) finder.findRequiredView(source, R.id.iv_down, "field 'ivdown'");
    target.ivdown = (ImageView) finder.castView(view, R.id.iv_down, "field 'ivdown'");
    view = (View) finder.findRequiredView(source, R.id.my_progressBar, "field 'myProgressBar'");
    target.myProgressBar = (ProgressBar) finder.castView(view, R.id.my_progressBar, "field 'myProgressBar'");
  }

  /**
   * Nulls exactly the fields set by bind, so the fragment no longer references the bound views.
   */
  @Override public void unbind(T target) {
    target.myListView = null;
    target.tvChange = null;
    target.mRefreshLayout = null;
    target.ivUp = null;
    target.ivdown = null;
    target.myProgressBar = null;
  }
}
