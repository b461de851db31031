/*
 * Horizontal row of round dots, one per page of a bound ViewPager, with the current page's dot
 * solid and the others lighter. setViewPager builds the dots and listens for page changes. When
 * the adapter's page count no longer matches the dot count, the dots are rebuilt before the
 * selection is repainted.
 */
package dalnetro.risk.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

// ViewPager页码圆点
public class CircleIndicator extends LinearLayout {
    private ViewPager mViewPager;

    public CircleIndicator(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
    }

    public CircleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }

    public void setViewPager(ViewPager viewPager) {
        mViewPager = viewPager;
        createIndicators();
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Rebuilding here picks up pages added or removed after setViewPager; by now the
                // pager must have an adapter.
                if (getChildCount() != mViewPager.getAdapter().getCount()) {
                    createIndicators();
                }
                select(position);
            }
        });
    }

    private void createIndicators() {
        removeAllViews();
        int count = mViewPager.getAdapter() == null ? 0 : mViewPager.getAdapter().getCount();
        // Each dot is 6 dp across with half that as margin on each side; at density 2 that is 12
        // px dots with 6 px margins.
        int size = (int) (6 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < count; i++) {
            View dot = new View(getContext());
            LayoutParams lp = new LayoutParams(size, size);
            lp.leftMargin = lp.rightMargin = size / 2;
            addView(dot, lp);
        }
        select(mViewPager.getCurrentItem());
    }

    private void select(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            // A new oval drawable is built for every dot on each select, so no dots share drawable
            // state.
            GradientDrawable d = new GradientDrawable();
            d.setShape(GradientDrawable.OVAL);
            d.setColor(i == position ? Color.WHITE : 0x80FFFFFF);
            getChildAt(i).setBackgroundDrawable(d);
        }
    }
}
