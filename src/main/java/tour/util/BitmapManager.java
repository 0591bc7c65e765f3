/*
 * Singleton image loader reached through INSTANCE. loadBitmap records the latest URL for each
 * ImageView and serves a hit straight from the LRU cache. On a miss it shows a placeholder and
 * downloads on a new thread, then posts the result to the main thread, where it is shown only if
 * the view still wants that URL. cache and imageViews are touched both by the caller's thread and
 * by download threads.
 */
package tour.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * 网络图片加载：先显示默认图，在子线程下载，完成后显示；下载的图片缓存在内存中
 */
public enum BitmapManager {
	INSTANCE;

	/** 内存缓存，最多占用可用内存的1/8 */
	private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(
			(int) (Runtime.getRuntime().maxMemory() / 8)) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			// Entries are counted in bytes, so the size passed above is a byte budget: a 64 MB
			// maximum heap allows 8 MB of bitmaps.
			return value.getByteCount();
		}
	};

	/** 每个 ImageView 最后一次要显示的地址（列表复用时只显示最新的） */
	private final Map<ImageView, String> imageViews = Collections
			.synchronizedMap(new WeakHashMap<ImageView, String>());

	/**
	 * @param url 图片地址
	 * @param imageView 显示图片的控件
	 * @param defaultRes 下载完成前（或失败时）显示的图片
	 * @param isCache 是否把下载的图片放入内存缓存
	 */
	public void loadBitmap(final String url, final ImageView imageView, int defaultRes, final boolean isCache) {
		// The URL is registered before any early return, so a later call for the same view
		// overrides a download still running for an older URL.
		imageViews.put(imageView, url);
		Bitmap bitmap = cache.get(url);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			return;
		}
		imageView.setImageResource(defaultRes);
		// An empty URL keeps the placeholder and starts no thread.
		if (url.equals("")) {
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				final Bitmap bmp = downloadBitmap(url);
				if (bmp == null) {
					return;
				}
				// With isCache false the bitmap is shown once, and the next call downloads it
				// again.
				if (isCache) {
					cache.put(url, bmp);
				}
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						// The result is dropped if the view was rebound to another URL meanwhile,
						// as happens with a reused list row.
						if (url.equals(imageViews.get(imageView))) {
							imageView.setImageBitmap(bmp);
						}
					}
				});
			}
		}).start();
	}

	/** 下载并解码图片，失败时返回 null */
	private Bitmap downloadBitmap(String url) {
		HttpURLConnection conn = null;
		try {
			// Connect and read each time out after 30 seconds; any non-200 response returns null.
			conn = (HttpURLConnection) new URL(SyncHttp.at(url)).openConnection();
			conn.setConnectTimeout(30000);
			conn.setReadTimeout(30000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			// decodeStream itself returns null for data it cannot decode, and the caller treats
			// that as a failed download.
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			in.close();
			return bitmap;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
