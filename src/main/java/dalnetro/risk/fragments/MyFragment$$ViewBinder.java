/*
 * Copies view references from an inflated layout into the fields of a MyFragment and clears them
 * again. bind walks a fixed list of resource ids. For each id it finds the view in the given
 * source, casts it to the type of the matching field on the target and stores it. unbind sets each
 * of those same fields back to null. The two methods must name the same fields: a field that is
 * bound but never cleared keeps its view reachable, and a field that is cleared but never bound
 * stays null.
 */
package dalnetro.risk.fragments;

import android.view.View;

import dalnetro.risk.R;

public class MyFragment$$ViewBinder<T extends dalnetro.risk.fragments.MyFragment> implements butterknife.ButterKnife.ViewBinder<T> {
  /**
   * Does every lookup in one pass. findRequiredView throws if an id is missing from source, so a
   * layout without one of these views fails here instead of leaving a null field for later. Fields
   * assigned before the failing id stay set. The quoted text passed with each call only names the
   * field in that error message.
   */
  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup; it only carries the found view from findRequiredView
    // to castView.
    View view;
    view = finder.findRequiredView(source, R.id.iv_back, "field 'ivBack'");
    // castView casts to the declared type of the target field, here ImageView. If the layout's
    // view has a different class, it throws an error naming the field rather than a bare
    // ClassCastException. The id is passed again so that error can identify the view.
    target.ivBack = finder.castView(view, R.id.iv_back, "field 'ivBack'");
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.layout_nav, "field 'layoutNav'");
    target.layoutNav = finder.castView(view, R.id.layout_nav, "field 'layoutNav'");
    view = finder.findRequiredView(source, R.id.iv_avatar, "field 'ivAvatar'");
    // ivAvatar is declared as CircleImageView on the fragment, so this cast requires the iv_avatar
    // view in the layout to be of that class.
    target.ivAvatar = finder.castView(view, R.id.iv_avatar, "field 'ivAvatar'");
    view = finder.findRequiredView(source, R.id.tv_name, "field 'tvName'");
    target.tvName = finder.castView(view, R.id.tv_name, "field 'tvName'");
    view = finder.findRequiredView(source, R.id.imageView3, "field 'imageView3'");
    target.imageView3 = finder.castView(view, R.id.imageView3, "field 'imageView3'");
    view = finder.findRequiredView(source, R.id.textView2, "field 'textView2'");
    target.textView2 = finder.castView(view, R.id.textView2, "field 'textView2'");
    view = finder.findRequiredView(source, R.id.imageView4, "field 'imageView4'");
    target.imageView4 = finder.castView(view, R.id.imageView4, "field 'imageView4'");
    view = finder.findRequiredView(source, R.id.textView3, "field 'textView3'");
    target.textView3 = finder.castView(view, R.id.textView3, "field 'textView3'");
    view = finder.findRequiredView(source, R.id.iv_edit_info, "field 'ivEditInfo'");
    target.ivEditInfo = finder.castView(view, R.id.iv_edit_info, "field 'ivEditInfo'");
    view = finder.findRequiredView(source, R.id.textView9, "field 'textView9'");
    target.textView9 = finder.castView(view, R.id.textView9, "field 'textView9'");
    view = finder.findRequiredView(source, R.id.tv_fensi, "field 'tvFensi'");
    target.tvFensi = finder.castView(view, R.id.tv_fensi, "field 'tvFensi'");
    view = finder.findRequiredView(source, R.id.tv2, "field 'tv2'");
    target.tv2 = finder.castView(view, R.id.tv2, "field 'tv2'");
    view = finder.findRequiredView(source, R.id.tv_attention, "field 'tvAttention'");
    target.tvAttention = finder.castView(view, R.id.tv_attention, "field 'tvAttention'");
    view = finder.findRequiredView(source, R.id.tv_qianm, "field 'tvQianm'");
    // tvQianm is a ReadMoreTextView field, so the tv_qianm view must be one too.
    target.tvQianm = finder.castView(view, R.id.tv_qianm, "field 'tvQianm'");
    view = finder.findRequiredView(source, R.id.iv1, "field 'iv1'");
    target.iv1 = finder.castView(view, R.id.iv1, "field 'iv1'");
    view = finder.findRequiredView(source, R.id.textView11, "field 'textView11'");
    target.textView11 = finder.castView(view, R.id.textView11, "field 'textView11'");
    view = finder.findRequiredView(source, R.id.layout_tab1, "field 'layoutTab1'");
    target.layoutTab1 = finder.castView(view, R.id.layout_tab1, "field 'layoutTab1'");
    view = finder.findRequiredView(source, R.id.iv2, "field 'iv2'");
    target.iv2 = finder.castView(view, R.id.iv2, "field 'iv2'");
    view = finder.findRequiredView(source, R.id.layout_tab2, "field 'layoutTab2'");
    target.layoutTab2 = finder.castView(view, R.id.layout_tab2, "field 'layoutTab2'");
    view = finder.findRequiredView(source, R.id.iv3, "field 'iv3'");
    target.iv3 = finder.castView(view, R.id.iv3, "field 'iv3'");
    view = finder.findRequiredView(source, R.id.layout_tab3, "field 'layoutTab3'");
    target.layoutTab3 = finder.castView(view, R.id.layout_tab3, "field 'layoutTab3'");
    view = finder.findRequiredView(source, R.id.iv4, "field 'iv4'");
    target.iv4 = finder.castView(view, R.id.iv4, "field 'iv4'");
    view = finder.findRequiredView(source, R.id.layout_tab4, "field 'layoutTab4'");
    target.layoutTab4 = finder.castView(view, R.id.layout_tab4, "field 'layoutTab4'");
    view = finder.findRequiredView(source, R.id.imageView5, "field 'imageView5'");
    target.imageView5 = finder.castView(view, R.id.imageView5, "field 'imageView5'");
    view = finder.findRequiredView(source, R.id.textView12, "field 'textView12'");
    target.textView12 = finder.castView(view, R.id.textView12, "field 'textView12'");
    view = finder.findRequiredView(source, R.id.imageView6, "field 'imageView6'");
    target.imageView6 = finder.castView(view, R.id.imageView6, "field 'imageView6'");
    view = finder.findRequiredView(source, R.id.tv_number, "field 'tvNumber'");
    target.tvNumber = finder.castView(view, R.id.tv_number, "field 'tvNumber'");
    view = finder.findRequiredView(source, R.id.layout_tab5, "field 'layoutTab5'");
    target.layoutTab5 = finder.castView(view, R.id.layout_tab5, "field 'layoutTab5'");
    view = finder.findRequiredView(source, R.id.imageView7, "field 'imageView7'");
    target.imageView7 = finder.castView(view, R.id.imageView7, "field 'imageView7'");
    view = finder.findRequiredView(source, R.id.layout_tab6, "field 'layoutTab6'");
    target.layoutTab6 = finder.castView(view, R.id.layout_tab6, "field 'layoutTab6'");
    view = finder.findRequiredView(source, R.id.imageView8, "field 'imageView8'");
    target.imageView8 = finder.castView(view, R.id.imageView8, "field 'imageView8'");
    view = finder.findRequiredView(source, R.id.layout_tab7, "field 'layoutTab7'");
    target.layoutTab7 = finder.castView(view, R.id.layout_tab7, "field 'layoutTab7'");
    view = finder.findRequiredView(source, R.id.imageView9, "field 'imageView9'");
    target.imageView9 = finder.castView(view, R.id.imageView9, "field 'imageView9'");
    view = finder.findRequiredView(source, R.id.layout_tab8, "field 'layoutTab8'");
    target.layoutTab8 = finder.castView(view, R.id.layout_tab8, "field 'layoutTab8'");
    // Each lookup is independent, so the order only decides which missing id gets reported first.
    view = finder.findRequiredView(source, R.id.layout_head, "field 'layoutHead'");
    target.layoutHead = finder.castView(view, R.id.layout_head, "field 'layoutHead'");
  }

  /**
   * Clears each bound field so the fragment holds no reference to views of a layout it no longer
   * shows. After this call, any code that touches these fields, for example initUI writing to
   * tvName, would hit null.
   */
  @Override public void unbind(T target) {
    // Fields are cleared in the same order bind set them, which makes it easy to check that the
    // two lists match.
    target.ivBack = null;
    target.tvTitle = null;
    target.layoutNav = null;
    target.ivAvatar = null;
    target.tvName = null;
    target.imageView3 = null;
    target.textView2 = null;
    target.imageView4 = null;
    target.textView3 = null;
    target.ivEditInfo = null;
    target.textView9 = null;
    target.tvFensi = null;
    target.tv2 = null;
    target.tvAttention = null;
    target.tvQianm = null;
    target.iv1 = null;
    target.textView11 = null;
    target.layoutTab1 = null;
    target.iv2 = null;
    target.layoutTab2 = null;
    target.iv3 = null;
    target.layoutTab3 = null;
    target.iv4 = null;
    target.layoutTab4 = null;
    target.imageView5 = null;
    target.textView12 = null;
    target.imageView6 = null;
    target.tvNumber = null;
    target.layoutTab5 = null;
    target.imageView7 = null;
    target.layoutTab6 = null;
    target.imageView8 = null;
    target.layoutTab7 = null;
    target.imageView9 = null;
    target.layoutTab8 = null;
    target.layoutHead = null;
  }
}
