/*
 * Draws a return-rate curve as a filled area, a line and a dot per point, optionally overlaid with
 * an index curve rebased to the rates. setData stores the rates, RDay and the overlay flag, then
 * queues a redraw. onDraw scales both series to one vertical range and maps every point through
 * getX and getY. getVS300 right-aligns StockData.HS300Data to Rates and marks slots without data
 * as -2, which the scaling and the overlay drawing skip.
 */
package dalnetro.risk.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import dalnetro.risk.R;
import dalnetro.risk.models.StockData;
import dalnetro.risk.utils.DebugLog;

public class CpsHistoryRateCurveView extends View {
		
	float[] Rates = new float[60];
	int RDay = 0;
	Paint mPaint = new Paint();
	Path mPath = new Path();
	boolean showflag = true;
	
	public static float DotRadius = 6.0f;
	
	public CpsHistoryRateCurveView(Context context) {
		super(context);		
	}

	public CpsHistoryRateCurveView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CpsHistoryRateCurveView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}	
		
	public void setData(float[] rate, int rday, boolean flag)
	{
		showflag = flag;
		if(rate==null)
			rate = new float[0];
		
		Rates = rate;
		for(int i=Rates.length-1; i>0; i--){
			int j=rate.length-(Rates.length-i);
			Rates[i] = j>0?rate[j]:0;
		}
			
		
		this.RDay = rday;
		this.postInvalidate();
		mPaint.setAntiAlias(true);
	}
			
	@Override
    protected void onDraw(final Canvas canvas) 
	{
		super.onDraw(canvas);
		if(Rates.length==0)
			return;
		float[] hs300 = showflag?getVS300():null;
		//高低点
		 float min = 9999, max = -9999;
		 for(int i=0; i<Rates.length; i++)
		 {
			if(Rates[i]<min)
				min = Rates[i];
			if(Rates[i]>max)
				max = Rates[i];

			if(hs300!=null)
			{
				if(hs300[i]<min&&(hs300[i]>-1))
					min = hs300[i];
				if(hs300[i]>max)
					max = hs300[i];
			}
		 }
		//高低点间隔大约为10%的倍数	
		float  delta= 0.1f;
		// Grows the span in 0.1 steps until it covers max-min, then lowers min to match: max 0.25
		// and min -0.08 give delta 0.4 and min -0.15. Equal values keep delta at 0.1, so getY
		// never divides by zero.
		while(max-min>delta)
			delta += 0.1f;
		min = max - delta;

		mPaint.setColor(getResources().getColor(R.color.fill_shouyilv));
		mPaint.setStyle(Paint.Style.FILL);
		mPath.reset();
		mPath.moveTo(getX(0), getY(0, max, min));
		int i=0;
		for(i=0; i<Rates.length; i++)
			mPath.lineTo(getX(i), getY(i, max, min));
		// Dropping to the bottom edge and back lets the closed path fill the area under the curve.
		mPath.lineTo(getX(Rates.length-1), getHeight()-1);
		mPath.lineTo(getX(0), getHeight()-1);
		mPath.close();
		canvas.drawPath(mPath, mPaint);
		
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(2.5f);
		mPaint.setColor(-1057135848);		
		mPath.reset();
		mPath.moveTo(getX(0), getY(0, max, min));
		for(i=1; i<Rates.length; i++) {
			mPath.lineTo(getX(i), getY(i, max, min));
		}
		canvas.drawPath(mPath, mPaint);
		
		mPaint.setStyle(Paint.Style.FILL);
		for(i=0; i<Rates.length; i++) 
			canvas.drawCircle(getX(i), getY(i, max, min), DotRadius, mPaint);
		
		
		if(hs300!=null)
		{
			mPaint.setStyle(Paint.Style.STROKE);
			mPaint.setStrokeWidth(2.5f);
			mPaint.setColor(getResources().getColor(R.color.hushen_shouyilv));
			mPath.reset();
			boolean b = true;
			for(i=0; i<hs300.length; i++)
			{
				// Slots marked -2 are skipped, and the first real slot opens the path with moveTo.
				if(hs300[i]<-1)
					continue;
				if(b) { mPath.moveTo(getX(i), getY(i, max, min, hs300)); b = false; }
				else  { mPath.lineTo(getX(i), getY(i, max, min, hs300)); }
			}
			canvas.drawPath(mPath, mPaint);
		}
		
	}
	
	float getX(int i) {
		int w = getWidth()-1;
		// With one element the point sits at the left edge.
		return Rates.length>1 ? i*w/(Rates.length-1) : 0;
	}
	
	float getY(int i, float max, float min) {
		// Maps max to DotRadius and min to getHeight()-1, so the top dots stay inside the view;
		// with height 206, a value midway between them lands at 6 + 199/2 = 105.5.
		float h = getHeight() - DotRadius - 1;
		return DotRadius+ h*(max-Rates[i])/(max-min);
	}
	
	float getY(int i, float max, float min, float[] rates) {
		float h = getHeight() - DotRadius - 1;
		return DotRadius + h*(max-rates[i])/(max-min);
	}
	
	public float[] getVS300()
	{		
		float[] hs300 = StockData.HS300Data;
		if(hs300 == null)
			return null;
		if(hs300.length<3)
			return null;
		
		// The last element of HS300Data is a day number, so the values end at length-2, where l
		// starts walking back.
		int day = Math.round(hs300[hs300.length-1]);
		if(day < RDay)
			StockData.HS300Dirty = true;
		float[] hs300_1 = new float[Rates.length];
		int last = hs300_1.length-1, l=hs300.length-2;	
		// With RDay set, the newest index value is lined up with the last rate slot.
		if(this.RDay>0)
		{
			if(day>RDay) //沪深300日期晚于RDay，跳过最后一个值
				l--;
			else if(day<RDay) //沪深300缺少RDay当日，最后一格留空
				hs300_1[last--] = -2;
		}
		DebugLog.e("yyylast:"+last+"--"+l);
		for(int i=last; i>=0; i--)
		{
			if(l<0)
				hs300_1[i] = -2;
			else 
				hs300_1[i] = hs300[l--];
		}
		double k = 0;
		for(int i=0; i<Rates.length; i++)
		{
			if(hs300_1[i]<-1)
				continue;
			// The first real slot seeds k so that the index equals the rate there: index 4000 at
			// rate 0.05 gives k ≈ 3809.5, and a later 4200 becomes ≈ 0.1025.
			if(k<1e-4)
			{
				k = hs300_1[i]; k /= (1.0+Rates[i]);
				hs300_1[i]=Rates[i];
			}
			else
				hs300_1[i] = (float)(hs300_1[i]/k -1 );
		}
		return hs300_1;
	}
}
