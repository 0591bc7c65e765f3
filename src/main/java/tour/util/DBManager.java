/*
 * Gives access to the city SQLite database: openDatabase copies the raw resource into the app's
 * database path the first time, then opens it, and getDatabase and closeDatabase use the handle it
 * stores. openDatabase must therefore run before either of them.
 */
package tour.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.zn.TourGuideApp.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 城市数据库：第一次打开时把 res/raw/city 复制到应用的数据库目录
 */
public class DBManager {
	private static final String DB_NAME = "city.db";
	private Context context;
	private SQLiteDatabase database;

	public DBManager(Context context) {
		this.context = context;
	}

	/** 打开城市数据库（不存在时先从 raw 复制） */
	public void openDatabase() {
		File file = context.getDatabasePath(DB_NAME);
		// The copy happens only when the file is absent, so a changed resource is never copied
		// over an existing file.
		if (!file.exists()) {
			file.getParentFile().mkdirs();
			InputStream in = null;
			FileOutputStream out = null;
			try {
				in = context.getResources().openRawResource(R.raw.city);
				out = new FileOutputStream(file);
				byte[] buffer = new byte[4096];
				int len;
				while ((len = in.read(buffer)) != -1) {
					out.write(buffer, 0, len);
				}
			} catch (IOException e) {
				e.printStackTrace();
				// A failed copy deletes the partial file, so the next call starts the copy again
				// from scratch.
				file.delete();
			} finally {
				try {
					if (in != null) {
						in.close();
					}
					if (out != null) {
						out.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		database = SQLiteDatabase.openOrCreateDatabase(file, null);
	}

	public SQLiteDatabase getDatabase() {
		return database;
	}

	public void closeDatabase() {
		database.close();
	}
}
