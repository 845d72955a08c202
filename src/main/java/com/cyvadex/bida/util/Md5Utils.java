/*
 * Hashes a string's UTF-8 bytes with MD5 and returns the 16-byte digest as 32 uppercase hex
 * digits, or an empty string if the algorithm or encoding is unavailable.
 */
package com.cyvadex.bida.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 工具类
 * 用于计算 MD5 摘要
 */

public class Md5Utils {
	/**
	 * 对msg计算md5摘要，失败时返回空字符串。
	 * 
	 * @param msg
	 *            要计算的信息
	 * @return 大写十六进制的摘要
	 * @throws NoSuchAlgorithmException
	 */
	public static String md5(String msg) throws NoSuchAlgorithmException {
		try {
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			md5.update(msg.getBytes("UTF-8"));
		

			byte[] hash = md5.digest();


			StringBuffer hexString = new StringBuffer();

			for (int i = 0; i < hash.length; i++) {
				// Bytes below 0x10 give a single hex digit, so a leading zero is added: 0x0A
				// becomes 0a, keeping two digits per byte.
				if (Integer.toHexString(0xFF & hash[i]).length() == 1) {
					hexString.append("0").append(Integer.toHexString(0xFF & hash[i]));
				} else {
					hexString.append(Integer.toHexString(0xFF & hash[i]));
				}
			}
			return hexString.toString().toUpperCase();
			
		} catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
			return "";
		}
	}
}
