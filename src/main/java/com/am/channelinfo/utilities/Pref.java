/*
 * Holds app-wide constants plus static link settings that are filled on first read while still
 * empty. Server addresses come from Utilities.parseString applied to integer arrays. These arrays
 * are either built in or given to setSRV_TVDATA as comma-separated numbers.
 */
package com.am.channelinfo.utilities;

public class Pref
{

	public final static String PACKAGE = "com.rma.chtv";
	public final static String LOCAL_LOGO_DIR = ".lg_lcl";
	public final static String REMOTE_LOGO_DIR = "logos";
	
	public final static String  EMAIL="contact@app.example";
	public final static String  PROTO_RTMP="rtmp";
	public final static String  PROTO_HTTP="http";
	public final static String  PROTO_MMS="mms";
	public final static String  PROTO_EXT="ext";
	public final static String  PROTO_RTSP="rtsp";


	private static String SERVERUrl="";
    private static String SEND_LINK ="";
	public static String MARKET_LINK="";
	public static String NEW_APP_LINK="";
    public static String SRV_TVDATA="";
	public static final String NEW_APP_KEY= "new_app";
	private static String LINK_CONFIG="";
    public  static String getSendLink()
    {
        // Falls back to a fixed relative path on first use.
        if(SEND_LINK==null || SEND_LINK=="")
            SEND_LINK="sh_info.php?tv=";
        return SEND_LINK;
    }
	public static String getSERVERUrl() {
		if(SERVERUrl==null || SERVERUrl=="")
			SERVERUrl=Utilities.parseString(new int[]{107,120,121,118,65,55,56,110,109,58,119,125,122,117,62,115,131,132,67,121,134,133,72});
		return SERVERUrl;
	}
	
	public static void setSRV_TVDATA(String i_srv)
	{
		// Every comma-separated part must parse as an int. One bad part throws, is logged, and
		// leaves the previous SRV_TVDATA unchanged.
		try
		{
			String[] data_str=i_srv.split(",");
			int[] data=new int[data_str.length];
			for(int i=0;i<data_str.length;i++)
				data[i]=Integer.parseInt(data_str[i]);
			SRV_TVDATA= Utilities.parseString(data);
             LOG.i("server url: "+SRV_TVDATA);
		}
		catch (Exception ex)
		{
			LOG.e(ex);
		}
	}
	
	public static String getSRV_TVDATA() {
        LOG.i("current value :  "+SRV_TVDATA );
		// The built-in array is used only while no non-empty value is stored, so an earlier
		// successful setSRV_TVDATA call takes precedence.
		if(SRV_TVDATA==null || SRV_TVDATA.isEmpty())
			SRV_TVDATA=Utilities.parseString(new int[]{	107,120,121,118,122,66,56,57,130,131,132,60,115,130,128,130,117,131,141,68,122,135,134,73,142,132,76,79,87,146,154,139,86,140,92,143,90,155,89,159,154,166,92,111,112,116,127,130,155,161,138,164,138,101,177,157,137,137,171,164,146,120,144,178,143,117,117,167,118,178,188,185,185,171,177,175,195,177,127,198,203,200,148,186,195,149,138	});
		return SRV_TVDATA;
	}

	/*
	 * "com.am.channelinfo.php"
	 * */
	public static String getLINK_CONFIG() {
		if(LINK_CONFIG==null || LINK_CONFIG=="")
			LINK_CONFIG="config/com.am.channelinfo.php"; 
		return LINK_CONFIG;
	} 
	
}
