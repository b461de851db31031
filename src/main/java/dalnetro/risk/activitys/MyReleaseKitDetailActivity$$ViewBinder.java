/*
 * Binds the detail screen's view fields to their layout views and later releases them. bind looks
 * up each id in the source through the finder and casts the result to the field's type;
 * findRequiredView fails if the id is absent, so every listed view must exist in the layout. The
 * quoted field name is used in error messages. unbind sets the same twelve fields back to null so
 * the activity no longer holds those views.
 */
package dalnetro.risk.activitys;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.demievil.library.RefreshLayout;

import dalnetro.risk.R;

public class MyReleaseKitDetailActivity$$ViewBinder<T extends MyReleaseKitDetailActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup; each view is found first, then cast by the same id and
    // stored into the target.
    View view;
    view = finder.findRequiredView(source, R.id.iv_back, "field 'ivBack'");
    target.ivBack = finder.castView(view, R.id.iv_back, "field 'ivBack'");
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.tv_subtitle, "field 'tvSubtitle'");
    target.tvSubtitle = finder.castView(view, R.id.tv_subtitle, "field 'tvSubtitle'");
    view = finder.findRequiredView(source, R.id.iv_qa, "field 'ivQa'");
    target.ivQa = finder.castView(view, R.id.iv_qa, "field 'ivQa'");
    view = finder.findRequiredView(source, R.id.layout_nav, "field 'layoutNav'");
    target.layoutNav = finder.castView(view, R.id.layout_nav, "field 'layoutNav'");
    view = finder.findRequiredView(source, R.id.mylistview, "field 'mylistview'");
    target.mylistview = finder.castView(view, R.id.mylistview, "field 'mylistview'");
    // The field name does not match the id here: the swipe_container view is stored in
    // mRefreshLayout.
    view = finder.findRequiredView(source, R.id.swipe_container, "field 'mRefreshLayout'");
    target.mRefreshLayout = finder.castView(view, R.id.swipe_container, "field 'mRefreshLayout'");
    view = finder.findRequiredView(source, R.id.linebottom, "field 'linebottom'");
    target.linebottom = finder.castView(view, R.id.linebottom, "field 'linebottom'");
    view = finder.findRequiredView(source, R.id.iv_action_zan, "field 'ivActionZan'");
    target.ivActionZan = finder.castView(view, R.id.iv_action_zan, "field 'ivActionZan'");
    view = finder.findRequiredView(source, R.id.edit_view, "field 'editView'");
    target.editView = finder.castView(view, R.id.edit_view, "field 'editView'");
    view = finder.findRequiredView(source, R.id.iv_emoji, "field 'ivEmoji'");
    target.ivEmoji = finder.castView(view, R.id.iv_emoji, "field 'ivEmoji'");
    view = finder.findRequiredView(source, R.id.btn_send, "field 'btnSend'");
    target.btnSend = finder.castView(view, R.id.btn_send, "field 'btnSend'");
  }

  /**
   * Clears exactly the fields that bind assigns; any field added to bind also needs a null here.
   */
  @Override
  public void unbind(T target) {
    target.ivBack = null;
    target.tvTitle = null;
    target.tvSubtitle = null;
    target.ivQa = null;
    target.layoutNav = null;
    target.mylistview = null;
    target.mRefreshLayout = null;
    target.linebottom = null;
    target.ivActionZan = null;
    target.editView = null;
    target.ivEmoji = null;
    target.btnSend = null;
  }
}
