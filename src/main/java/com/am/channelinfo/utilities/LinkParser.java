/*
 * Turns a channel link into a playable stream URL by choosing a resolver from the link's prefix.
 * An unknown prefix or any failure yields an empty string. Two resolvers fetch a short text reply
 * and split it into fields. The third downloads a web page with a chosen user agent and cuts the
 * URL out of it between two markers.
 */
package com.am.channelinfo.utilities;

public class LinkParser
{

	public static final String AGENT_ANDROID = "Mozilla/5.0 (Linux; Android 4.3; Nexus 7 Build/JSS15Q) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/42.0.2307.2 Safari/537.36";
	public static final String AGENT_WIN = "Mozilla/5.0 (Windows NT 6.3; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/36.0.1985.143 Safari/537.36";
	public static final String AGENT_IPHONE = "Mozilla/5.0 (iPhone; CPU iPhone OS 8_0 like Mac OS X) AppleWebKit/600.1.3 (KHTML, like Gecko) Version/8.0 Mobile/12A4345d Safari/600.1.4";

	static public String parseLink(String link,String cnt,String ref)
	{
		String resultURL="";//return EMPTY url
		LOG.i("cont: " + link);
		if(link.startsWith("glar://"))
			resultURL=parseGL(link);
		else if(link.startsWith("local"))
			resultURL= parseLocal(link);
		else if(link.startsWith("mttp"))
			resultURL=parseMTTP(link);
		return resultURL;
	}

	static private String parseGL(String url)
	{
		String resultURL = "";
		String s = url.replaceAll("glar://", "");
		if(s.endsWith("&ref="))
		{
			// Appends seconds since the epoch followed by a random number from 0 to 9998 after
			// ref=, so a time of 1000 and a number of 42 give ref=100042.
			int uniqueNumber= (int)Math.round(Math.floor(Math.random() * 9999));
			long t = System.currentTimeMillis()/1000;
			s+=""+t+uniqueNumber;
		}
		LOG.i("cont: " + s);

		try
		{
			String cont = Utilities.readFile(s);
			LOG.i("cont: " + cont);
			// The reply needs at least three colon-separated fields, used as host, stream name and
			// session; with fewer, the index throws and the result is empty.
			String[] params = cont.split(":");
			resultURL = "http://" + params[0] + ":7777/" + params[1].replace("_Low", "") + ".m3u8?user=viewer&session=" + params[2];
			LOG.i("new: " + resultURL);
		} catch (Exception e)
		{
			resultURL = "";
			e.printStackTrace();
		}
		return resultURL;
	}

	static private String parseLocal(String url)
	{
		LOG.i("Parrsing local link");
		String resultURL = "";
		try
		{
			String couple_sep = "#@#";
			String key_sep = "=";
			// Expects five key=value pairs separated by #@#, in this order: key, start, end, agent
			// and page. Each pair splits only at its first equals sign, so values may contain more
			// of them.
			String[] data = url.replace("local:", "").split(couple_sep, 5);
			String key = data[0].split(key_sep, 2)[1];
			System.out.println(key);
			String start = data[1].split(key_sep, 2)[1];
			String end = data[2].split(key_sep, 2)[1];
			String agent = data[3].split(key_sep, 2)[1];
			String stream_page = data[4].split(key_sep, 2)[1];

			if (agent.equalsIgnoreCase("a"))
			{
				agent = AGENT_ANDROID;
			} else if (agent.equalsIgnoreCase("i"))
			{
				agent = AGENT_IPHONE;
			} else
			{
				agent = AGENT_WIN;
			}

			String pageCont = Utilities.getContentGetWithAgent(stream_page, agent);
			LOG.i("pageCont =" + pageCont);
			int keyPos = pageCont.indexOf(key);
			int startPos = -1;
			int endPos = -1;

			// The start marker is searched backward from just before the key and the end marker
			// forward from the key. The result includes the start marker and stops before the end
			// marker. A key or start marker found at position 0 counts as not found.
			if (keyPos > 0)
			{
				startPos = pageCont.lastIndexOf(start, keyPos - 1);
				endPos = pageCont.indexOf(end, keyPos);
			}
			if (startPos > 0 && endPos > 0)
				resultURL = pageCont.substring(startPos, endPos);
			LOG.i("Url =" + resultURL);

		} catch (Exception ex)
		{
			LOG.e(ex);
		}
		return resultURL;
	}

	static private String parseMTTP(String url)
	{
		String resultURL = "";
		LOG.i("MTTP input: " + url);
		String s = url.replaceFirst("mttp", Pref.PROTO_HTTP);
		try
		{
			// The package name is added as parameter k, joined with & when the URL already has a
			// query.
			s=s.contains("?")?(s+"&k="+Pref.PACKAGE):(s+"?k="+Pref.PACKAGE);
			String cont = Utilities.readFile(s);
			LOG.i("cont: " + cont);
			// A reply such as OK:::url yields url; any other status leaves the result empty.
			String[] params = cont.split(":::");
			if(params[0].startsWith("OK"))
				resultURL = params[1];
			LOG.i("new MTTP: " + resultURL);
		} catch (Exception e)
		{
			resultURL = "";
			e.printStackTrace();
		}
		return resultURL;
	}
}
