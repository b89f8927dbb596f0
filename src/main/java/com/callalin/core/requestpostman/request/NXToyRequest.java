/*
 * Holds what a request carries; subclasses fill it through the protected setters and a sender
 * reads it. Headers accumulate: putMessageHeader merges into the one map and overwrites equal
 * keys, and getMessageHeader hands out that live map rather than a copy.
 */
package com.callalin.core.requestpostman.request;

import java.util.HashMap;
import java.util.Map;

/**
 * The base request: the server URL, the headers and the body, kept for whatever sends it.
 */
public class NXToyRequest
{
	private String httpURLWithoutPath;
	private byte[] messageBody;
	private final Map<String, String> messageHeader = new HashMap<String, String>();

	public String getHttpURLWithoutPath()
	{
		return httpURLWithoutPath;
	}

	protected void setHttpURLWithoutPath(String httpURLWithoutPath)
	{
		this.httpURLWithoutPath = httpURLWithoutPath;
	}

	public byte[] getMessageBody()
	{
		return messageBody;
	}

	protected void setMessageBody(byte[] messageBody)
	{
		this.messageBody = messageBody;
	}

	public Map<String, String> getMessageHeader()
	{
		return messageHeader;
	}

	protected void putMessageHeader(Map<String, String> header)
	{
		messageHeader.putAll(header);
	}
}
