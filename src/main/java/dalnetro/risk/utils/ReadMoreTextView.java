/*
 * TextView subclass with only the two standard constructors and no behavior of its own.
 */
package dalnetro.risk.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

// 简介文字；当前只用作普通TextView
public class ReadMoreTextView extends TextView {
    public ReadMoreTextView(Context context) {
        super(context);
    }

    public ReadMoreTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
