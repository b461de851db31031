/*
 * Binds the views that QaDetailActivity marks with @Bind to their layout ids, and clears them
 * again on unbind. bind fills each field from a lookup on source. unbind sets the same fields back
 * to null, so bind must run before the views are used and no field is read after unbind.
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

public class QaDetailActivity$$ViewBinder<T extends QaDetailActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each required lookup passes a field description that ButterKnife puts in the error it throws
   * when the id is missing. castView converts the found view to the field's type. linebottom is
   * declared as plain View, so it is assigned without a cast.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.swipe_container, "field 'mRefreshLayout'");
    target.mRefreshLayout = finder.castView(view, R.id.swipe_container, "field 'mRefreshLayout'");
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.iv_back, "field 'ivBack'");
    target.ivBack = finder.castView(view, R.id.iv_back, "field 'ivBack'");
    view = finder.findRequiredView(source, R.id.layout_nav, "field 'layoutNav'");
    target.layoutNav = finder.castView(view, R.id.layout_nav, "field 'layoutNav'");
    view = finder.findRequiredView(source, R.id.line, "field 'line'");
    target.line = finder.castView(view, R.id.line, "field 'line'");
    view = finder.findRequiredView(source, R.id.my_listView, "field 'myListView'");
    target.myListView = finder.castView(view, R.id.my_listView, "field 'myListView'");
    view = finder.findRequiredView(source, R.id.linebottom, "field 'linebottom'");
    target.linebottom = view;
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
   * Drops every reference that bind set, so the target no longer holds its views.
   */
  @Override public void unbind(T target) {
    target.mRefreshLayout = null;
    target.tvTitle = null;
    target.ivBack = null;
    target.layoutNav = null;
    target.line = null;
    target.myListView = null;
    target.linebottom = null;
    target.ivActionZan = null;
    target.editView = null;
    target.ivEmoji = null;
    target.btnSend = null;
  }
}
