/*
 * Hashes the UTF-8 bytes of a string with MD5 and prints the digest as zero-padded hex.
 */
package com.app.choumei.hairstyle.util;

import java.math.BigInteger;
import java.security.MessageDigest;

/**
 * 本地缓存文件名：字符串的MD5（32位小写十六进制）
 */
public class Md5FileNameGenerator {
	public static String generator(String s) {
		try {
			byte[] md5 = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
			// Signum 1 keeps the value positive; %032x keeps leading zero digits, so every result
			// is 32 characters.
			return String.format("%032x", new BigInteger(1, md5));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
