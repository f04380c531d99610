package com.am.channelinfo.ui;

/**
 * One start-screen button from a config line "title=desc=url"; its index is its place in the
 * grid, which the list order already keeps.
 */
public class GrdItem
{
	private String title;
	private String desc;
	private String url;

	public GrdItem(String title, String desc, String url, int index)
	{
		this.title = title;
		this.desc = desc;
		this.url = url;
	}

	public String getTitle()
	{
		return title;
	}

	public String getDesc()
	{
		return desc;
	}

	public String getUrl()
	{
		return url;
	}
}
