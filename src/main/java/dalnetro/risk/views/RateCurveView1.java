/*
 * Draws a return-rate curve as a filled area and a line, without per-point dots. When vs300 can
 * align data from StockData.HS300Data, it also overlays an index curve. setData stores the rates
 * and RDay and queues a redraw. onDraw draws nothing for fewer than two rates, since getX divides
 * by Rates.length-1.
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

public class RateCurveView1 extends View {
		
	float[] Rates = new float[20];
	int RDay = 0;
	Paint mPaint = new Paint();
	Path mPath = new Path();
	
	public static float DotRadius = 6.0f;
	
	public RateCurveView1(Context context) {
		super(context);		
	}

	public RateCurveView1(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RateCurveView1(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}	
		
	public void setData(float[] rate, int rday)
	{
		// A null rate becomes empty, which onDraw then leaves undrawn.
		if(rate==null)
			rate = new float[0];
		Rates = rate;
		
		this.RDay = rday;
		this.postInvalidate();
		mPaint.setAntiAlias(true);
	}
	
	@Override
    public void onDraw(final Canvas canvas) 
	{
		if(Rates.length<2)
			return;
		float[] hs300 = vs300();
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
				// Only values above -1 may set min, which keeps the -2 gap markers from vs300 out
				// of the scale.
				if(hs300[i]<min&&(hs300[i]>-1))
					min = hs300[i];
				if(hs300[i]>max)
					max = hs300[i];
			}
		 }
		//高低点间隔大约为10%的倍数	
		float  delta= 0.1f;
		// Rounds the span up in 0.1 steps: max 0.12 and min -0.15 (a span of 0.27) give delta 0.3,
		// so min becomes -0.18.
		while(max-min>delta)
			delta += 0.1f;
		min = max - delta;

		mPaint.setColor(getResources().getColor(R.color.fill_shouyilv));
		mPaint.setStyle(Paint.Style.FILL);
		mPath.reset();
		mPath.moveTo(getX(0), getY(0, max, min));
		int i=0;
		for(i=1; i<Rates.length; i++)
			mPath.lineTo(getX(i), getY(i, max, min));
		// The bottom corners under the last and first points close the filled area.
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
		
		
		if(hs300!=null)
		{
			mPaint.setStyle(Paint.Style.STROKE);
			mPaint.setStrokeWidth(2.5f);
			mPaint.setColor(getResources().getColor(R.color.hushen_shouyilv));
			mPath.reset();
			boolean b = true;
			for(i=0; i<hs300.length; i++)
			{
				// Gap markers are skipped, and the first real point starts the path.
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
		// This is integer arithmetic, so x is truncated to whole pixels.
		return i*w/(Rates.length-1);
	}
	
	float getY(int i, float max, float min) {
		float h = getHeight() - DotRadius - 1;
		return DotRadius+ h*(max-Rates[i])/(max-min);
	}
	
	float getY(int i, float max, float min, float[] rates) {
		float h = getHeight() - DotRadius - 1;
		return DotRadius + h*(max-rates[i])/(max-min);
	}
	
	float[] vs300()
	{		
		float[] f300 = StockData.HS300Data;
		if(f300 == null)
			return null;
		if(f300.length<3)
			return null;
		
		// The final HS300Data element is a day number with the values before it; an index day
		// older than RDay sets StockData.HS300Dirty.
		int f30day = Math.round(f300[f300.length-1]);
		if(f30day < RDay)
			StockData.HS300Dirty = true;
		
		float[] F30 = new float[Rates.length];
		int last = F30.length-1, f30len=f300.length-2;	
		// With RDay set, the newest index value is shifted or padded with -2 so that it lines up
		// with the last rate slot.
		if(this.RDay>0)
		{
			if(f30day>RDay) //沪深300日期晚于RDay，跳过最后一个值
				f30len--;
			else if(f30day<RDay) //沪深300缺少RDay当日，最后一格留空
				F30[last--] = -2;
		}
		// Fills backward from the newest slot; slots older than the index data become -2.
		for(int i=last; i>=0; i--)
		{
			if(f30len<0)
				F30[i] = -2;
			else 
				F30[i] = f300[f30len--];
		}
		double k = 0;
		for(int i=0; i<Rates.length; i++)
		{
			if(F30[i]<-1)
				continue;
			// The first real value seeds k = value/(1+rate), which rebases the index to equal the
			// rate there; later values become value/k - 1.
			if(k<1e-4)
			{
				k = F30[i]; k /= (1.0+Rates[i]);
				F30[i]=Rates[i];
			}
			else
				F30[i] = (float)(F30[i]/k -1 );
		}
		return F30;
	}
}
