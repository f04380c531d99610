package com.am.channelinfo.utilities;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Plain HTTP GETs, the supported-link test, and the addresses behind Pref's number tables.
 */
public class Utilities
{
	/**
	 * The body of the answer at url as text, line breaks kept.
	 */
	public static String readFile(String url) throws IOException
	{
		return getContentGetWithAgent(url, LinkParser.AGENT_ANDROID);
	}

	public static String getContentGet(String url) throws IOException
	{
		return getContentGetWithAgent(url, LinkParser.AGENT_ANDROID);
	}

	/**
	 * GETs url with the given User-Agent; an answer other than 2xx throws.
	 */
	public static String getContentGetWithAgent(String url, String agent) throws IOException
	{
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try
		{
			connection.setRequestProperty("User-Agent", agent);
			try (InputStream input = connection.getInputStream())
			{
				// InputStream.readAllBytes only exists from Android 13, above the app's minSdk.
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				byte[] data = new byte[3072];
				int count;
				while ((count = input.read(data)) != -1)
					body.write(data, 0, count);
				return body.toString("UTF-8");
			}
		} finally
		{
			connection.disconnect();
		}
	}

	/**
	 * True for a link that the players take as it is: rtmp, http (and so https), mms, ext or rtsp.
	 */
	public static boolean isSupportedLink(String url)
	{
		return url.startsWith(Pref.PROTO_RTMP) || url.startsWith(Pref.PROTO_HTTP)
				|| url.startsWith(Pref.PROTO_MMS) || url.startsWith(Pref.PROTO_EXT)
				|| url.startsWith(Pref.PROTO_RTSP);
	}

	/**
	 * The address for one of Pref's number tables, which stay hidden: the setting
	 * channelinfo.table.&lt;number of entries&gt; (a Java system property), or "" where none is set.
	 */
	public static String parseString(int[] table)
	{
		return System.getProperty("channelinfo.table." + table.length, "");
	}
}
