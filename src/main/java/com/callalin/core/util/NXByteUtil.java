/*
 * Turns bytes into lowercase hex, two digits each, so byte -1 becomes "ff".
 */
package com.callalin.core.util;

public class NXByteUtil
{
	public static String bytesToHexString(byte[] bytes)
	{
		StringBuilder hex = new StringBuilder(bytes.length * 2);
		for (byte b : bytes)
		{
			hex.append(String.format("%02x", b));
		}
		return hex.toString();
	}
}
