/*
 * Hashes bytes with MD5 and returns 32 lowercase hex characters, two for each byte.
 */
package net.sourceforge.simcpux;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** The WeChat pay demo's MD5 helper: lowercase hex digest. */
public class MD5 {
	public static String getMessageDigest(byte[] buffer) {
		try {
			StringBuilder sb = new StringBuilder();
			// b & 0xff maps the signed byte into 0–255, so -1 prints as ff.
			for (byte b : MessageDigest.getInstance("MD5").digest(buffer)) sb.append(String.format("%02x", b & 0xff));
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
