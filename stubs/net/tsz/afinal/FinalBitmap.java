// Stand-in for afinal's FinalBitmap (image loader, not served here): a small working replacement.
// display(view, url) shows the loading image, fetches the url (through tour.util.SyncHttp.at) on a
// background thread, decodes it and sets it on the view on the main looper (ImageView: the image,
// other views: the background); when that fails it shows the fail image.
package net.tsz.afinal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;

import tour.util.SyncHttp;

public class FinalBitmap {
	private Context context;
	private Handler handler = new Handler(Looper.getMainLooper());
	private int loadingImage;
	private int loadfailImage;
	/** 每个 View 最后一次要显示的地址，旧请求的结果不再覆盖 */
	private Map<View, String> latest = new WeakHashMap<View, String>();

	private FinalBitmap(Context context) {
		this.context = context;
	}

	public static FinalBitmap create(Context context) {
		return new FinalBitmap(context);
	}

	public void configLoadingImage(int resId) {
		loadingImage = resId;
	}

	public void configLoadfailImage(int resId) {
		loadfailImage = resId;
	}

	public void display(final View view, final String url) {
		if (view == null) {
			return;
		}
		synchronized (latest) {
			latest.put(view, url);
		}
		setImage(view, loadingImage);
		if (url == null || url.trim().equals("")) {
			setImage(view, loadfailImage);
			return;
		}
		// Each call starts its own thread and nothing is cached, so a url shown again is fetched
		// again, unlike afinal, which keeps loaded bitmaps in memory and on disk.
		new Thread() {
			public void run() {
				final Bitmap bitmap = load(url);
				handler.post(new Runnable() {
					public void run() {
						synchronized (latest) {
							if (latest.get(view) != url) {
								return;
							}
							latest.remove(view);
						}
						if (bitmap == null) {
							setImage(view, loadfailImage);
						} else if (view instanceof ImageView) {
							((ImageView) view).setImageBitmap(bitmap);
						} else {
							view.setBackground(new BitmapDrawable(context.getResources(), bitmap));
						}
					}
				});
			}
		}.start();
	}

	private static Bitmap load(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(SyncHttp.at(url.trim())).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private static void setImage(View view, int resId) {
		if (resId == 0) {
			return;
		}
		if (view instanceof ImageView) {
			((ImageView) view).setImageResource(resId);
		} else {
			view.setBackgroundResource(resId);
		}
	}
}
