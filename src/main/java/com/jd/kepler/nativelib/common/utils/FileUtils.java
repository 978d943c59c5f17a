/*
 * getDirectory only names a directory. saveToDirectory creates it on disk through prepare before
 * writing, and FileDirectory.getPath returns null until the directory exists.
 */
package com.jd.kepler.nativelib.common.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.jd.kepler.nativelib.auth.login.KeplerApiManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The request cache directories (1 images, 2 data, 5 kept data) under the app's cache directory.
 */
public class FileUtils {

	public static class FileDirectory {
		private final File dir;

		FileDirectory(File dir) {
			this.dir = dir;
		}

		public void prepare() {
			dir.mkdirs();
		}

		public String getPath() {
			return dir.isDirectory() ? dir.getAbsolutePath() : null;
		}

		public File getDir() {
			return dir;
		}
	}

	public static FileDirectory getDirectory(int type) {
		File cache = KeplerApiManager.getWebViewService().getApplicatonContext().getCacheDir();
		// Example: type 2 gives <cache dir>/kepler_2. A new FileDirectory is built on each call.
		return new FileDirectory(new File(cache, "kepler_" + type));
	}

	/** Writes the bytes to name in the directory; mode 1 replaces an existing file. */
	public static boolean saveToDirectory(FileDirectory directory, String name, byte[] data, int mode) {
		directory.prepare();
		File file = new File(directory.getDir(), name);
		// Any mode other than 1 leaves an existing file untouched and still reports success.
		if (file.exists() && mode != 1) {
			return true;
		}
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			out.write(data);
			return true;
		} catch (IOException e) {
			// A write failure returns false. The stream is closed in finally either way.
			return false;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException ignored) {
				}
			}
		}
	}

	public static Bitmap decodeBitmap(byte[] data) {
		// Returns null when the bytes do not decode as an image.
		return BitmapFactory.decodeByteArray(data, 0, data.length);
	}

	public static Bitmap decodeFile(File file) {
		return BitmapFactory.decodeFile(file.getAbsolutePath());
	}
}
