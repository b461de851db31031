/*
 * Supplies images for HTML text shown in a TextView. Sources for which SelectFace.isFace returns a
 * nonzero resource id load that local drawable directly. Any other source first checks a shared
 * cache; on a miss it returns an HttpDrawable placeholder that shows the loading icon at once. An
 * AsyncTask then downloads the bitmap, swaps it into the placeholder, caches it and posts an
 * invalidate so the TextView repaints.
 */
package dalnetro.risk.tools;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.Html;
import android.widget.TextView;

import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.URL;
import java.util.Hashtable;

import dalnetro.risk.G;
import dalnetro.risk.R;

public class HttpImageLoader implements Html.ImageGetter {

	public static int DefaultImageId = R.drawable.loading_icon;
	
	/**
	 * Paints whatever inner drawable it currently holds, so replacing that field changes the
	 * picture without handing the TextView a new object.
	 */
	private static class HttpDrawable extends BitmapDrawable {
		protected Drawable drawable = null; 
		@Override  
		public void draw(Canvas canvas) {  
			if (drawable != null)  
				drawable.draw(canvas);  
		}  
	}
	
	/**
	 * Shared by all loaders and keyed by source URL; soft references let the garbage collector
	 * reclaim images under memory pressure, after which the source is downloaded again.
	 */
	private static Hashtable<String, SoftReference<Drawable>> ImageCache = 
			new Hashtable<String, SoftReference<Drawable>>();
	
	private TextView TV = null;
	
	public HttpImageLoader(TextView tv) {
		TV = tv;
	}
	
	@Override
	public Drawable getDrawable(String source) {  
		Drawable drawable = null;
		
		//face image?
		int idx = SelectFace.isFace(source);
		if (idx != 0) {
			drawable = this.TV.getContext().getResources().getDrawable(idx);
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		} else {
			//get from cache first
			SoftReference<Drawable> sr = ImageCache.get(source);
			if (sr != null) {
				drawable = sr.get();
				if (drawable != null)
					return drawable;
			}
	    
			HttpDrawable httpDrawable = new HttpDrawable();  
			try {
				httpDrawable.drawable = this.TV.getContext().getResources().getDrawable(DefaultImageId);  
				httpDrawable.drawable.setBounds(0, 0, 
						httpDrawable.drawable.getIntrinsicWidth(), httpDrawable.drawable.getIntrinsicHeight());  
				httpDrawable.setBounds(0, 0,
						httpDrawable.drawable.getIntrinsicWidth(), httpDrawable.drawable.getIntrinsicHeight());  
			} catch (Exception e) {  
			}

			// 异步加载远程图片  
			ImageGetterAsyncTask asyncTask = new ImageGetterAsyncTask(httpDrawable);
			asyncTask.execute(source);
			return httpDrawable;
		} 
		
		return drawable;
	}
	
	private class ImageGetterAsyncTask extends AsyncTask<String, Void, Drawable> {
		HttpDrawable hd;
		public ImageGetterAsyncTask(HttpDrawable d) {
			this.hd = d;
		}
			
		@Override
		protected void onPostExecute(Drawable result) {
			if (result != null) {
				// invalidate TextView to make the image  
				// which has downloaded to display  
				TV.postInvalidate();  
			}
		}
			
		@Override
		protected Drawable doInBackground(String... params) {  
			String source = params[0];
			Drawable drawable = null;  
			// Any failure is swallowed and null is returned, so onPostExecute posts no redraw.
			try {  
				URL url = new URL(source);  
				InputStream is = url.openStream();
				Bitmap bi;
				try {
					bi = BitmapFactory.decodeStream(is);
				} finally {
					is.close();
				}
				this.hd.drawable = new BitmapDrawable(bi);
				// Bounds are scaled by G.Density, so a 100×50 bitmap at density 1.5 becomes
				// 150×75.
				int w = Math.round(bi.getWidth() * G.Density);
				int h = Math.round(bi.getHeight() * G.Density);
				this.hd.drawable.setBounds(0, 0, w, h);
				this.hd.setBounds(0, 0, w, h);
				
				// add image to cache
				ImageCache.put(source, new SoftReference<Drawable>(this.hd.drawable));
				
				drawable = this.hd.drawable;
			} catch (Exception e) {  
			}

			return drawable;
		} 
	}
}
