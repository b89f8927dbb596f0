package com.callalin.core.android;

public interface NXPApplicationConfigInterface
{
	/**
	 * The servers of the game; each has one line in nxp_servers.properties.
	 */
	enum ServerType
	{
		/**
		 * name() is the properties key, so renaming a constant means changing its line in the file
		 * too.
		 */
		Bolt, Page
	}

	final class ServerURL
	{
		private final String url;

		public ServerURL(String url)
		{
			this.url = url;
		}

		public String getUrl()
		{
			return url;
		}
	}

	ServerURL getServerURL(ServerType serverType);
}
