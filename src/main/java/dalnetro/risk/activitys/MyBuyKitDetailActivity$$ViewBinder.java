/*
 * Connects the views of MyBuyKitDetailActivity to its fields for ButterKnife. bind looks up each
 * view by id in the given source, checks it exists, casts it to the field's declared type and
 * stores it on the target. unbind sets the same thirteen fields back to null, so the views can be
 * released after the screen goes away.
 */
package dalnetro.risk.activitys;

import android.view.View;

import butterknife.ButterKnife;

import dalnetro.risk.R;

public class MyBuyKitDetailActivity$$ViewBinder<T extends dalnetro.risk.activitys.MyBuyKitDetailActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error naming the quoted field when the layout has no view
    // with this id, so every id listed here must exist in the layout that was inflated.
    view = finder.findRequiredView(source, R.id.iv_back, "field 'ivBack'");
    // castView converts the found View to the field's type, such as ImageView for ivBack. The
    // quoted name appears in the error if that cast fails.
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
    view = finder.findRequiredView(source, R.id.layout_comment, "field 'layoutComment'");
    target.layoutComment = finder.castView(view, R.id.layout_comment, "field 'layoutComment'");
  }

  /**
   * Clears exactly the fields that bind set, no more and no fewer.
   */
  @Override public void unbind(T target) {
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
    target.layoutComment = null;
  }
}
