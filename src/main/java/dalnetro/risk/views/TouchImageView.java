/*
 * ImageView that scales its image to fit inside its bounds, keeping the aspect ratio and centering
 * it, with no touch handling added.
 */
package dalnetro.risk.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

// 大图查看，按比例居中显示
public class TouchImageView extends ImageView {
    public TouchImageView(Context context) {
        super(context);
        setScaleType(ScaleType.FIT_CENTER);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
    }
}
