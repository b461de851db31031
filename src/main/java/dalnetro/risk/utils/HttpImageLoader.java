/*
 * Supplies images for Html-rendered text in a TextView. Face codes become local drawable
 * resources, and other sources are treated as URLs. A network image comes from a shared cache of
 * soft references while it is still held there. Otherwise a placeholder showing the loading icon
 * is returned at once, and an AsyncTask downloads the bitmap, swaps it into the placeholder and
 * asks the TextView to redraw.
 */
package dalnetro.risk.utils;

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

import dalnetro.risk.BaseApp;
import dalnetro.risk.R;

public class HttpImageLoader implements Html.ImageGetter{

    public static int DefaultImageId = R.drawable.loading_icon;
	/**
	 * Static, so all loaders share it. Soft references let the system reclaim bitmaps when memory
	 * runs short, after which a lookup misses and the image is fetched again.
	 */
	private static Hashtable<String, SoftReference<Drawable>> ImageCache = new Hashtable<String, SoftReference<Drawable>>();
	private TextView TV = null;

	public HttpImageLoader(TextView tv){
		TV = tv;
	}
	
    /**
     * Drawing is passed to an inner drawable that can be replaced later, so the object already
     * handed to the text layout shows the downloaded image once it arrives.
     */
    private static class HttpDrawable extends BitmapDrawable {
    	protected Drawable drawable = null;
        @Override
        public void draw(Canvas canvas) {
            if (drawable != null) {
                drawable.draw(canvas);
            }
        }
    }    

    public Drawable getDrawable(String source) {
        Drawable result = null;
    	// A non-zero result is used directly as a drawable resource id, sized to its intrinsic
    	// dimensions.
    	int face = SelectFace.isFace(source);
        if (face != 0) {
            result = TV.getContext().getResources().getDrawable(face);
            result.setBounds(0, 0, result.getIntrinsicWidth(), result.getIntrinsicHeight());
        } else {
            // 尝试从缓冲器中读取图片
            SoftReference<Drawable> sr = ImageCache.get(source);
            if (sr != null) {
                result = sr.get();
                if (result != null)
                    return result;
            }
            // 读入默认图片
            HttpDrawable hd = new HttpDrawable();
            // If the placeholder can't be loaded, the error is ignored and the inner drawable can
            // stay null, so nothing is drawn until the download succeeds.
            try {
                hd.drawable = TV.getContext().getResources().getDrawable(DefaultImageId);
                hd.drawable.setBounds(0, 0, hd.drawable.getIntrinsicWidth(), hd.drawable.getIntrinsicHeight());
                hd.setBounds(0, 0, hd.drawable.getIntrinsicWidth(), hd.drawable.getIntrinsicHeight());
            } catch (Exception e) {
            }
            // 去网络读取图片
            ImageGetterAsyncTask asyncTask = new ImageGetterAsyncTask(hd);
            asyncTask.execute(source);
            result = hd;
        }
        
        return result;
    }
    
    private class ImageGetterAsyncTask extends AsyncTask<String, Void, Drawable> {
        HttpDrawable hd;
        public ImageGetterAsyncTask(HttpDrawable d) {
            hd = d;
        }
        @Override
        protected void onPostExecute(Drawable result) {
            //从网络读取正确才刷新
            if (result != null) TV.postInvalidate();
        }
        @Override
        protected Drawable doInBackground(String... params) {
            String source = params[0];
            Drawable drawable = null;
            try {
                URL url = new URL(source);
                InputStream is = url.openStream();
                Bitmap bmp;
                try {
                    bmp = BitmapFactory.decodeStream(is);
                } finally {
                    is.close();
                }
                // Bounds are scaled by the screen density; e.g. a 100×50 bitmap with Density 2.0
                // becomes 200×100, and the outer placeholder gets the same bounds as the inner
                // one.
                hd.drawable = new BitmapDrawable(bmp);
                int w = Math.round(bmp.getWidth() * BaseApp.Density);
                int h = Math.round(bmp.getHeight() * BaseApp.Density);
                hd.drawable.setBounds(0, 0, w, h);
                hd.setBounds(0, 0, w, h);

                ImageCache.put(source, new SoftReference<Drawable>(hd.drawable));
                drawable = hd.drawable;
            } catch (Exception e) {
            }
            // Any failure leaves the result null, so no redraw happens and nothing is cached,
            // which lets a later getDrawable for the same source try again.
            return drawable;
        }
    }    
}
