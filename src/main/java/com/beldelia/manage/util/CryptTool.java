package com.beldelia.manage.util;

import java.nio.charset.StandardCharsets;
import net.sourceforge.simcpux.MD5;
import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

/** 3DES of the legacy protocol: DESede/ECB/PKCS5Padding, key = the UTF-8 bytes of the key text, cipher text in URL-safe Base64 without padding. */
public class CryptTool {
	public static final String CRYPT_KEY = "beldelia-legacy-app-3des";

	/** mode Cipher.ENCRYPT_MODE (1): text → Base64 cipher text; Cipher.DECRYPT_MODE (2): the reverse. */
	public static String tripleDES(int mode, String data, String key) {
		try {
			Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
			cipher.init(mode, SecretKeyFactory.getInstance("DESede").generateSecret(new DESedeKeySpec(key.getBytes("UTF-8"))));
			int flags = Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING;
			if (mode == Cipher.ENCRYPT_MODE) return Base64.encodeToString(cipher.doFinal(data.getBytes("UTF-8")), flags);
			return new String(cipher.doFinal(Base64.decode(data, flags)), "UTF-8");
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** MD5 of the UTF-8 text, lowercase hex (the password fields of the legacy API). */
	public static String md5Digest(String text) {
		return MD5.getMessageDigest(text.getBytes(StandardCharsets.UTF_8));
	}
}
