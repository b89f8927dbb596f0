/*
 * Wraps one shared Gson instance to write any object as JSON and to read JSON back into a given
 * class.
 */
package com.callalin.core.util;

import com.google.gson.Gson;

public class NXJsonUtil
{
	private static final Gson gson = new Gson();

	public static String toJsonString(Object object)
	{
		return gson.toJson(object);
	}

	public static <T> T fromObject(String json, Class<T> type)
	{
		return gson.fromJson(json, type);
	}
}
