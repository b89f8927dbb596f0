/*
 * Turns request bytes into what is sent, according to cryptoType and a long key, and offers an
 * HMAC-SHA256 hex digest.
 */
package com.callalin.core.util.NXCrypto;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.util.NXByteUtil;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class NXCrypto
{
	/**
	 * AES's key is the first 16 bytes of the SHA-256 of the key's 8 big-endian bytes.
	 */
	public byte[] encrypt(byte[] data, NXToyCryptoType cryptoType, long key)
	{
		if (cryptoType == NXToyCryptoType.NONE)
		{
			// NONE hands back the very array passed in.
			return data;
		}
		try
		{
			// Key 1001 becomes the bytes 00 00 00 00 00 00 03 e9 before hashing.
			byte[] digest = MessageDigest.getInstance("SHA-256").digest(ByteBuffer.allocate(8).putLong(key).array());
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(Arrays.copyOf(digest, 16), "AES"));
			// PKCS5 padding rounds up to whole 16-byte blocks: 13 bytes encrypt to 16, and 16
			// bytes to 32.
			return cipher.doFinal(data);
		}
		catch (GeneralSecurityException e)
		{
			throw new IllegalStateException(e);
		}
	}

	public static String encodeHmacSha256ToHexString(String key, String text) throws GeneralSecurityException
	{
		Mac mac = Mac.getInstance("HmacSHA256");
		mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
		// Both strings are read as UTF-8, and the 32-byte MAC becomes 64 hex characters.
		return NXByteUtil.bytesToHexString(mac.doFinal(text.getBytes(StandardCharsets.UTF_8)));
	}
}
