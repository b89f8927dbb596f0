/*
 * Records a sign-in: npsn, nptoken, service and account ids, and login type, fixed at construction
 * since no method changes them. The no-argument form leaves npsn and loginType at 0 and each
 * string empty rather than null.
 */
package com.callalin.core.session.model;

/**
 * What sign-in gives: an empty session (npsn 0) stands until then.
 */
public class NXToySession
{
	private long npsn;
	private String nptoken = "";
	private String serviceId = "";
	private String accountId = "";
	private int loginType;

	public NXToySession()
	{
	}

	public NXToySession(long npsn, String nptoken, String serviceId, String accountId, int loginType)
	{
		this.npsn = npsn;
		this.nptoken = nptoken;
		this.serviceId = serviceId;
		this.accountId = accountId;
		this.loginType = loginType;
	}

	public long getNpsn()
	{
		return npsn;
	}

	public String getNptoken()
	{
		return nptoken;
	}

	public String getServiceId()
	{
		return serviceId;
	}

	public String getAccountId()
	{
		return accountId;
	}

	public int getLoginType()
	{
		return loginType;
	}
}
