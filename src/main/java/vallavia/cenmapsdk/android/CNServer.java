package vallavia.cenmapsdk.android;

/**
 * The one place that reads the cxy.server setting, which re-points every fixed outside address
 * of the app and of the map SDK.
 */
public class CNServer
{
	/**
	 * When the Java system property cxy.server is set (for example http://127.0.0.1:8089), the
	 * scheme, host and port of the given address are replaced by it and the path stays; when it is
	 * unset the address is returned as it is.
	 */
	public static String url(String url)
	{
		String server = System.getProperty("cxy.server");
		if (server == null || server.length() == 0 || url == null || !url.startsWith("http://"))
			return url;
		int slash = url.indexOf('/', 7);
		return server.replaceAll("/+$", "") + (slash < 0 ? "" : url.substring(slash));
	}
}
