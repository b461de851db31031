/*
 * Fills AdActivity's ad image and skip-button fields from the layout and nulls them on unbind.
 * findRequiredView throws if either id is absent, so both fields are non-null after bind.
 */
package dalnetro.risk.activitys;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import dalnetro.risk.R;

public class AdActivity$$ViewBinder<T extends dalnetro.risk.activitys.AdActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_ad, "field 'ivAd'");
    target.ivAd = finder.castView(view, R.id.iv_ad, "field 'ivAd'");
    view = finder.findRequiredView(source, R.id.btn_skip, "field 'btn_skip'");
    target.btn_skip = finder.castView(view, R.id.btn_skip, "field 'btn_skip'");
  }

  /**
   * Clears both fields bind assigned, so the activity no longer references the views.
   */
  @Override public void unbind(T target) {
    target.ivAd = null;
    target.btn_skip = null;
  }
}
