package com.callalin.core.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class NXDateUtil
{
	/**
	 * The device's offset from UTC now, such as "+0900".
	 */
	public static String getCurrentTimeZoneOffset()
	{
		// The default time zone is read at each call; a zone west of UTC gives a minus sign, such
		// as "-0500".
		return new SimpleDateFormat("Z").format(new Date());
	}
}
