/*
 * Connects StockexpertActivity's five view fields to views in a found layout and clears them
 * again. bind looks up each id through the finder and casts the view to the field's type, and
 * unbind sets every field back to null.
 */
package dalnetro.risk.activitys;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.demievil.library.RefreshLayout;

import dalnetro.risk.R;

public class StockexpertActivity$$ViewBinder<T extends StockexpertActivity> implements ButterKnife.ViewBinder<T> {
	/**
	 * Each findRequiredView call throws if the id is absent, and castView throws if the view is
	 * not the field's type, so a layout lacking any of these five ids fails at bind time.
	 */
	@Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
		View view;
		view = finder.findRequiredView(source, R.id.iv_back, "field 'ivBank'");
		target.ivBank = finder.castView(view, R.id.iv_back, "field 'ivBank'");
		view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
		target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
		view = finder.findRequiredView(source, R.id.iv_three_spot, "field 'ivThreeSpot'");
		target.ivThreeSpot = finder.castView(view, R.id.iv_three_spot, "field 'ivThreeSpot'");
		view = finder.findRequiredView(source, R.id.my_listView, "field 'myListView'");
		target.myListView = finder.castView(view, R.id.my_listView, "field 'myListView'");
		view = finder.findRequiredView(source, R.id.swipe_container, "field 'mRefreshLayout'");
		target.mRefreshLayout = finder.castView(view, R.id.swipe_container, "field 'mRefreshLayout'");
	}

	/**
	 * After unbind the activity's bound fields are null, so any later access to them throws.
	 */
	@Override public void unbind(T target) {
		target.ivBank = null;
		target.tvTitle = null;
		target.ivThreeSpot = null;
		target.myListView = null;
		target.mRefreshLayout = null;
	}
}
