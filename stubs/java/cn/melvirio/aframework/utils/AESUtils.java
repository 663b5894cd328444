// Stand-in for the maker's cn.melvirio.aframework library (not served by any registry): AES encryption of request tokens.
package cn.melvirio.aframework.utils;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import android.util.Base64;

/**
 * AES/CBC/PKCS5Padding，密钥和向量各16字节，结果为Base64文本（不换行）
 */
public class AESUtils {

	private static final Charset UTF_8 = Charset.forName("UTF-8");
	private static final String KEY = "aframework-key16";
	private static final String IV = "aframework-iv-16";

	/**
	 * 加密
	 */
	public static String encode(String content) {
		if (content == null) {
			return null;
		}
		try {
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY.getBytes(UTF_8), "AES"),
					new IvParameterSpec(IV.getBytes(UTF_8)));
			return Base64.encodeToString(cipher.doFinal(content.getBytes(UTF_8)), Base64.NO_WRAP);
		} catch (Exception e) {
			throw new IllegalStateException("AES encode failed", e);
		}
	}
}
