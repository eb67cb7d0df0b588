package com.stone.tools;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.OpenableColumns;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class GstarFileUtils {

	public static boolean isFileExist(String strPath) {
		if (TextUtils.isEmpty(strPath)) {
			return false;
		}
		return new File(strPath).exists();
	}

	public static boolean createDir(String strPath) {
		return new File(strPath).mkdirs();
	}

	/**
	 * The app's own files folder on shared storage when that is mounted, else the internal files folder.
	 */
	public static String getAvailableFilesPathAndroidData(Context context, boolean boolCreate) {
		File dir = null;
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			dir = context.getExternalFilesDir(null);
		}
		if (dir == null) {
			dir = context.getFilesDir();
		}
		if (boolCreate && !dir.exists()) {
			dir.mkdirs();
		}
		return dir.getAbsolutePath();
	}

	/**
	 * Copies one asset into strDir under its own name; false, without throwing, when it can't.
	 */
	public static boolean copyAssetsFile2Dir(Context context, String strAssetName, String strDir) {
		try {
			InputStream in = context.getAssets().open(strAssetName);
			copy(in, new FileOutputStream(new File(strDir, strAssetName)));
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Makes a content: URI readable as a file: its bytes go to the app's cache under its display
	 * name. Returns that path, or "" when it can't be read.
	 */
	public static String getGamiFilePath(Context context, Uri uri) {
		try {
			String strName = uri.getLastPathSegment();
			Cursor cursor = context.getContentResolver().query(uri, new String[] { OpenableColumns.DISPLAY_NAME }, null, null, null);
			if (cursor != null) {
				if (cursor.moveToFirst() && !TextUtils.isEmpty(cursor.getString(0))) {
					strName = cursor.getString(0);
				}
				cursor.close();
			}
			File file = new File(context.getCacheDir(), new File(strName).getName());
			copy(context.getContentResolver().openInputStream(uri), new FileOutputStream(file));
			return file.getAbsolutePath();
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * 1 when the file can be written, else 0.
	 */
	public static int getFilePermission(String strPath) {
		return new File(strPath).canWrite() ? 1 : 0;
	}

	private static void copy(InputStream in, OutputStream out) throws Exception {
		byte[] buf = new byte[8192];
		int readLen;
		while ((readLen = in.read(buf)) != -1) {
			out.write(buf, 0, readLen);
		}
		out.close();
		in.close();
	}
}
