/*
 * Builds requests to the Bolt server, whose base URL is read from the application config when the
 * request is constructed. Callers pick the crypto types and, optionally, a crypto key.
 * setMessageBody then JSON-encodes and encrypts the body, and setRequestHeader assembles the
 * header map. The header carries the npsn in clear and a JSON map of device, app and session
 * values, encrypted and hex-encoded as npparams. It also carries locale, device identifiers and an
 * HMAC of the advertising ID. Both steps read the current session from NXToySessionManager when no
 * key or session is supplied, so a session must exist before either runs.
 */
package com.callalin.core.requestpostman.request;

import com.callalin.core.NXToyVersion;
import com.callalin.core.android.NXPApplicationConfigInterface;
import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.log.ToyLog;
import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core.session.model.NXToySession;
import com.callalin.core.util.NXByteUtil;
import com.callalin.core.util.NXCrypto.NXCrypto;
import com.callalin.core.util.NXDateUtil;
import com.callalin.core.util.NXJsonUtil;

import java.util.HashMap;
import java.util.Map;

public class NXToyBoltRequest extends NXToyRequest
{
	//Header Field Name. Bolt server 와 통신할 때 Header 로 사용되는 문자열.
	private static final String TIME_ZONE_UTC_HEADER_FIELD_NAME		= "timeZone";
	private static final String OS_TYPE_HEADER_FIELD_NAME			= "os";
	private static final String NPPARAMS_HEADER_FIELD_NAME			= "npparams";
	private static final String NPTOKEN_HEADER_FIELD_NAME			= "npToken";
	private static final String ACCEPT_LANGUAGE_HEADER_FIELD_NAME	= "acceptLanguage";
	private static final String ACCEPT_COUNTRY_HEADER_FIELD_NAME	= "acceptCountry";
	private static final String CHARSET_HEADER_FIELD_NAME			= "charset";
	private static final String SDK_VERSION_HEADER_FIELD_NAME		= "sdkVer";
	private static final String APP_VERSION_CODE_HEADER_FIELD_NAME  = "appVersionNumber";
	private static final String APP_ID_HEADER_FIELD_NAME  = "appId";
	private static final String SERVICE_ID_HEADER_FIELD_NAME		= "svcID";
	private static final String NPSN_HEADER_FIELD_NAME				= "npsn";
	private static final String ANDROID_ADVERTISING_ID_HEADER_FIELD_NAME = "adid";
	private static final String GAID_HEADER_FIELD_NAME = "gaid";
	private static final String UUID_HEADER_FIELD_NAME = "uuid";
	private static final String UUID2_HEADER_FIELD_NAME = "uuid2";

	private static final String MNC_HEADER_FIELD_NAME = "mnc";
	private static final String MCC_HEADER_FIELD_NAME = "mcc";
	private static final String MODEL_HEADER_FIELD_NAME = "model";
	private static final String CARRIER_NAME_HEADER_FIELD_NAME = "carrierName";

	//Header Field Value. Bolt server 와 통신할 때 Header 로 사용되는 문자열.
	private static final String CHARSET_HEADER_FIELD_VALUE			= "utf-8";
	private static final String GAID_ENCODING_KEY = "NexonUser";

	/**
	 * Cipher used for both the body and npparams; the constructor sets it and decryptType to NONE.
	 */
	protected NXToyCryptoType encryptType;
	/**
	 * Only stored and returned by this class; nothing here decrypts with it.
	 */
	protected NXToyCryptoType decryptType;
	/**
	 * Body encryption key; any value below 1, including the default 0, makes setMessageBody fall
	 * back to the session npsn.
	 */
	protected long cryptoKey;


	public NXToyBoltRequest()
	{
		// The base URL is fixed at construction from the Bolt entry in the config, so a later
		// config change does not affect an existing instance.
		super.setHttpURLWithoutPath(NXPApplicationConfigManager.getInstance().getServerURL(NXPApplicationConfigInterface.ServerType.Bolt).getUrl());
		this.encryptType = NXToyCryptoType.NONE;
		this.decryptType = NXToyCryptoType.NONE;
	}

	protected void setMessageBody(Map<String, Object> bodyArgs)
	{
		ToyLog.d("BodyArguments", "bodyArgs", bodyArgs);

		NXCrypto c = new NXCrypto();
		long encryptKey = 0;
		// Example: cryptoKey 0 encrypts with the session npsn, while cryptoKey 42 encrypts with
		// 42.
		if (this.cryptoKey < 1)
		{
			NXToySession s = NXToySessionManager.getInstance().getSession();
			encryptKey = s.getNpsn();
		}
		else
		{
			encryptKey = this.cryptoKey;
		}

		// getBytes uses the platform default charset, and the encrypted bytes, not the JSON, are
		// what the parent stores as the body.
		super.setMessageBody(c.encrypt(NXJsonUtil.toJsonString(bodyArgs).getBytes(), encryptType, encryptKey));
	}

	protected void setRequestHeader()
	{
		// Null makes the overload use the session held by NXToySessionManager.
		this.setRequestHeader(null);
	}

	public NXToyCryptoType getDecryptType()
	{
		return decryptType;
	}

	public void setEncryptType(NXToyCryptoType encryptType) {
		this.encryptType = encryptType;
	}

	public void setDecryptType(NXToyCryptoType decryptType) {
		this.decryptType = decryptType;
	}

	public void setRequestHeader(final NXToySession session_params)
	{
		NXToySession sessionParams = session_params;
		if (sessionParams == null)
		{
			sessionParams = NXToySessionManager.getInstance().getSession();
		}

		final Map<String, String> message_header = new HashMap<String, String>();

		// npsn is the only session value sent unencrypted in the header.
		message_header.put(NPSN_HEADER_FIELD_NAME, Long.toString(sessionParams.getNpsn()));

		final NXToyCommonPreferenceController cp = NXToyCommonPreferenceController.getInstance();
		final Map<String, String> npparams = new HashMap<String, String>();

		npparams.put(SDK_VERSION_HEADER_FIELD_NAME, NXToyVersion.VERSION);
		npparams.put(OS_TYPE_HEADER_FIELD_NAME, cp.getOs());
		// The service ID always comes from the manager's session, even when a different session
		// was passed in.
		npparams.put(SERVICE_ID_HEADER_FIELD_NAME, NXToySessionManager.getInstance().getSession().getServiceId());
		npparams.put(NPTOKEN_HEADER_FIELD_NAME, sessionParams.getNptoken());
		npparams.put(APP_VERSION_CODE_HEADER_FIELD_NAME, cp.getAppVersionCode());
		npparams.put(APP_ID_HEADER_FIELD_NAME, cp.getAppId());
		npparams.put(TIME_ZONE_UTC_HEADER_FIELD_NAME, NXDateUtil.getCurrentTimeZoneOffset());
		// The advertising ID goes into npparams unhashed; only the separate gaid header carries
		// the hashed form.
		npparams.put(ANDROID_ADVERTISING_ID_HEADER_FIELD_NAME, cp.getAdvertisingId());

		npparams.put(MNC_HEADER_FIELD_NAME, cp.getMNC());
		npparams.put(MCC_HEADER_FIELD_NAME, cp.getMCC());
		npparams.put(MODEL_HEADER_FIELD_NAME, cp.getDeviceModel());
		npparams.put(CARRIER_NAME_HEADER_FIELD_NAME, cp.getCarrierName());

		final String npParamsString = NXJsonUtil.toJsonString(npparams);

		ToyLog.d("NPParams header created");

		try
		{
			final NXCrypto crypt = new NXCrypto();
			// npparams is always keyed with the session npsn, never with cryptoKey, so a custom
			// body key leaves this header unchanged.
			final byte[] encryptedNPParams = crypt.encrypt(npParamsString.getBytes(), encryptType,	sessionParams.getNpsn());

			message_header.put(NPPARAMS_HEADER_FIELD_NAME, NXByteUtil.bytesToHexString(encryptedNPParams));
		}
		catch (Exception e)
		{
			// If encryption throws, the npparams entry is left out and the remaining headers are
			// still added.
			ToyLog.e("Catch exception. message is " + e.getMessage());
			e.printStackTrace();
		}

		message_header.put(ACCEPT_LANGUAGE_HEADER_FIELD_NAME, cp.getLocale());
		message_header.put(ACCEPT_COUNTRY_HEADER_FIELD_NAME, cp.getCountry());
		message_header.put(UUID_HEADER_FIELD_NAME, cp.getUUID());
		message_header.put(UUID2_HEADER_FIELD_NAME, cp.getUUID2());
		message_header.put(CHARSET_HEADER_FIELD_NAME, CHARSET_HEADER_FIELD_VALUE);

		// 광고 아이디 정제
		String advertisingId = cp.getAdvertisingId();
		// getAdvertisingId must not return null here; an empty ID skips hashing and is sent empty.
		if (!advertisingId.isEmpty())
		{
			try
			{
				// A fixed key means the same ID always gives the same hex value; if hashing
				// throws, the raw ID is sent under gaid instead.
				advertisingId = NXCrypto.encodeHmacSha256ToHexString(GAID_ENCODING_KEY, advertisingId);
			}
			catch (Exception e)
			{
				ToyLog.e("Catch exception. message is " + e.getMessage());
				e.printStackTrace();
			}
		}

		message_header.put(GAID_HEADER_FIELD_NAME, advertisingId);

		ToyLog.d("Set message header : " + message_header);
		// The whole map is handed to the parent in one call after every field is set.
		super.putMessageHeader(message_header);
	}

	public long getCryptoKey()
	{
		return this.cryptoKey;
	}

	/**
	 * Affects only the next setMessageBody call, not the npparams encryption in setRequestHeader.
	 */
	public void setCryptoKey(long cryptoKey)
	{
		this.cryptoKey = cryptoKey;
	}
}
