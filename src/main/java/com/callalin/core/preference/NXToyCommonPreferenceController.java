/*
 * Answers device, app and locale facts from one shared instance. Every method that reads the
 * Context (version code, app id, MCC, MNC, carrier name and both UUIDs) needs setContext to have
 * run first. The model, locale, country, OS and advertising id do not need it.
 */
package com.callalin.core.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.util.Locale;
import java.util.UUID;

/**
 * The device's facts that the Bolt headers carry. NPAccount.getInstance hands it the app's Context.
 */
public class NXToyCommonPreferenceController
{
	private static final NXToyCommonPreferenceController instance = new NXToyCommonPreferenceController();
	private static final String PREFERENCE_NAME = "NXToyCommonPreference";

	private Context context;
	private String advertisingId = "";

	public static NXToyCommonPreferenceController getInstance()
	{
		return instance;
	}

	public void setContext(Context context)
	{
		// Keeps the application context rather than the one passed in, so the singleton does not
		// hold on to an activity.
		this.context = context.getApplicationContext();
	}

	public String getOs()
	{
		return "android";
	}

	public String getAppVersionCode()
	{
		return String.valueOf(getPackageInfo().getLongVersionCode());
	}

	public String getAppId()
	{
		return getPackageInfo().packageName;
	}

	/**
	 * "" until the ad service stores one with setAdvertisingId.
	 */
	public String getAdvertisingId()
	{
		return advertisingId;
	}

	public void setAdvertisingId(String advertisingId)
	{
		this.advertisingId = advertisingId;
	}

	/**
	 * The network operator is the MCC (its first three digits) followed by the MNC.
	 */
	public String getMNC()
	{
		String operator = getTelephonyManager().getNetworkOperator();
		// With "45005", getMNC gives "05" and getMCC gives "450"; an operator of three characters
		// or fewer gives "" to both.
		return operator.length() > 3 ? operator.substring(3) : "";
	}

	public String getMCC()
	{
		String operator = getTelephonyManager().getNetworkOperator();
		return operator.length() > 3 ? operator.substring(0, 3) : "";
	}

	public String getDeviceModel()
	{
		return Build.MODEL;
	}

	public String getCarrierName()
	{
		return getTelephonyManager().getNetworkOperatorName();
	}

	public String getLocale()
	{
		// Locale.toString form, such as "en_US", while getCountry gives only the "US" part.
		return Locale.getDefault().toString();
	}

	public String getCountry()
	{
		return Locale.getDefault().getCountry();
	}

	public String getUUID()
	{
		return getKeptUUID("uuid");
	}

	public String getUUID2()
	{
		return getKeptUUID("uuid2");
	}

	/**
	 * Made the first time it is asked for, then kept in the app's preferences.
	 */
	private String getKeptUUID(String key)
	{
		// uuid and uuid2 use separate keys, so each is drawn and kept on its own.
		SharedPreferences preferences = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
		String uuid = preferences.getString(key, null);
		if (uuid == null)
		{
			uuid = UUID.randomUUID().toString();
			// apply writes to disk in the background, but the in-memory preferences change at
			// once, so later calls in this process read the same value.
			preferences.edit().putString(key, uuid).apply();
		}
		return uuid;
	}

	private PackageInfo getPackageInfo()
	{
		try
		{
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		}
		catch (PackageManager.NameNotFoundException e)
		{
			// A failed lookup of the app's own package surfaces as an IllegalStateException.
			throw new IllegalStateException(e);
		}
	}

	private TelephonyManager getTelephonyManager()
	{
		return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	}
}
