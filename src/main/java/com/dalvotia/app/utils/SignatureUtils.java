/*
 * Derives a request token by hashing the configured private key, taking the first 8 characters of
 * that hash, appending them to the timestamp and hashing the result; a timestamp of "12345" with
 * prefix "abcdefgh" hashes "12345abcdefgh". An empty key or a hash shorter than 8 characters
 * yields an empty string.
 */
package com.dalvotia.app.utils;

import android.text.TextUtils;

import com.dalvotia.app.config.AppConfig;

/**
 * 签名
 *
 */
public class SignatureUtils {

	/**
	 * 生成Token
	 * 
	 * @param timeStamp
	 *            时间戳
	 * @return token
	 */
	public static String generateToken(String timeStamp) {
		String privateKey = AppConfig.discoveryPrivateKey;
		if (TextUtils.isEmpty(privateKey)) {
			return "";
		}

		privateKey = HashUtils.hash(privateKey);
		if (privateKey.length() < 8) {
			return "";
		}
		String key = privateKey.substring(0, 8);
		String key2 = timeStamp + key;
		return HashUtils.hash(key2);
	}
}
