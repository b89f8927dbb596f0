/*
 * Writes to Android's log under one fixed tag; d joins the message and each detail with single
 * spaces, so d("a", 1, null) logs "a 1 null".
 */
package com.callalin.core.log;

import android.util.Log;

public class ToyLog
{
	private static final String TAG = "ToyLog";

	/**
	 * Logs the message followed by each detail.
	 */
	public static void d(String message, Object... details)
	{
		StringBuilder text = new StringBuilder(message);
		for (Object detail : details)
		{
			text.append(' ').append(detail);
		}
		Log.d(TAG, text.toString());
	}

	public static void e(String message)
	{
		Log.e(TAG, message);
	}
}
