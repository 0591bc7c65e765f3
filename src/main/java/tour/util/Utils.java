/*
 * Two image helpers: compressImage re-encodes a bitmap as JPEG at falling quality until it fits in
 * about 100 KB, and createImagePathUri inserts an empty media entry for a camera to write into.
 */
package tour.util;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 图片压缩、拍照图片的保存位置
 */
public class Utils {

	/** 压缩到100KB以内（JPEG质量逐步降低），传入 null 时返回 null */
	public static Bitmap compressImage(Bitmap image) {
		if (image == null) {
			return null;
		}
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		int options = 100;
		// Quality steps 100, 90 and so on down to 10, stopping at the first fit, so an image still
		// too big at quality 10 is returned at quality 10. Integer division lets anything under
		// 103424 bytes pass; for example 103000 bytes gives 100, which is not above 100.
		while (baos.toByteArray().length / 1024 > 100 && options > 10) {
			baos.reset();
			options -= 10;
			image.compress(Bitmap.CompressFormat.JPEG, options, baos);
		}
		return BitmapFactory.decodeStream(new ByteArrayInputStream(baos.toByteArray()));
	}

	/** 在媒体库中新建一个图片文件，返回它的 Uri，供相机写入 */
	public static Uri createImagePathUri(Context context) {
		// The name uses the current time to the second, so two calls in the same second get the
		// same display name.
		String name = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".jpg";
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
		values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
		return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
	}
}
