/*
 * Binds the guide screen's pager and enter button from the layout into the activity, failing if
 * either id is missing, and nulls both fields again on unbind.
 */
package dalnetro.risk.activitys;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import dalnetro.risk.R;

public class GuideActivity$$ViewBinder<T extends GuideActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.guide_viewpager, "field 'guideViewpager'");
    target.guideViewpager = finder.castView(view, R.id.guide_viewpager, "field 'guideViewpager'");
    view = finder.findRequiredView(source, R.id.enter_main, "field 'enterMain'");
    target.enterMain = finder.castView(view, R.id.enter_main, "field 'enterMain'");
  }

  @Override public void unbind(T target) {
    target.guideViewpager = null;
    target.enterMain = null;
  }
}
