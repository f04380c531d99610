/*
 * Sends messages and exception stack traces to the Android log under one tag, but only when the
 * constant debug flag is true, which it is not here.
 */
package com.am.channelinfo.utilities;

import android.util.Log;

public class LOG
{
	private static final  boolean isDebug=false;
	private static final  String tag="AMAMA";
	
	public static void i(String s)
	{
		if(isDebug)
			Log.i(tag, s);
	}
	
	public static void e(String s)
	{
		if(isDebug)
			Log.e(tag, s);
	}
	public static void i(Exception ex){
		if(isDebug)
			ex.printStackTrace();
	}
	
	public static void e(Exception ex){
		if(isDebug)
			ex.printStackTrace();
	}

}
