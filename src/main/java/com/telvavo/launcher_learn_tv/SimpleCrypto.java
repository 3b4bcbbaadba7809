package com.telvavo.launcher_learn_tv;

import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Reversible cipher for the notes: AES under a key made from the seed, written as hex text. It is
 * deterministic, since notes are looked up by the encrypted device id.
 */
public class SimpleCrypto {

	public static String encrypt(String seed, String cleartext) throws Exception {
		byte[] data = cipher(seed, Cipher.ENCRYPT_MODE).doFinal(cleartext.getBytes("UTF-8"));
		StringBuilder hex = new StringBuilder();
		for (byte b : data)
			hex.append(String.format("%02X", b & 0xff));
		return hex.toString();
	}

	public static String decrypt(String seed, String encrypted) throws Exception {
		byte[] data = new byte[encrypted.length() / 2];
		for (int i = 0; i < data.length; i++)
			data[i] = (byte) Integer.parseInt(encrypted.substring(2 * i, 2 * i + 2), 16);
		return new String(cipher(seed, Cipher.DECRYPT_MODE).doFinal(data), "UTF-8");
	}

	private static Cipher cipher(String seed, int mode) throws Exception {
		byte[] key = Arrays.copyOf(
				MessageDigest.getInstance("SHA-256").digest(seed.getBytes("UTF-8")), 16);
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(mode, new SecretKeySpec(key, "AES"));
		return cipher;
	}
}
