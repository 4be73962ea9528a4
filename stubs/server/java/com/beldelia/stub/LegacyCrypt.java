package com.beldelia.stub;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;

/**
 * The server's side of the legacy protocol's crypto (the same as the app's CryptTool): 3DES = DESede/ECB/PKCS5Padding
 * with the UTF-8 bytes of the shared key text, cipher text in URL-safe Base64 without padding; MD5 as 32 lower-case hex digits.
 */
final class LegacyCrypt {
    static final String KEY = "beldelia-legacy-app-3des";

    static String tripleDES(int mode, String data) throws Exception {
        Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
        cipher.init(mode, SecretKeyFactory.getInstance("DESede").generateSecret(new DESedeKeySpec(KEY.getBytes(StandardCharsets.UTF_8))));
        if (mode == Cipher.ENCRYPT_MODE)
            return Base64.getUrlEncoder().withoutPadding().encodeToString(cipher.doFinal(data.getBytes(StandardCharsets.UTF_8)));
        return new String(cipher.doFinal(Base64.getUrlDecoder().decode(data)), StandardCharsets.UTF_8);
    }

    static String md5(String s) throws Exception {
        byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, d));
    }
}
