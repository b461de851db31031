/*
 * Copies view references from an inflated layout into the fields of an IntersetFragment, and
 * clears them again. bind looks up each id in turn through the Finder, which resolves it against
 * source, and stores the cast result in the matching target field. unbind sets the same 41 fields
 * back to null. The two methods must name the same fields: a field set in bind but left out of
 * unbind keeps its view after unbind.
 */
package dalnetro.risk.fragments;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import dalnetro.risk.R;

/**
 * Generic over T, so the binder also serves subclasses of IntersetFragment. It writes only
 * package-visible fields of the target, which is why it sits in the same package as the fragment.
 */
public class IntersetFragment$$ViewBinder<T extends IntersetFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Runs the lookups in layout order. findRequiredView fails on an id absent from source instead
   * of returning null, and its failure message names the quoted field description. So a missing id
   * stops binding at that id, with the earlier fields already assigned.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One scratch reference is reused for every lookup; it only carries the found view into the
    // following castView.
    View view;
    view = finder.findRequiredView(source, R.id.tv_shizhi, "field 'tvShizhi'");
    // castView converts the found View to the field's declared type, inferred from the assignment.
    // A layout view of another type makes the cast fail, and the message names the same field
    // description.
    target.tvShizhi = finder.castView(view, R.id.tv_shizhi, "field 'tvShizhi'");
    view = finder.findRequiredView(source, R.id.tv_cangwei, "field 'tvCangwei'");
    target.tvCangwei = finder.castView(view, R.id.tv_cangwei, "field 'tvCangwei'");
    view = finder.findRequiredView(source, R.id.tv_yingkui1, "field 'tvYingkui1'");
    target.tvYingkui1 = finder.castView(view, R.id.tv_yingkui1, "field 'tvYingkui1'");
    view = finder.findRequiredView(source, R.id.tv_yingkui2, "field 'tvYingkui2'");
    target.tvYingkui2 = finder.castView(view, R.id.tv_yingkui2, "field 'tvYingkui2'");
    view = finder.findRequiredView(source, R.id.tv_chicang, "field 'tvChicang'");
    target.tvChicang = finder.castView(view, R.id.tv_chicang, "field 'tvChicang'");
    view = finder.findRequiredView(source, R.id.tv_keyong, "field 'tvKeyong'");
    target.tvKeyong = finder.castView(view, R.id.tv_keyong, "field 'tvKeyong'");
    view = finder.findRequiredView(source, R.id.tv_chengben, "field 'tvChengben'");
    target.tvChengben = finder.castView(view, R.id.tv_chengben, "field 'tvChengben'");
    view = finder.findRequiredView(source, R.id.tv_xianjia, "field 'tvXianjia'");
    target.tvXianjia = finder.castView(view, R.id.tv_xianjia, "field 'tvXianjia'");
    // The two tab fields are RelativeLayout, so the same generic cast yields that type here
    // instead of TextView.
    view = finder.findRequiredView(source, R.id.layout_tab1, "field 'layoutTab1'");
    target.layoutTab1 = finder.castView(view, R.id.layout_tab1, "field 'layoutTab1'");
    view = finder.findRequiredView(source, R.id.layout_tab2, "field 'layoutTab2'");
    target.layoutTab2 = finder.castView(view, R.id.layout_tab2, "field 'layoutTab2'");
    // The next fifteen lookups repeat one pattern per level, for levels one to five in order: a
    // maiOut label view, then the sp view and the sa view of that level.
    view = finder.findRequiredView(source, R.id.mai_out_yi, "field 'maiOutYi'");
    target.maiOutYi = finder.castView(view, R.id.mai_out_yi, "field 'maiOutYi'");
    view = finder.findRequiredView(source, R.id.sp1, "field 'sp1'");
    target.sp1 = finder.castView(view, R.id.sp1, "field 'sp1'");
    view = finder.findRequiredView(source, R.id.sa1, "field 'sa1'");
    target.sa1 = finder.castView(view, R.id.sa1, "field 'sa1'");
    view = finder.findRequiredView(source, R.id.mai_out_er, "field 'maiOutEr'");
    target.maiOutEr = finder.castView(view, R.id.mai_out_er, "field 'maiOutEr'");
    view = finder.findRequiredView(source, R.id.sp2, "field 'sp2'");
    target.sp2 = finder.castView(view, R.id.sp2, "field 'sp2'");
    view = finder.findRequiredView(source, R.id.sa2, "field 'sa2'");
    target.sa2 = finder.castView(view, R.id.sa2, "field 'sa2'");
    view = finder.findRequiredView(source, R.id.mai_out_san, "field 'maiOutSan'");
    target.maiOutSan = finder.castView(view, R.id.mai_out_san, "field 'maiOutSan'");
    view = finder.findRequiredView(source, R.id.sp3, "field 'sp3'");
    target.sp3 = finder.castView(view, R.id.sp3, "field 'sp3'");
    view = finder.findRequiredView(source, R.id.sa3, "field 'sa3'");
    target.sa3 = finder.castView(view, R.id.sa3, "field 'sa3'");
    view = finder.findRequiredView(source, R.id.mai_out_si, "field 'maiOutSi'");
    target.maiOutSi = finder.castView(view, R.id.mai_out_si, "field 'maiOutSi'");
    view = finder.findRequiredView(source, R.id.sp4, "field 'sp4'");
    target.sp4 = finder.castView(view, R.id.sp4, "field 'sp4'");
    view = finder.findRequiredView(source, R.id.sa4, "field 'sa4'");
    target.sa4 = finder.castView(view, R.id.sa4, "field 'sa4'");
    view = finder.findRequiredView(source, R.id.mai_out_wu, "field 'maiOutWu'");
    target.maiOutWu = finder.castView(view, R.id.mai_out_wu, "field 'maiOutWu'");
    view = finder.findRequiredView(source, R.id.sp5, "field 'sp5'");
    target.sp5 = finder.castView(view, R.id.sp5, "field 'sp5'");
    view = finder.findRequiredView(source, R.id.sa5, "field 'sa5'");
    target.sa5 = finder.castView(view, R.id.sa5, "field 'sa5'");
    // The maiIn rows follow the same three-view pattern with bp and ba views. The label ids switch
    // naming style after the first row, but they are bound the same way.
    view = finder.findRequiredView(source, R.id.mai_in_yi, "field 'maiInYi'");
    target.maiInYi = finder.castView(view, R.id.mai_in_yi, "field 'maiInYi'");
    view = finder.findRequiredView(source, R.id.bp1, "field 'bp1'");
    target.bp1 = finder.castView(view, R.id.bp1, "field 'bp1'");
    view = finder.findRequiredView(source, R.id.ba1, "field 'ba1'");
    target.ba1 = finder.castView(view, R.id.ba1, "field 'ba1'");
    view = finder.findRequiredView(source, R.id.mai_in_2, "field 'maiIn2'");
    target.maiIn2 = finder.castView(view, R.id.mai_in_2, "field 'maiIn2'");
    view = finder.findRequiredView(source, R.id.bp2, "field 'bp2'");
    target.bp2 = finder.castView(view, R.id.bp2, "field 'bp2'");
    view = finder.findRequiredView(source, R.id.ba2, "field 'ba2'");
    target.ba2 = finder.castView(view, R.id.ba2, "field 'ba2'");
    view = finder.findRequiredView(source, R.id.mai_in_3, "field 'maiIn3'");
    target.maiIn3 = finder.castView(view, R.id.mai_in_3, "field 'maiIn3'");
    view = finder.findRequiredView(source, R.id.bp3, "field 'bp3'");
    target.bp3 = finder.castView(view, R.id.bp3, "field 'bp3'");
    view = finder.findRequiredView(source, R.id.ba3, "field 'ba3'");
    target.ba3 = finder.castView(view, R.id.ba3, "field 'ba3'");
    view = finder.findRequiredView(source, R.id.mai_in_4, "field 'maiIn4'");
    target.maiIn4 = finder.castView(view, R.id.mai_in_4, "field 'maiIn4'");
    view = finder.findRequiredView(source, R.id.bp4, "field 'bp4'");
    target.bp4 = finder.castView(view, R.id.bp4, "field 'bp4'");
    view = finder.findRequiredView(source, R.id.ba4, "field 'ba4'");
    target.ba4 = finder.castView(view, R.id.ba4, "field 'ba4'");
    view = finder.findRequiredView(source, R.id.mai_in_5, "field 'maiIn5'");
    target.maiIn5 = finder.castView(view, R.id.mai_in_5, "field 'maiIn5'");
    view = finder.findRequiredView(source, R.id.bp5, "field 'bp5'");
    target.bp5 = finder.castView(view, R.id.bp5, "field 'bp5'");
    view = finder.findRequiredView(source, R.id.ba5, "field 'ba5'");
    target.ba5 = finder.castView(view, R.id.ba5, "field 'ba5'");
    // lineBs is declared as a plain View, so no cast step is needed and the found view is stored
    // directly.
    view = finder.findRequiredView(source, R.id.line_bs, "field 'lineBs'");
    target.lineBs = view;
  }

  /**
   * Clears every field that bind set, so the fragment drops its view references once its view is
   * gone. Any of these fields reads as null until bind runs again.
   */
  @Override public void unbind(T target) {
    target.tvShizhi = null;
    target.tvCangwei = null;
    target.tvYingkui1 = null;
    target.tvYingkui2 = null;
    target.tvChicang = null;
    target.tvKeyong = null;
    target.tvChengben = null;
    target.tvXianjia = null;
    target.layoutTab1 = null;
    target.layoutTab2 = null;
    target.maiOutYi = null;
    target.sp1 = null;
    target.sa1 = null;
    target.maiOutEr = null;
    target.sp2 = null;
    target.sa2 = null;
    target.maiOutSan = null;
    target.sp3 = null;
    target.sa3 = null;
    target.maiOutSi = null;
    target.sp4 = null;
    target.sa4 = null;
    target.maiOutWu = null;
    target.sp5 = null;
    target.sa5 = null;
    target.maiInYi = null;
    target.bp1 = null;
    target.ba1 = null;
    target.maiIn2 = null;
    target.bp2 = null;
    target.ba2 = null;
    target.maiIn3 = null;
    target.bp3 = null;
    target.ba3 = null;
    target.maiIn4 = null;
    target.bp4 = null;
    target.ba4 = null;
    target.maiIn5 = null;
    target.bp5 = null;
    target.ba5 = null;
    target.lineBs = null;
  }
}
