/*
 * Writes a byte array to the file at the constructor's path and returns that File, or null when no
 * path was given. It uses the Parser base only for its types and never sets the success flag or
 * error message.
 */
package com.dalvotia.commonmodule.parser.base;

import com.dalvotia.common.util.Log;
import com.dalvotia.common.util.ToolUtil;

import java.io.File;
import java.io.FileOutputStream;

public class FileParser extends Parser<byte[], File> {

	private static String LOG_TAG = FileParser.class.getName();
	private String mSavePath;

	public FileParser(String savePath) {
		super();
		this.mSavePath = savePath;
	}

	@Override
	public File parse(byte[] bytes) throws Exception {
		File resFile = null;
		if (mSavePath != null) {
			resFile = new File(mSavePath);
			// createNewFile leaves an existing file in place, and the stream below then overwrites
			// its contents rather than appending.
			resFile.createNewFile();
			FileOutputStream fos = null;
			// createNewFile, open and write failures propagate; close failures are only logged, and the
			// file is still returned.
			try {
				fos = new FileOutputStream(resFile);
				fos.write(bytes);

			} catch (Exception e) {
				Log.e(LOG_TAG, ToolUtil.getStackTraceString(e));
				throw e;
			} finally {
				if (fos != null) {
					try {
						fos.close();
					} catch (Exception e2) {
						Log.e(LOG_TAG, ToolUtil.getStackTraceString(e2));
					}
				}
			}
		}

		return resFile;
	}
}
