/*
 * True only for a string that is non-null and has at least one character.
 */
package com.callalin.core.util;

public class NXStringUtil
{
	public static boolean isNotNull(String text)
	{
		return text != null && !text.isEmpty();
	}
}
