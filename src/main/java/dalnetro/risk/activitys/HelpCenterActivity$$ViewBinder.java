/*
 * Binds the help screen's back button and list from the layout into the activity, failing if
 * either id is missing, and clears both fields on unbind.
 */
package dalnetro.risk.activitys;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import butterknife.ButterKnife;

import dalnetro.risk.R;

public class HelpCenterActivity$$ViewBinder<T extends HelpCenterActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_back, "field 'ivBack'");
    target.ivBack = finder.castView(view, R.id.iv_back, "field 'ivBack'");
    view = finder.findRequiredView(source, R.id.my_list, "field 'myList'");
    target.myList = finder.castView(view, R.id.my_list, "field 'myList'");
  }

  @Override public void unbind(T target) {
    target.ivBack = null;
    target.myList = null;
  }
}
