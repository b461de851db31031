package dalnetro.risk.tools;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

import dalnetro.risk.G;
import dalnetro.risk.R;

public class ImageLoader {
	static public int DefaultImageId = R.drawable.loading_image;
	
	private static class TaskItem {
		String url;
		ImageView image;
	}
	private static ArrayList<TaskItem> TodoList = new ArrayList<TaskItem>();
	private static ArrayList<TaskItem> OverList = new ArrayList<TaskItem>();

	private static Handler LoadOverHandler = null;
	private static LoadThread LoadImageThread = null;

	public static void loadImage(String url, ImageView image) {
		//image cache first
		Bitmap bmp = getCache(url);
		if (bmp != null) {
			image.setImageBitmap(bmp);
			return;
		}
		
		//image not in cache
		image.setImageResource(DefaultImageId);

		synchronized (TodoList) {
			TaskItem task = new TaskItem();
			task.url = url;
			task.image = image;
			TodoList.add(task);
			if (LoadOverHandler == null) {
				LoadOverHandler = new Handler() {
					@Override
					public void handleMessage(Message msg) {
						synchronized (OverList) {
							while (OverList.size() > 0) {
								TaskItem task = OverList.remove(0);
								Bitmap bmp = getCache(task.url);
								if (bmp != null)
									task.image.setImageBitmap(bmp);
							}
						}
					}
				};
			}
			if (LoadImageThread == null) {
				LoadImageThread = new LoadThread();
				LoadImageThread.start();
			}
		}
	}
	

	static String encodeUrl(String url) {
		final char chs1[] = { '#', '&', '?', '*', '%', '\\',
				'<', '>', '(', ')', '|', ';', '\'', '`', '"' };
		final char chs2[] = { '@', '_', '-', '~', '^', ',',
				'{', '}', '[', ']', '!', '$', '+', '=', '.' };
		StringBuffer sb = new StringBuffer();
		int x = url.indexOf("://");	//http:// or https://
		if (x >= 0)
			url = url.substring(x + 3);
		for (int i = 0; i < url.length(); i++) {
			char c1 = url.charAt(i);
			char c2 = c1;
			for (int j = 0; j < chs1.length; j++) {
				if (c1 == chs1[j]) {
					c2 = chs2[j];
					break;
				}
			}
			sb.append(c2);
		}
		return sb.toString();
	}

	static boolean hasCache(String url) {
		boolean exist = false;
		try {
			File f = new File(G.FilePath + "/image", encodeUrl(url));
			exist = f.exists();
			if (exist) {
				long tm = f.lastModified();
				// Each check draws a fresh lifetime of 72 to 167 whole hours, so files expire at a
				// randomized age; 100 hours, for instance, gives a cutoff of 360,000,000 ms.
				long lt = (long) (Math.random() * 96 + 72);
				if (System.currentTimeMillis() - tm > lt * 3600 * 1000) {
					f.delete();
					exist = false;
				}
			}
		} catch (Exception ex) {
		}
		return exist;
	}

	static Bitmap getCache(String url) {
		Bitmap bmp = null;
		try {
			File f = new File(G.FilePath + "/image", encodeUrl(url));
			if (f.exists()) {
				long tm = f.lastModified();
				long lt = (long) (Math.random() * 96 + 72);
				if (System.currentTimeMillis() - tm > lt * 3600 * 1000) {
					f.delete();
				} else {
					bmp = BitmapFactory.decodeFile(f.getAbsolutePath());
				}
			}
		} catch (Exception ex) {
		}
		return bmp;
	}

	static void putCache(String url, Bitmap bmp) throws Exception {
		String fn = G.FilePath + "/image/" + encodeUrl(url);
		//check for sub-folder
		int idx = fn.lastIndexOf('/');
		String path = fn.substring(0, idx);
		File f = new File(path);
		if (!f.exists())
			f.mkdirs();
		//write image bitmap to file
		FileOutputStream fos = new FileOutputStream(fn);
		bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
		fos.close();
	}

	public static void clearImage(String url) {
		try {
			File f = new File(G.FilePath + "/image", encodeUrl(url));
			f.delete();
		} catch (Exception ex) {
		}
	}
	
	static class LoadThread extends Thread {
		@Override
		public void run() {
			while (true) {
				TaskItem task = null;
				synchronized (TodoList) {
					if (TodoList.size() > 0)
						task = TodoList.remove(0);
				}
				
				if (task != null)
				try {	//dispatch
					//first check image cache
					boolean ok = hasCache(task.url);
					if (!ok) {
						URL url = new URL(task.url);
						InputStream is = url.openStream();
						Bitmap bmp;
						try {
							bmp = BitmapFactory.decodeStream(is);
						} finally {
							is.close();
						}
						if (bmp != null) {
							putCache(task.url, bmp);
							ok = true;
						}
					}
					
					if (ok) {
						synchronized (OverList) {
							OverList.add(task);
						}
						// Only successful loads are reported; a failed task is dropped.
						LoadOverHandler.sendEmptyMessage(0);
					}
				} catch(Exception ex) {	// go on
				} else {	//task == null
					try {
						sleep(500);
					} catch (Exception ex) {}
					synchronized (TodoList) {
						synchronized (OverList) {
							if (OverList.size() <= 0 && TodoList.size() <= 0) {
								LoadOverHandler = null;
								LoadImageThread = null;
								break;
							}
						}
					}
				}
			}
		}
	}
}
