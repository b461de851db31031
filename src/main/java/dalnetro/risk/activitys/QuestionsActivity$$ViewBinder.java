/*
 * Connects the eleven view fields of a QuestionsActivity to the views in its inflated layout and
 * later releases them. bind looks up each view by its resource id through the supplied Finder,
 * casts it to the field's declared type and assigns it. unbind sets the same eleven fields back to
 * null. bind must run before the activity touches any of these fields, since they stay null until
 * then.
 */
package dalnetro.risk.activitys;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import dalnetro.risk.R;
import dalnetro.risk.views.ClearableEditText;

public class QuestionsActivity$$ViewBinder<T extends QuestionsActivity> implements ButterKnife.ViewBinder<T>
{
    /**
     * Every lookup goes through findRequiredView, so a layout that lacks any of these ids stops
     * binding with an error naming the quoted field, rather than leaving that field null.
     */
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source)
    {
        target.ivBack = (ImageView) finder.castView((View)finder.findRequiredView(source, R.id.iv_back, "field 'ivBack'"), R.id.iv_back, "field 'ivBack'");
        target.iv1 = (ImageView) finder.castView((View)finder.findRequiredView(source, R.id.iv1, "field 'iv1'"), R.id.iv1, "field 'iv1'");
        target.iv2 = (ImageView) finder.castView((View)finder.findRequiredView(source, R.id.iv2, "field 'iv2'"), R.id.iv2, "field 'iv2'");
        target.tvTip = (TextView) finder.castView((View)finder.findRequiredView(source, R.id.tv_tip, "field 'tvTip'"), R.id.tv_tip, "field 'tvTip'");
        target.ivBack1 = (ImageView) finder.castView((View)finder.findRequiredView(source, R.id.iv_back1, "field 'ivBack1'"), R.id.iv_back1, "field 'ivBack1'");
        target.tvSubmit = (TextView) finder.castView((View)finder.findRequiredView(source, R.id.tv_submit, "field 'tvSubmit'"), R.id.tv_submit, "field 'tvSubmit'");
        target.editContent = (ClearableEditText) finder.castView((View)finder.findRequiredView(source, R.id.edit_content, "field 'editContent'"), R.id.edit_content, "field 'editContent'");
        target.tvStock = (TextView) finder.castView((View)finder.findRequiredView(source, R.id.tv_stock, "field 'tvStock'"), R.id.tv_stock, "field 'tvStock'");
        target.ivEmoji = (ImageView) finder.castView((View)finder.findRequiredView(source, R.id.iv_emoji, "field 'ivEmoji'"), R.id.iv_emoji, "field 'ivEmoji'");
        // The cast to RelativeLayout fails if the view carrying this id is a different kind of
        // layout.
        target.layoutPuplish = (RelativeLayout) finder.castView((View)finder.findRequiredView(source, R.id.layout_puplish, "field 'layoutPuplish'"), R.id.layout_puplish, "field 'layoutPuplish'");
        target.tvType = (TextView) finder.castView((View)finder.findRequiredView(source, R.id.tv_type, "field 'tvType'"), R.id.tv_type, "field 'tvType'");
    }

    /**
     * Clears the same fields that bind set, so the activity holds no view references once it is
     * unbound.
     */
    @Override
    public void unbind(T target)
    {
        target.ivBack = null;
        target.iv1 = null;
        target.iv2 = null;
        target.tvTip = null;
        target.ivBack1 = null;
        target.tvSubmit = null;
        target.editContent = null;
        target.tvStock = null;
        target.ivEmoji = null;
        target.layoutPuplish = null;
        target.tvType = null;
    }
}
