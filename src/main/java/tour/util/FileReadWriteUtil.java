/*
 * Writes and reads whole text files as UTF-8 under a folder path, so text written by
 * writeFileSdcardFile reads back unchanged through readFileSdcardFile. Writing creates the folder
 * and replaces any old content. Reading returns an empty string on any I/O error, a missing file
 * included, so a missing file looks the same as an empty one.
 */
package tour.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 文本文件的读写
 */
public class FileReadWriteUtil {

	/** 把字符串写入 path 文件夹下的 fileName 文件（覆盖） */
	public static void writeFileSdcardFile(String path, String fileName, String data) {
		File dir = new File(path);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(new File(dir, fileName));
			out.write(data.getBytes("UTF-8"));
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

	/** 读取 path 文件夹下 fileName 文件的内容，读不到时返回"" */
	public static String readFileSdcardFile(String path, String fileName) {
		FileInputStream in = null;
		try {
			in = new FileInputStream(new File(path, fileName));
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// Reads in 1 KB chunks into memory, so the whole file is held at once.
			byte[] buffer = new byte[1024];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			return new String(out.toByteArray(), "UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
