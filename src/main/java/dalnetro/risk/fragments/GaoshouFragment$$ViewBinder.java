/*
 * Binds each view field of a GaoshouFragment to the view with the matching resource id in a
 * source, and clears those fields again. bind looks up the ten views in field order, and unbind
 * sets the same ten fields to null, so the fragment holds no views once its layout is gone.
 */
package dalnetro.risk.fragments;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import dalnetro.risk.R;
import dalnetro.risk.views.CircleImageView;

public class GaoshouFragment$$ViewBinder<T extends GaoshouFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails with the given description when an id is absent, so a layout lacking
   * any of these ids stops binding at that field. castView converts the found view to the field's
   * declared type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_avatar, "field 'ivAvatar'");
    target.ivAvatar = finder.castView(view, R.id.iv_avatar, "field 'ivAvatar'");
    view = finder.findRequiredView(source, R.id.tv_name, "field 'tvName'");
    target.tvName = finder.castView(view, R.id.tv_name, "field 'tvName'");
    view = finder.findRequiredView(source, R.id.tv_flag, "field 'tvFlag'");
    target.tvFlag = finder.castView(view, R.id.tv_flag, "field 'tvFlag'");
    view = finder.findRequiredView(source, R.id.tv_fans_number, "field 'tvFansNumber'");
    target.tvFansNumber = finder.castView(view, R.id.tv_fans_number, "field 'tvFansNumber'");
    view = finder.findRequiredView(source, R.id.tv_fan, "field 'tvFan'");
    target.tvFan = finder.castView(view, R.id.tv_fan, "field 'tvFan'");
    view = finder.findRequiredView(source, R.id.line, "field 'line'");
    // The line field is a plain View, so no cast is applied.
    target.line = view;
    view = finder.findRequiredView(source, R.id.tv_return_rate, "field 'tvReturnRate'");
    target.tvReturnRate = finder.castView(view, R.id.tv_return_rate, "field 'tvReturnRate'");
    view = finder.findRequiredView(source, R.id.tv_rate, "field 'tvRate'");
    target.tvRate = finder.castView(view, R.id.tv_rate, "field 'tvRate'");
    view = finder.findRequiredView(source, R.id.vg_cover, "field 'vgCover'");
    target.vgCover = finder.castView(view, R.id.vg_cover, "field 'vgCover'");
    view = finder.findRequiredView(source, R.id.layout_gaoshou, "field 'layoutGaoshou'");
    target.layoutGaoshou = finder.castView(view, R.id.layout_gaoshou, "field 'layoutGaoshou'");
  }

  /**
   * After this runs, any read of these fields until the next bind sees null.
   */
  @Override public void unbind(T target) {
    target.ivAvatar = null;
    target.tvName = null;
    target.tvFlag = null;
    target.tvFansNumber = null;
    target.tvFan = null;
    target.line = null;
    target.tvReturnRate = null;
    target.tvRate = null;
    target.vgCover = null;
    target.layoutGaoshou = null;
  }
}
