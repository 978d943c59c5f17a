package com.jd.kepler.nativelib.common.utils;

import com.tencent.mm.algorithm.Md5Util;

/**
 * One-way hash (MD5, hex) of passwords and request cache keys.
 */
public class PasswordEncryptor {

	public static String encrypt(String text) {
		return Md5Util.md5Hex(text.getBytes());
	}
}
