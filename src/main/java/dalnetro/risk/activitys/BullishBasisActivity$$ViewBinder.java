/*
 * Connects BullishBasisActivity's three view fields to the views with matching ids in the given
 * source, and later clears them again. Each lookup is required, so bind has to run after the
 * layout exists. unbind drops the references so the activity no longer holds its views.
 */
package dalnetro.risk.activitys;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import dalnetro.risk.R;
import dalnetro.risk.views.ClearableEditText;

public class BullishBasisActivity$$ViewBinder<T extends BullishBasisActivity> implements ButterKnife.ViewBinder<T> {

  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_back, "field 'ivBack'");
    target.ivBack = (ImageView) finder.castView(view, R.id.iv_back, "field 'ivBack'");
    view = finder.findRequiredView(source, R.id.tv_save, "field 'tvSave'");
    target.tvSave = (TextView) finder.castView(view, R.id.tv_save, "field 'tvSave'");
    view = finder.findRequiredView(source, R.id.edit_basis, "field 'editBasis'");
    target.editBasis = (ClearableEditText) finder.castView(view, R.id.edit_basis, "field 'editBasis'");
  }

  @Override
  public void unbind(T target) {
    target.ivBack = null;
    target.tvSave = null;
    target.editBasis = null;
  }
}
