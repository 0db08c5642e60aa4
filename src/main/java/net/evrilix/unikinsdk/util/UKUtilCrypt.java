/*
 * Encrypts and decrypts strings with AES in CBC mode using the key stored by initialize, and
 * computes a Base64 HMAC-SHA1 of a string with a fixed hash key. initialize must run before any
 * encrypt or decrypt call, since both build their key from SecureKey. Encryption pads the text
 * with spaces to a multiple of 16 characters and returns Base64 without line breaks. The decrypt
 * overloads Base64-decode a string, then decrypt the bytes, using the class IV when none is given.
 */
package net.evrilix.unikinsdk.util;

import android.util.Base64;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class UKUtilCrypt {

	/** セキュア鍵 **/
	public static String SecureKey = null;

    /** セキュアNO **/
	private static int SecureNo;

	/** ベクター **/
	private static byte[] _iv = { (byte) 0x76, (byte) 0xE9, (byte) 0x52,
									(byte) 0x04, (byte) 0x19, (byte) 0xDD,
									(byte) 0xEE, (byte) 0x50, (byte) 0x88,
									(byte) 0x8F, (byte) 0xDF, (byte) 0xCC,
									(byte) 0x7F, (byte) 0x8C, (byte) 0xCB,
									(byte) 0x98 };
	/** 暗号化 **/
	private static final String SecureType = "AES/CBC/PKCS5Padding";

	/** ハッシュキー **/
	private static String HASH_KEY = "YOUR_HASH_KEY";

	/**
	 * 暗号化初期化
	 *
	 * @param key セキュアキー
	 * @return 問題の有無
	 */
	public static boolean initialize(final String key) {
	    // Only stores the key and always returns true; the key's byte length must be 16, 24 or 32
	    // for AES, or encrypt and decrypt fail and return null.
	    SecureKey = key;
		return true;
	}

	// * 暗号化アルゴリズム *
	/**
	 * encryptAES
	 *
	 * @param data
	 * @return
	 */
	public static String encryptAES(final String data) {
		return encryptAES(data, _iv);
	}

	/**
	 * encryptAES
	 *
	 * @param data
	 * @param iv
	 * @return
	 */
	public static String encryptAES(final String data, final byte[] iv) {
		String newData = data;
		// key設定
		SecretKeySpec key = new SecretKeySpec(SecureKey.getBytes(), "AES");
		byte[] ans = null;

		// 16文字単位になるように、引数変換
		int add16 = data.length() % 16;
		if (add16 != 0) {
			// Appends 16 minus the remainder in spaces: 20 characters leave 4, substring(4) gives
			// 12 spaces, and the result is 32 characters; PKCS5Padding still adds its own padding
			// on top.
			newData += "                ".substring(data.length() % 16);
		}

		// encode
		try {
			Cipher cipher = Cipher.getInstance(SecureType);
			cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(iv));
			ans = cipher.doFinal(newData.getBytes());
		} catch (Exception e) {
			e.printStackTrace();
			// Any cipher failure, such as a wrong key length, is printed and gives null.
			return null;
		}

		return Base64.encodeToString(ans, Base64.NO_WRAP);
	}

	/**
	 * decryptAES
	 *
	 * @param data
	 * @return
	 */
	public static String decryptAES(final String data) {
		return decryptAES(data, _iv);
	}

	/**
	 * decryptAES
	 *
	 * @param data
	 * @param iv
	 * @return
	 */
	public static String decryptAES(final String data, final byte[] iv) {
		// Invalid Base64 makes Base64.decode throw IllegalArgumentException, which is not caught.
		return decryptAES(Base64.decode(data, Base64.NO_WRAP), iv);
	}

	/**
	 * decryptAES
	 *
	 * @param data_orig
	 * @return
	 */
	public static String decryptAES(final byte[] data_orig) {
		return decryptAES(data_orig, _iv);
	}

	/**
	 * decryptAES
	 *
	 * @param data_orig
	 * @param iv
	 * @return
	 */
	public static String decryptAES(final byte[] data_orig, final byte[] iv) {
		String ans = null;
		SecretKeySpec key = new SecretKeySpec(SecureKey.getBytes(), "AES");

		// decode.
		try {
			Cipher cipher = Cipher.getInstance(SecureType);
			cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(iv));
			byte[] data = cipher.doFinal(data_orig);
			// Only the PKCS5 padding is removed; the spaces encryptAES added remain at the end of
			// the result.
			ans = new String(data);
		} catch (Exception e) {
			// On failure ans stays null, for example with a wrong key or corrupt data.
			e.printStackTrace();
		}

		return ans;
	}

	/**
	 * ハッシュ値生成
	 *
	 * @param str データ
	 * @return ハッシュ値
	 * @throws NoSuchAlgorithmException
	 * @throws InvalidKeyException
	 */
	public static String hash(String str) throws NoSuchAlgorithmException,
			InvalidKeyException {
		Mac sha1_hmac;

		// ハッシュ値算出のアルゴリズム及びハッシュキーを設定
		sha1_hmac = Mac.getInstance("HmacSHA1");
		sha1_hmac.init(new SecretKeySpec(HASH_KEY.getBytes(), "HmacSHA1"));

		// str is hashed as platform-default-charset bytes; the 20-byte digest becomes a
		// 28-character Base64 string.
		return Base64.encodeToString(sha1_hmac.doFinal(str.getBytes()),
				Base64.NO_WRAP);
	}

	public static int getSecureNo() {
		return SecureNo;
	}

}
