/*
 * Loads the server URLs once, as the class initializes, from a classpath properties file keyed by
 * ServerType names, and serves them through one shared instance. A read failure fails that
 * initialization with an IllegalStateException.
 */
package com.callalin.core.android;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Reads the servers' URLs from nxp_servers.properties, shipped with the code.
 */
public class NXPApplicationConfigManager implements NXPApplicationConfigInterface
{
	private static final NXPApplicationConfigManager instance = new NXPApplicationConfigManager();

	private final Properties servers = new Properties();

	private NXPApplicationConfigManager()
	{
		try (InputStream in = NXPApplicationConfigManager.class.getResourceAsStream("/nxp_servers.properties"))
		{
			servers.load(in);
		}
		catch (IOException e)
		{
			throw new IllegalStateException(e);
		}
	}

	public static NXPApplicationConfigManager getInstance()
	{
		return instance;
	}

	@Override
	public ServerURL getServerURL(ServerType serverType)
	{
		// A type without a line in the file yields a ServerURL whose url is null.
		return new ServerURL(servers.getProperty(serverType.name()));
	}
}
