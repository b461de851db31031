/*
 * Renders a fixed red triangle outline into an offscreen bitmap. Only the (context, w, h)
 * constructor creates the paint, bitmap and canvas that drawTriangle needs.
 */
package dalnetro.risk.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

public class CustomTriangle extends View {
	
	private Bitmap mBitmap;
	private Canvas canv;
	private Paint paint;
	
	public CustomTriangle(Context context) {
		super(context);
	}

	public CustomTriangle(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomTriangle(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public CustomTriangle(Context context, int w, int h) {
		super(context);		
		paint = new Paint();
		paint.setColor(0xffff0000);
		paint.setAntiAlias(true);
		paint.setStrokeWidth(3f);
		paint.setStyle(Paint.Style.STROKE);
		
		mBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		canv = new Canvas(mBitmap);
	}
	
	/**
	 * Each call strokes the triangle at (300,600), (600,200) and (900,600) onto the same bitmap
	 * and returns that bitmap; any part beyond w or h is clipped.
	 */
	public Bitmap drawTriangle() {
		
		Path path = new Path();
		path.moveTo(300, 600);
		path.lineTo(600, 200);
		path.lineTo(900, 600);
		path.lineTo(300, 600);
				
		canv.drawPath(path, paint);
		
		return mBitmap;
	}	
}
