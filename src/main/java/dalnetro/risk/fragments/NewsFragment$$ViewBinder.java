/*
 * Wires the news screen's views to its fragment: bind looks up seven views by id in the given
 * source, casts each to its field's type and stores it on the target, and unbind sets the same
 * seven fields back to null so the target no longer holds them. The fields are only usable after
 * bind has run.
 */
package dalnetro.risk.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.baoyz.swipemenulistview.SwipeMenuListView;

import dalnetro.risk.R;

public class NewsFragment$$ViewBinder<T extends NewsFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Every lookup is required: findRequiredView fails, naming the quoted field, if the id is
   * absent, and castView fails the same way if the view is not of the cast type.
   */
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = (TextView) finder.castView(view, R.id.tv_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.my_listView, "field 'myListView'");
    target.myListView = (SwipeMenuListView) finder.castView(view, R.id.my_listView, "field 'myListView'");
    view = finder.findRequiredView(source, R.id.iv_search, "field 'ivSearch'");
    target.ivSearch = (ImageView) finder.castView(view, R.id.iv_search, "field 'ivSearch'");
    view = finder.findRequiredView(source, R.id.iv_qa, "field 'ivQa'");
    target.ivQa = (ImageView) finder.castView(view, R.id.iv_qa, "field 'ivQa'");
    view = finder.findRequiredView(source, R.id.iv_back, "field 'ivBack'");
    target.ivBack = (ImageView) finder.castView(view, R.id.iv_back, "field 'ivBack'");
    view = finder.findRequiredView(source, R.id.tv_save, "field 'tvSave'");
    target.tvSave = (TextView) finder.castView(view, R.id.tv_save, "field 'tvSave'");
    view = finder.findRequiredView(source, R.id.layout_nav, "field 'layoutNav'");
    target.layoutNav = (LinearLayout) finder.castView(view, R.id.layout_nav, "field 'layoutNav'");
  }

  @Override public void unbind(T target) {
    target.tvTitle = null;
    target.myListView = null;
    target.ivSearch = null;
    target.ivQa = null;
    target.ivBack = null;
    target.tvSave = null;
    target.layoutNav = null;
  }
}
