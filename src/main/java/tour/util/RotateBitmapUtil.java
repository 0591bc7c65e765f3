/*
 * Loads an image file and turns it upright: rotateMap decodes the file, asks readPictureDegree for
 * the EXIF angle, and rotates with a Matrix only when that angle is non-zero.
 */
package tour.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.IOException;

/**
 * 按照照片的拍摄方向把图片转正
 */
public class RotateBitmapUtil {

	/** 读取 path 的图片，按 EXIF 方向旋转；读不到时返回 null */
	public static Bitmap rotateMap(String path) {
		Bitmap bitmap = BitmapFactory.decodeFile(path);
		if (bitmap == null) {
			return null;
		}
		int degree = readPictureDegree(path);
		if (degree == 0) {
			return bitmap;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(degree);
		// Rotating by 90 or 270 swaps the output's width and height, so a 4000x3000 photo becomes
		// 3000x4000; the original bitmap is not recycled.
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	/** 图片的旋转角度 */
	private static int readPictureDegree(String path) {
		try {
			ExifInterface exif = new ExifInterface(path);
			int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			// Mirrored and transposed orientations also land here and stay unrotated.
			default:
				return 0;
			}
		} catch (IOException e) {
			// Unreadable EXIF counts as upright.
			e.printStackTrace();
			return 0;
		}
	}
}
