/*
 * Writes a bitmap as a full-quality PNG named after name under Configs.FILE_PATH, creating the
 * folder first; a file of the same name is overwritten and I/O errors are only logged.
 */
package tour.util;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import tour.app.Configs;

/**
 * 图片保存
 */
public class BitmapUtil {

	/** 把 bitmap 保存为 Configs.FILE_PATH + name + ".png" */
	public static void saveMyBitmap(String name, Bitmap bitmap) {
		File dir = new File(Configs.FILE_PATH);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		FileOutputStream out = null;
		try {
			// FILE_PATH is joined to the name with no separator, so it must end with one.
			out = new FileOutputStream(new File(Configs.FILE_PATH + name + ".png"));
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.flush();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
