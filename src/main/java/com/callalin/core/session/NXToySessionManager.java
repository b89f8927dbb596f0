/*
 * Holds the one current session for the process. It starts as an empty session and setSession
 * swaps it, so getSession never returns null.
 */
package com.callalin.core.session;

import com.callalin.core.session.model.NXToySession;

public class NXToySessionManager
{
	private static final NXToySessionManager instance = new NXToySessionManager();

	private NXToySession session = new NXToySession();

	public static NXToySessionManager getInstance()
	{
		return instance;
	}

	public NXToySession getSession()
	{
		return session;
	}

	/**
	 * Takes sign-in's result; null goes back to the empty session.
	 */
	public void setSession(NXToySession session)
	{
		this.session = session == null ? new NXToySession() : session;
	}
}
