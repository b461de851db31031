/*
 * Connects StocktipsActivity's six view fields to views in a found layout and clears them again.
 * bind looks up each id through the finder and casts the view to the field's type, while unbind
 * sets every field back to null.
 */
package dalnetro.risk.activitys;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.demievil.library.RefreshLayout;

import dalnetro.risk.R;

public class StocktipsActivity$$ViewBinder<T extends StocktipsActivity> implements ButterKnife.ViewBinder<T> {
	/**
	 * findRequiredView throws when an id is missing and castView throws on a type mismatch, so a
	 * layout without any of these six ids fails during bind.
	 */
	@Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
		View view;
		view = finder.findRequiredView(source, R.id.my_listView, "field 'myListView'");
		target.myListView = finder.castView(view, R.id.my_listView, "field 'myListView'");
		view = finder.findRequiredView(source, R.id.swipe_container, "field 'mRefreshLayout'");
		target.mRefreshLayout = finder.castView(view, R.id.swipe_container, "field 'mRefreshLayout'");
		view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
		target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
		view = finder.findRequiredView(source, R.id.iv_search, "field 'ivSearch'");
		target.ivSearch = finder.castView(view, R.id.iv_search, "field 'ivSearch'");
		view = finder.findRequiredView(source, R.id.iv_qa, "field 'ivQa'");
		target.ivQa = finder.castView(view, R.id.iv_qa, "field 'ivQa'");
		view = finder.findRequiredView(source, R.id.iv_back, "field 'ivBack'");
		target.ivBack = finder.castView(view, R.id.iv_back, "field 'ivBack'");
	}

	/**
	 * After unbind the activity's view fields are null, so any later access to them throws.
	 */
	@Override public void unbind(T target) {
		target.myListView = null;
		target.mRefreshLayout = null;
		target.tvTitle = null;
		target.ivSearch = null;
		target.ivQa = null;
		target.ivBack = null;
	}
}
