/*
 * Holds the SDK version string that Bolt requests send as sdkVer.
 */
package com.callalin.core;

public class NXToyVersion
{
	public final static String VERSION = "1.5.11.1";
}
