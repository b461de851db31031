/*
 * ViewPager subclass with only the two standard constructors and no added behavior.
 */
package dalnetro.risk.views;

import android.content.Context;
import android.util.AttributeSet;
import android.support.v4.view.ViewPager;

public class MultiViewPager extends ViewPager {
    public MultiViewPager(Context context) {
        super(context);
    }

    public MultiViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
