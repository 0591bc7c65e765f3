/*
 * Resolves a URI to a file path: a file URI gives its path directly, a content URI is queried for
 * the media DATA column, and null or any other scheme yields null.
 */
package tour.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Uri 转 文件路径
 */
public class UriToFilePath {

	/** file:// 直接取路径；content:// 查询媒体库的文件路径；取不到时返回 null */
	public static String getFilePath(Context context, Uri uri) {
		if (uri == null) {
			return null;
		}
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		if ("content".equals(uri.getScheme())) {
			String path = null;
			Cursor cursor = context.getContentResolver().query(uri,
					new String[] { MediaStore.Images.Media.DATA }, null, null, null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					// Only the first row is read; an empty result leaves path null.
					path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
				}
				// The cursor is closed whether or not a row was found.
				cursor.close();
			}
			return path;
		}
		return null;
	}
}
