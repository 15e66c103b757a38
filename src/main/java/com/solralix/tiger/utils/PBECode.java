/*
 * Derives a key from the password and encrypts a byte array with PBEWithMD5AndDES at 100
 * iterations, returning the ciphertext. Any failure is thrown to the caller.
 */
package com.solralix.tiger.utils;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.PBEParameterSpec;

/**
 * Password-based encryption (PBEWithMD5AndDES) of the files the app keeps for offline use.
 */
final class PBECode {
	private static final String ALGORITHM = "PBEWithMD5AndDES";
	private static final int ITERATIONS = 100;

	/**
	 * Encrypts data with a key made from password and the 8-byte salt.
	 */
	static byte[] encrypt(byte[] data, String password, byte[] salt) throws Exception {
		SecretKey key = SecretKeyFactory.getInstance(ALGORITHM).generateSecret(new PBEKeySpec(password.toCharArray()));
		Cipher cipher = Cipher.getInstance(ALGORITHM);
		// The salt and ITERATIONS are part of the key derivation, so decryption needs the same
		// password, salt and count. Changing ITERATIONS makes files written before the change
		// unreadable.
		cipher.init(Cipher.ENCRYPT_MODE, key, new PBEParameterSpec(salt, ITERATIONS));
		return cipher.doFinal(data);
	}
}
