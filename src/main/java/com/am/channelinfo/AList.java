/*
 * Shows a filterable list of TV channels and plays the chosen one through an external player
 * package, a built-in Rtsp activity, or a plain view intent. At startup the activity checks which
 * player package is installed, then GetListTask fetches the list through DataSrv off the main
 * thread and appends the user's own channels from DB. loadDataToUI then fills the three filter
 * spinners and the adapter, and loadTVData applies the current view mode (all, favourites or
 * user). Filters, view mode, scroll position, favourites and fetch time are kept in shared
 * preferences and in the saved instance bundle. When a playback activity returns, an interstitial
 * ad is shown in rotation, and missing logos are handed to DownloadSrv.
 */
package com.am.channelinfo;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;

import com.am.channelinfo.data.Catg;
import com.am.channelinfo.data.Cntry;
import com.am.channelinfo.data.DB;
import com.am.channelinfo.data.Element;
import com.am.channelinfo.data.Lang;
import com.am.channelinfo.services.DataSrv;
import com.am.channelinfo.services.DownloadSrv;
import com.am.channelinfo.services.Result;
import com.am.channelinfo.ui.ListAdapter;
import com.am.channelinfo.utilities.LOG;
import com.am.channelinfo.utilities.LinkParser;
import com.am.channelinfo.utilities.Pref;
import com.am.channelinfo.utilities.Utilities;
import com.applovin.adview.AppLovinInterstitialAd;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashSet;

/**
 * The activity is its own spinner listener and filter listener, so every spinner change and every
 * finished adapter filter comes back into this class.
 */
public class AList extends AMainAbstract implements AdapterView.OnItemSelectedListener, Filter.FilterListener {


	//MX player
	private static final String MX_VP_CLASS = "com.mxtech.videoplayer.ad.ActivityScreen";
	/**
	 * Activity class started for the paid package; MX_VP_CLASS pairs with the free package, and
	 * verifyMXPackage picks one pair.
	 */
	private static final String MX_VP_PRO_CLASS = "com.mxtech.videoplayer.ActivityScreen";
	private static final String MX_VP_FREE = "com.mxtech.videoplayer.ad";
	private static final String MX_VP_PRO = "com.mxtech.videoplayer.pro";
	/**
	 * Package and activity chosen by verifyMXPackage; both stay empty when neither package is
	 * installed.
	 */
	private String MXVPCurrent = "";
	private String MXVPCurrentClass = "";
	private boolean mxVerified = false;

	/**
	 * When false, playVideo opens the Rtsp activity instead of the external player; the value is
	 * read in loadSettings.
	 */
	private boolean useMXPLAYER = true;
	
	private static final int SETTINGS_ACT_RESULT = 15;

	/**
	 * Age in seconds (one hour) that the last fetch must exceed before GetListTask forces a server
	 * fetch.
	 */
	private static final int WAIT_SECONDS = 60*60;

	private static final String PRF_POSITION = "scrll";
	private static final String PRF_LOAD_TYPE = "load_category";
	private static final String PRF_LAST_FETCH = "last_fetch_tvs";
	
	private static final String PRF_CAT_ind = "category";
	private static final String PRF_LANG_ind = "lang";
	private static final String PRF_COUNTRY_ind = "country";
	private static final String PRF_VERIFIED = "version";
	private static final String PRF_MX_Verified = "mx_verfied";
	private static final String PRF_MX_PLAYER = "mx_player";
	private static final String PRF_SESSION = "session";

	/**
	 * Overwritten by updateDB with the installed package's version code, which is then passed as a
	 * string to GetListTask.
	 */
	public static int versionCode = 1;

	/**
	 * View modes held in loadType and passed to loadTVData: all channels with spinner filters,
	 * favourites only, or user-added channels only.
	 */
	private static final int OPT_LOAD_ALL = 0;
	private static final int OPT_LOAD_FAV = 1;
	private static final int OPT_LOAD_USER = 2;
 

	/**
	 * Spinner indices are static, so they outlive a recreated activity in the same process; in
	 * loadTVData, 0 means no condition for each.
	 */
	private static int countryInd = 0; 
	private static int catInd = 0; 
	private static int langInd = 0; 

	/**
	 * Makes DataSrv go to the server on the next GetListTask run; set by the refresh menu or by
	 * the one-hour age check, and cleared in loadDataToUI.
	 */
	public static boolean fetchFromServer = false;

	
	private String logoDir; 

	private DB db;
	private boolean versionVerified = false;
	private int scrollPosition = 0;
	/**
	 * Position to restore after the first filter run; Integer.MAX_VALUE means there is nothing to
	 * restore, since no item count can exceed it.
	 */
	private int restorePosition = Integer.MAX_VALUE;

	private int loadType= OPT_LOAD_ALL;

	private ImageView vFav = null; 
	private ImageView vAll = null; 
	private ImageView vUser = null;

	private String sessionID = "";
	private int currentVersion = 0;
	//location info
	private Catg categoriesArr[] = null;
	private Cntry countryArr[] = null;
	private Lang langArr[] = null;


	/**
	 * Favourite channel ids as strings, persisted as one colon-joined string under the FAV key.
	 */
	private HashSet<String> favList = new HashSet<String>();
	/**
	 * tvList is the copy handed to the adapter, while tvListOrg holds the list received from
	 * GetListTask; adding or deleting a user channel updates both.
	 */
	private ArrayList<Element> tvList = new ArrayList<Element>();
	private ArrayList<Element> tvListOrg = new ArrayList<Element>();
	private ArrayList<Catg> catList = new ArrayList<Catg>();
	private ArrayList<Cntry> countryList = new ArrayList<Cntry>();
	private ArrayList<Lang> langList = new ArrayList<Lang>();
	ListAdapter tvListAdapter = null;

	/**
	 * Epoch seconds of the last successful GetListTask run, compared against WAIT_SECONDS.
	 */
	long lastFetchTime = 0;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		if (getResources().getBoolean(R.bool.landscape))
		    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		else
		    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		this.setHas2Banner(true);
		super.onCreate(savedInstanceState);
		this.initPub();

		// init db and logo  
		logoDir = buildLogoDir();
		db = new DB(this);
		db.open(true);

		//load data and set values
		setContentView(R.layout.a_list);
		versionVerified = false;
		// A recreated activity takes the verification flag and scroll position from the bundle;
		// otherwise they keep their defaults.
		if(savedInstanceState!=null)
		{
			try
			{
				versionVerified = savedInstanceState.getBoolean(PRF_VERIFIED, false);
				scrollPosition = savedInstanceState.getInt(PRF_POSITION,0);
			} 
			catch(Exception exp){}
		}

		// Without MX Player installed, the startup fetch is skipped and the DLG_DOWNLOAD_MX
		// prompt is shown. A later loadTVData on the empty list triggers the fetch.
		boolean installed = verifyMXPackage();
		if(installed)		
			checkDBVersion(false) ;

		//init list view and group buttons 
		initActions(); 
		// Kept for onFilterComplete, because every loadTVData call that filters resets
		// scrollPosition to 0.
		restorePosition = scrollPosition;
	}

	@Override
	public void onResume() {
		super.onResume();
		moveToPosition();
	}
	@Override
	public void onPause() {
		super.onPause();
		ListView lv = (ListView) this.findViewById(R.id.lv_data);   
		// Stores the top visible row, so that moveToPosition and the saved bundle can return to
		// it.
		scrollPosition = lv.getFirstVisiblePosition(); 
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Exceptions from closing are ignored, so destruction always completes.
		try{db.close();} catch(Exception exp){}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}
	@Override
	protected void onStop() {
		super.onStop(); 
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) { 
		// onCreate reads only the position and the verification flag; onRestoreInstanceState,
		// which the platform calls after onStart, reads all five keys.
		outState.putInt(PRF_POSITION, scrollPosition);
		outState.putBoolean(PRF_VERIFIED, versionVerified);
		outState.putInt(PRF_COUNTRY_ind, countryInd);
		outState.putInt(PRF_CAT_ind, catInd);
		outState.putInt(PRF_LANG_ind, langInd);

		super.onSaveInstanceState(outState);
	}
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {  
		super.onRestoreInstanceState(savedInstanceState);
		scrollPosition = savedInstanceState.getInt(PRF_POSITION,0);
		versionVerified = savedInstanceState.getBoolean(PRF_VERIFIED, false);
		countryInd= savedInstanceState.getInt(PRF_COUNTRY_ind, 0);
		catInd = savedInstanceState.getInt(PRF_CAT_ind, 0);
		langInd = savedInstanceState.getInt(PRF_LANG_ind, 0);
	}
	 
	/**
	 * Scrolls to scrollPosition, or to the top when the list is shorter. In all-channels mode it
	 * also reselects the non-zero spinner indices, and any exception is swallowed.
	 */
	protected void moveToPosition() {
		try{
			ListView lv = (ListView) this.findViewById(R.id.lv_data);   
			if(lv!=null) 
			{
				if(lv.getCount()>scrollPosition) lv.setSelection(scrollPosition);
				else  lv.setSelection(0);
			}
			if(loadType==OPT_LOAD_ALL)
			{
				if(countryInd>0){  
					Spinner spn = (Spinner) this.findViewById(R.id.spn_country);
					spn.setSelection(countryInd);
				}
				if(catInd>0){  
					Spinner spn = (Spinner) this.findViewById(R.id.spn_cat);
					spn.setSelection(catInd);
				}
				if(langInd>0){  
					Spinner spn = (Spinner) this.findViewById(R.id.spn_lang);
					spn.setSelection(langInd);
				} 
			}
		} catch(Exception exp){} 
	}
	
	/**
	 * Returns a hidden .lg_lcl folder under the external cache directory, or under internal files
	 * when that directory is unavailable, and creates the folder if needed. Returns an empty
	 * string when creation fails.
	 */
	private String buildLogoDir()
	{
		String path; 
		if(this.getExternalCacheDir()!=null)  
			path = this.getExternalCacheDir().getAbsolutePath();
		else
			path = this.getFilesDir().getAbsolutePath();  
		try
		{
			String s = path+File.separator+".lg_lcl";
			File newFile = new File(s); 
			if(newFile.exists()) return s;
			boolean success = true; 
			if (!newFile.exists())  success = newFile.mkdir();
			if (success) return s;
		} catch (Exception exp){}
		return ""; 
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the main menu; this adds items to the action bar
		getMenuInflater().inflate(R.menu.launcher, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Handle item selection
		boolean processed = true;
		switch (item.getItemId()) {  
	
		//force update
		case R.id.mn_refresh: 
			// Setting the static flag makes DataSrv fetch from the server without waiting for the
			// one-hour age check.
			fetchFromServer = true;
			checkDBVersion(true); 
			break; 

			// settings menu
		case R.id.mn_settings:
			this.openSettings();
			break;//settings  

		case R.id.mn_feedback:
			this.showFeedback();
			break;

		default:
			processed = false;
			break;
		} 
		return processed;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View v, int pos, long id) {

		switch(parent.getId())
		{
		default:
			break;  
		case R.id.spn_lang : 
			if(langInd==pos) return;
			langInd = pos;
			break;
		case R.id.spn_cat : 
			if(catInd==pos) return;
			catInd = pos;
			break; 
		case R.id.spn_country : 
			if(countryInd==pos) return;
			countryInd = pos;
			break;
		}
		// Any spinner change reapplies the current mode with force, so the same-mode shortcut in
		// loadTVData does not block it.
		this.loadTVData(loadType,true);
	}	

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	} 

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break; 
		// The mode buttons pass force=false, so tapping the mode already shown does nothing.
		case R.id.btn_show_all:
			loadTVData(OPT_LOAD_ALL,false); 						
			break; 
		case R.id.btn_fav:
			loadTVData(OPT_LOAD_FAV,false);						
			break; 
		case R.id.btn_user:
			loadTVData(OPT_LOAD_USER,false);						
			break;
		case R.id.btn_add:
			openDlgAddTV();
			break; 
		case R.id.img_add_remove_fav: 
			switchFav(v); 
			break;  
		} 

	}

	/**
	 * For a user channel the same icon deletes the channel. For other channels it toggles the
	 * favourite flag, the icon and the id in favList, which saveSettings later persists.
	 */
	private void switchFav(View v) {
		try{
			Element tv = (Element) v.getTag();  
			if(!tv.in_user)
			{
				ImageView img = (ImageView) v;

				if(tv.in_fav)
				{
					img.setImageResource(R.mipmap.ic_bookmark);
					tv.in_fav = false;
					favList.remove(""+tv.id_tv);
				}
				else
				{
					img.setImageResource(R.mipmap.ic_rm_bookmark);
					tv.in_fav = true; 
					favList.add(""+tv.id_tv);
				} 
			} 
			else
				deleteUserTV(v);
		}catch(Exception exp){}
	}


	@Override
	protected void initActions() {
		ListView lv = (ListView) this.findViewById(R.id.lv_data);

		//init event handing
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener()   {
			@Override
			public void onItemClick(AdapterView<?> adapter, View v, int position, long id) {
				ListView lv = (ListView) adapter;
				// The item is read from the adapter, so a position in the filtered list maps to
				// the right channel.
				Element c = (Element) lv.getAdapter().getItem(position);   
				playMedia(c);
			}
		});
		//group buttons
		View tmpV = findViewById(R.id.btn_fav);  
		tmpV.setOnClickListener(this);
		tmpV = findViewById(R.id.btn_show_all);   
		tmpV.setOnClickListener(this); 
		tmpV = findViewById(R.id.btn_user);   
		tmpV.setOnClickListener(this);  
		tmpV = findViewById(R.id.btn_add);   
		tmpV.setOnClickListener(this);  
	}

	@Override
	protected void loadSettings() { 
		super.loadSettings();
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);		
		// DB_VE holds the data version that GetListTask passes to DataSrv.
		currentVersion = preferences.getInt("DB_VE", 0);  
		loadType=preferences.getInt(PRF_LOAD_TYPE, 0);
		scrollPosition=preferences.getInt(PRF_POSITION, 0);
		
		countryInd=preferences.getInt(PRF_COUNTRY_ind, 0);
		catInd=preferences.getInt(PRF_CAT_ind, 0);
		langInd=preferences.getInt(PRF_LANG_ind, 0); 

		mxVerified = preferences.getBoolean(PRF_MX_Verified, false); 
		useMXPLAYER = preferences.getBoolean(PRF_MX_PLAYER, true); 
		
		//favourite ids
		String favStr = preferences.getString("FAV", "");
		//session
		sessionID = preferences.getString(PRF_SESSION,this.getSign());
		//fetch time
		lastFetchTime = preferences.getLong(PRF_LAST_FETCH,0);
		
		// The stored string starts with a colon, so element 0 is empty and the loop starts at 1:
		// ":12:40" splits into "", "12" and "40", and 12 and 40 are added. An empty string splits
		// into one empty element and adds nothing.
		String[] ids =  favStr.split(":");
		if(ids!=null)
		{
			for(int i=1;i<ids.length;i++)
				favList.add(ids[i]);
		} 
	}

	@Override
	protected void saveSettings() { 
		try{ 
			SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
			SharedPreferences.Editor editor = preferences.edit(); 
			 
			editor.putInt(PRF_LOAD_TYPE, loadType);
			editor.putInt(PRF_POSITION, scrollPosition);
			editor.putInt(PRF_CAT_ind, catInd);
			editor.putInt(PRF_LANG_ind, langInd);
			editor.putInt(PRF_COUNTRY_ind, countryInd); 
			
			editor.putBoolean(PRF_MX_Verified, mxVerified); 
			
			editor.putLong(PRF_LAST_FETCH, lastFetchTime);

			String favStr = ""; 
			for(String id :favList)
			{ 
					// Each id is prefixed with a colon, which is the format loadSettings expects.
					favStr+=":"+id; 
			}
			editor.putString("FAV", favStr);

			editor.putString(PRF_SESSION, sessionID);
			
			// commit writes synchronously before returning.
			editor.commit();   
		} catch(Exception exp){}
	}

	@Override
	protected int getAdLayout() {
		return R.id.ad_layout;
	}

	public  void refreshList()
	{     
		showProgress(false,"");	

		// A new adapter over tvList replaces the old one on each call, and the scroll position is
		// then restored.
		tvListAdapter = new ListAdapter( this, R.layout.lst_element,tvList);
		ListView lv = (ListView) this.findViewById(R.id.lv_data);
		lv.setAdapter(tvListAdapter);  

		this.moveToPosition();

		//call this code when you are sure that mxplayer is verified or don't have it
		if(MXVPCurrent=="" && !mxVerified)
		{
			mxVerified = true;
		}
	}

	/**
	 * The dialog can only be closed through its buttons; the add button passes the typed name, URL
	 * and share checkbox to addUserTV.
	 */
	public void openDlgAddTV()
	{

		LayoutInflater li = LayoutInflater.from(this);
		View promptsView = li.inflate(R.layout.dlg_add, null); 
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		alertDialogBuilder.setView(promptsView);


		final EditText edtTVName = (EditText) promptsView.findViewById(R.id.edt_name);
		final EditText edtTVURL = (EditText) promptsView.findViewById(R.id.edt_url);
		CheckBox chkShare = (CheckBox) promptsView.findViewById(R.id.chk_share);
		
		alertDialogBuilder.setCancelable(false)
		.setPositiveButton(R.string.add_user_link,
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,int id) {
				try
				{
					addUserTV(edtTVName.getText().toString(),edtTVURL.getText().toString(),chkShare.isChecked());
				} 
				catch(Exception exp){}
			} 
		})
		.setNegativeButton(R.string.cancel,
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,int id) {
				dialog.cancel();
			}
		});

		// Create and show the alert dialog
		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();

	}
	/**
	 * Adds a channel only when the name is non-empty and Utilities.isSupportedLink accepts the
	 * URL, and shows an error otherwise. The DB row id becomes the channel id, the channel goes
	 * into both lists and the adapter, and the current mode is reapplied. AddChannelTask then
	 * sends the name, URL and share flag ("true" or "false") to the server.
	 */
	public void addUserTV(String name,String url,boolean isShare) 
	{
		try{
			if (!name.isEmpty() && Utilities.isSupportedLink(url)) 
			{
				Element tv = new Element();
				tv.tv_name= name;
				tv.urls = url;

				tv.id_tv = (int) db.insertUserTV(tv);
				tv.in_user = true;
				tv.in_fav = false;
				tv.id_category = -1;
				tv.id_country = "-1";
				tv.id_lang = "ar";
				tv.local_name = tv.tv_name;
				tv.logo = "";

				tvList.add(tv);
				tvListOrg.add(tv);
				tvListAdapter.addTV(tv);
				this.loadTVData(loadType, true);
				
				//send the new channel to the server
				AddChannelTask addtsk = new AddChannelTask();
				String[] strs = new String[3];
				strs[0]  =name;
				strs[1] = url;
				strs[2]  = ""+isShare;
				addtsk.execute(strs);
			}
			else
			{  
				this.showMsg(this.getString(R.string.add_ch_err)); 
			}
		}catch(Exception exp){}

	} 
	/**
	 * Removes the channel tagged on the view from the DB by id, from both lists and from the
	 * adapter, then reapplies the current mode so the view drops it.
	 */
	public void deleteUserTV(View v) 
	{
		try{
			Element  tv = (Element) v.getTag();
			 
			db.deleteUserTV(tv.id_tv);
			  
				//user page extract element from array and delete it
			tvList.remove(tv); 
			tvListOrg.remove(tv);
			tvListAdapter.removeTV(tv);
			this.loadTVData(loadType,true); 
			  
		}catch(Exception exp){}

	} 

	/**
	 * Prefers the paid package over the free one. With neither installed, it asks whether to open
	 * the store page (answered in msgPositiveAnswer) and returns false.
	 */
	private boolean verifyMXPackage()
	{
		boolean result = true;
		MXVPCurrent= "";
		MXVPCurrentClass= "";
		if(isPackageExisted(MX_VP_PRO))
		{
			MXVPCurrent = MX_VP_PRO;
			MXVPCurrentClass = MX_VP_PRO_CLASS;
		}
		else if(isPackageExisted(MX_VP_FREE))
		{
			MXVPCurrent = MX_VP_FREE;
			MXVPCurrentClass = MX_VP_CLASS;
		} 
		else
		{ 
				showQuestion(getString(R.string.mx),DLG_DOWNLOAD_MX);
				result = false;
		}
		return result;
	}
	/**
	 * Apart from hiding the progress, does nothing for an unsupported link. Sets showAd so the
	 * next onActivityResult shows an interstitial; every launch uses request code 1, which
	 * onActivityResult treats as a playback return.
	 */
	private void playVideo(String url,String name)
	{
		this.showProgress(false, "");
		if(Utilities.isSupportedLink(url))
		{

			this.showAd = true; 
			//check for external links
			if(url.startsWith("ext"))
			{
				url = url.replaceFirst("ext", "");
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				startActivityForResult(intent, 1);

			}
			else
			{   
				if(url.contains(".youtube."))
				{  
					String[] strs = url.split("v="); 
					if(strs.length==2)
					{
						String videoId = strs[1];
						if(!videoId.equals(""))
						{ 
							Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube://"+videoId));
							intent.putExtra("VIDEO_ID",videoId);
							startActivityForResult(intent, 1); 
							return;
						}
					}
				}
				if(!useMXPLAYER)
				{
					Intent rtsp = new Intent(this, Rtsp.class);
					rtsp.putExtra(Player.EXT_PATH, url);
					rtsp.putExtra(Player.EXT_TITLE, name);
					startActivityForResult(rtsp, 1);
					return;
				}
				// Explicit intent to the package and activity picked by verifyMXPackage; the title
				// is sent under both key spellings.
				Intent mx = new Intent(Intent.ACTION_VIEW, 
						Uri.parse(url));  
				mx.putExtra("secure_uri", true); 
				mx.putExtra("Title",name);
				mx.putExtra("title",name);
				mx.setPackage(MXVPCurrent);   
				mx.setClassName(MXVPCurrent, MXVPCurrentClass);  
				startActivityForResult(mx, 1);  
			} 
		}
	}
	/**
	 * Links the player accepts are played at once; others go to ParseTask, and its progress
	 * message stays until playVideo hides it.
	 */
	private void playMedia(Element tv)
	{
		if(!isInternetAvailable())
		{
			this.showError("No Iternet connect!");
		}
		else 
		{  
			{
				String url = tv.urls.trim();

				String name = tv.local_name; 
				if(Utilities.isSupportedLink(url))
				{
					playVideo(url,name);
				}
				else
				{
					this.showProgress(true,this.getString(R.string.prepare_link));
					ParseTask tsk = new ParseTask(); 
					tsk.execute(url,name);
				}  

			}
		}
	}

	//this method update data structurs, locations, category and tvlist 
	private void updateDB()
	{ 
		try { 
			LOG.i("UPdate DB"); 
			// Without a connection only an error is shown. Otherwise the installed version code is
			// stored in the static versionCode and GetListTask starts with it; the progress shown
			// here is hidden in GetListTask.onPostExecute.
			if(!isInternetAvailable())
			{
				this.showError("Error: No connection!");
			}
			else
			{
				String msg = this.getResources().getString(R.string.loading); 
				this.showProgress(true,msg);
				
				PackageInfo pkgInfo = this.getApplicationContext().getPackageManager().getPackageInfo(this.getPackageName(), 0);
				this.versionCode = pkgInfo.versionCode;  

				GetListTask updateTask = new GetListTask();  
				updateTask.execute(versionCode+"");
			}
		} catch(Exception exp){
			
			this.showProgress(false,"Update DB exception");
			 
		}   
	}
	//build spinner arrays for categories, countries and languages
	private void fillData()
	{
		//transfer cats
		categoriesArr = new Catg[catList.size()+1];
		// Categories and languages get an extra "all" entry at index 0, so spinner index i maps to
		// list item i-1.
		categoriesArr[0] = new Catg(0, getString(R.string.all)); 
		int ind = 1;
		for(Catg cat:catList)
		{
			categoriesArr[ind] = cat;
			ind++;
		} 

		//transfer country
		ind = 0;
		// Countries get no extra entry. loadTVData adds no country condition at index 0, so the
		// first entry from the server doubles as the unfiltered choice.
		countryArr =  new Cntry[countryList.size()]; 
		for(Cntry country:countryList)
		{
			countryArr[ind] = country;
			ind++;
		} 

		//transfer language
		langArr= new Lang[langList.size()+1];
		langArr[0] = new Lang("",  getString(R.string.all));
		 ind = 1;
		for(Lang lng:langList)
		{
			langArr[ind] = lng;
			ind++;
		} 
	}
	
	/**
	 * Marks the version verified and, given a result, takes its lists: tvListOrg keeps the
	 * result's list while tvList gets a copy. With null, the spinners are rebuilt from the lists
	 * already held.
	 */
	protected void loadDataToUI(Result TVSrvRes)
	{ 
		LOG.i("Load datat to UI");
		versionVerified= true;
		if(TVSrvRes!=null)
		{  
			catList = TVSrvRes.catList;
			countryList = TVSrvRes.countryList;
			langList = TVSrvRes.langList;
			tvListOrg = TVSrvRes.tvList;
			//copy to new array 
			this.tvList = new ArrayList<Element>();
			tvList.addAll(TVSrvRes.tvList);
		} 
		//prepare data for strucute list
		this.fillData();
		//setup spiners	and country
		Spinner spnCountry = (Spinner) this.findViewById(R.id.spn_country);
		ArrayAdapter<Cntry> adapter = new ArrayAdapter<Cntry> (this,android.R.layout.simple_spinner_item, countryArr);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spnCountry.setAdapter(adapter);

		//categories
		Spinner spnCat = (Spinner) this.findViewById(R.id.spn_cat);
		ArrayAdapter<Catg> adpCat = new ArrayAdapter<Catg>(this,android.R.layout.simple_spinner_item, categoriesArr);
		adpCat.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spnCat.setAdapter(adpCat);

		//langauges
		Spinner spnLang= (Spinner) this.findViewById(R.id.spn_lang);
		ArrayAdapter<Lang> adpLang = new ArrayAdapter<Lang>(this,android.R.layout.simple_spinner_item, langArr);
		adpLang.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spnLang.setAdapter(adpLang); 

		// Listeners are attached after the adapters. Each spinner reports its initial selection
		// once laid out; onItemSelected reloads the list only for an index that changed.
		spnCat.setOnItemSelectedListener(this);
		spnCountry.setOnItemSelectedListener(this);
		spnLang.setOnItemSelectedListener(this); 
	
		
		// refreshList must run before loadTVData so that the filter runs on the new adapter.
		this.refreshList(); 
		this.loadTVData(loadType,true);
		
		// The forced fetch is done, so later runs fall back to the one-hour age check.
		if(this.fetchFromServer){ 
			this.fetchFromServer = false;
		}
	 }
	
	/***
	 * load TVs according the filters and setting using that give schema
	 */
	protected void loadTVData(int filter,boolean force)
	{
		try { 
		//filter depintding on the selected type
		LOG.i("Loading TVs....");
		// A button press for the mode already shown returns here without touching the progress
		// indicator.
		if(filter==this.loadType && !force)
		{
			return;
		}
		else
		{

			this.showProgress(true,"Loading....");
			// With no channel data, this starts a download instead of filtering. The early return
			// skips the final showProgress(false), so the progress stays up until GetListTask
			// finishes. loadDataToUI then calls back here with force. Once it has made the adapter,
			// an empty result is shown, not fetched again.
			if(tvListAdapter==null && (tvListOrg==null || tvListOrg.size()<=0))
			{ 			
				this.checkDBVersion(true);  
				return;
			}
			else
			{  
				// Switching modes resets scrollPosition, so only the restorePosition used in
				// onFilterComplete brings the old position back.
				loadType = filter;
				scrollPosition =0;

				// The three mode buttons are looked up once and then cached.
				if(vFav==null) 
				{
					vFav = (ImageView) this.findViewById(R.id.btn_fav);   
					vAll = (ImageView) this.findViewById(R.id.btn_show_all);   
					vUser = (ImageView) this.findViewById(R.id.btn_user);
				}
				vAll.setBackgroundColor(getResources().getColor(R.color.bg_inactive));
				vFav.setBackgroundColor(getResources().getColor(R.color.bg_inactive));
				vUser.setBackgroundColor(getResources().getColor(R.color.bg_inactive));

				//visible
				View filterView = this.findViewById(R.id.ly_all_filter);
				View toolView = this.findViewById(R.id.ly_user_tool);

				switch(loadType)
				{ 
				default:
					break;
				case OPT_LOAD_ALL:
				{
					String constraint = "" ; 
					filterView.setVisibility(View.VISIBLE);
					toolView.setVisibility(View.GONE);
					vAll.setBackgroundColor(getResources().getColor(R.color.bg_active));
					// The last country entry uses the not-equal condition, so it selects channels
					// whose country differs from that entry's id; any other non-zero index uses
					// equality.
					if(countryInd!=0) 
					{ 
						if(countryInd==countryArr.length-1)
							constraint = addToString(constraint,ListAdapter.CND_COUNTRY_NEQ+countryArr[countryInd].countryID,ListAdapter.COND_OP_AND);
						else
							constraint = addToString(constraint,ListAdapter.CND_COUNTRY_EQ+countryArr[countryInd].countryID,ListAdapter.COND_OP_AND);
					}
					//category
					if(catInd>0) 
					constraint = addToString(constraint,ListAdapter.CND_CAT_EQ+categoriesArr[catInd].catID,ListAdapter.COND_OP_AND);
					//language
					if(langInd>0) 
					constraint = addToString(constraint,ListAdapter.CND_LANG_EQ+langArr[langInd].langID,ListAdapter.COND_OP_AND); 

					// addToString joins the conditions with AND. With category index 2 and
					// language index 1, the constraint is the category condition, COND_OP_AND,
					// then the language condition; with nothing chosen it is empty. The filter
					// runs asynchronously and reports to onFilterComplete.
					tvListAdapter.getFilter().filter(constraint, this);
					break;
				}
				case OPT_LOAD_FAV:
					vFav.setBackgroundColor(getResources().getColor(R.color.bg_active));
					filterView.setVisibility(View.GONE);
					toolView.setVisibility(View.GONE);
					tvListAdapter.getFilter().filter(ListAdapter.CND_FAV_EQ+"true", this);
					break;
				case OPT_LOAD_USER:  
					vUser.setBackgroundColor(getResources().getColor(R.color.bg_active));
					filterView.setVisibility(View.GONE);
					toolView.setVisibility(View.VISIBLE);
					tvListAdapter.getFilter().filter(ListAdapter.CND_USER_EQ+"true", this);
					break;  
				}
			}
		}
			
		}catch(Exception exp){}
		// Runs right after the filter starts, not after it ends, and also after any exception,
		// since those are swallowed above.
		this.showProgress(false,"Loading....");
	}
	
	// A filter run refills the list from the top, so the first one after onCreate goes back to
	// the position that the screen had.
	@Override
	public void onFilterComplete(int count) {
		if(restorePosition<count)
			((ListView) this.findViewById(R.id.lv_data)).setSelection(restorePosition);
		// After the first run the sentinel returns, so later filter runs leave the list at its
		// top.
		restorePosition = Integer.MAX_VALUE;
	}

	/**
	 * Only changes the stored mode; nothing is reloaded until loadTVData runs.
	 */
	protected void loadTVUser()
	{
		loadType = OPT_LOAD_USER;

	}  


	/**
	 * Inserts op only when org already holds a condition: ("", "c1") gives "c1", then ("c1", "c2")
	 * gives "c1"+op+"c2".
	 */
	private String addToString(String org,String toAdd,String op)
	{
		return (org!="")?org+op+toAdd:toAdd;
	}

	protected void checkDBVersion(boolean forceCheck)
	{
		// Runs updateDB and hides the progress if it throws.
		try { 


			//now check network and load 
			updateDB();  


		} catch (Exception e) {
			this.showProgress(false,"check DB exception");
		}
	}

	/**
	 * Handles the positive button of question dialogs by id: the store page for the player, a list
	 * update, or the page at Pref.NEW_APP_LINK.
	 */
	protected void msgPositiveAnswer(int id)
	{
		switch(id)
		{
		default:
			break; 
		case DLG_DOWNLOAD_MX:
			openMarket("market://details?id=com.mxtech.videoplayer.ad"); 
			break;	

		case DLG_UPDATE_LIST_QUEST:
			updateDB();
			break;
		case DLG_NEW_APP:
			openMarket(Pref.NEW_APP_LINK);
			break;
		} 

	} 

	void openShare()
	{
		// Shares the app link as plain text through a chooser.
		String msg = this.getResources().getString(R.string.share_app_link);
		msg = msg+"\n"+Pref.NEW_APP_LINK;
		Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);   
		emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, msg);  
		emailIntent.setType("text/plain"); 
		startActivity(Intent.createChooser(emailIntent, 
				"Sharing Arabic Channels"));


	} 
	private void showFeedback()
	{

		// Opens a chooser for an email intent with a fixed recipient and subject and an empty
		// body.
		Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);

		String[] recipients = {"feedback@mail.example",""};

		emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, recipients);

		emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,
				"[Channels Channels Diretcory ]");
		emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "");
		emailIntent.setType("message/rfc822");
		startActivity(Intent.createChooser(emailIntent, "Send e-mail"));

	} 

	void openSettings()
	{  
		startActivityForResult(new Intent(this, ASettings.class), SETTINGS_ACT_RESULT);
	} 

	void openMarket(String url)
	{  
		// Any failure, such as no app able to open the URL, is ignored.
		try
		{
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(url)); 
			startActivity(intent); 
		} 
		catch(Exception exp){}
	} 	


	@Override
	protected void onActivityResult (int requestCode, int resultCode, Intent intent) 
	{ 
		super.onActivityResult(requestCode, resultCode, intent);
		// Returning from the settings screen reloads preferences. Any other result, which here
		// means a playback activity, shows an interstitial once if playVideo set showAd.
		if(requestCode==SETTINGS_ACT_RESULT)
		{
			this.loadSettings();
		}
		else
		{
			if(this.showAd)
				this.showFullScreenAd();
			 showAd = false;
		} 
	}

	
	/**
	 * Rotates by adCount: normally through four sources in turn (remainder 0 to 3), and when STOP
	 * is set through only two. For example, adCount 6 gives remainder 2 and shows
	 * interstitialOnClose; with STOP set it gives remainder 0 and the startAppAd one. adCount
	 * advances even if showing throws.
	 */
	protected void showFullScreenAd()
	{
		int round = 4;
		try
		{
			LOG.i("ad count: "+adCount);
			if(!this.STOP)
			{
				if(adCount%round==0)
				{
					showAd(interstitial);
				}
				else if(adCount%round==1)
				{
					if (AppLovinInterstitialAd.isAdReadyToDisplay( this )){

						AppLovinInterstitialAd.show(this); 
					}
				}
				else if(adCount%round==2)
				{
					showAd(this.interstitialOnClose);
				}
				else if(adCount%round==3)
				{
					// The next ad loads right after the show, so it is ready for its next turn.
					startAppAd.showAd();
					startAppAd.loadAd();
				} 

			}
			else
			{
				round = 2;
				if(adCount%round==0)
				{
					startAppAd.showAd();
					startAppAd.loadAd();
				}
				else if(adCount%round==1)
				{
					if (AppLovinInterstitialAd.isAdReadyToDisplay( this )){

						AppLovinInterstitialAd.show(this); 
					}
				}
			}
		}catch(Exception exp){ LOG.i("exception in full "); }
		adCount++;
	} 



	private boolean isPackageExisted(String targetPackage) {
 
		PackageManager packageManager = this.getPackageManager();
		boolean result = false;
		try
		{
			// getPackageInfo throws for a missing package, so reaching the next line means the
			// package is installed.
			packageManager.getPackageInfo(targetPackage, PackageManager.GET_META_DATA);
			result = true;
		}
		catch(Exception exp){}
 return result;
	} 
	
	/**
	 * Builds a session string from characters 1 to 7 of the first signing certificate
	 * (substring(1, 8)) plus "&code=" and the version code; any failure gives an empty string.
	 */
	private String getSign()
	{
		final int LEN = 8;
		String s = "";
		try
		{
			PackageManager  packManager=this.getPackageManager();
			PackageInfo packInfo = packManager.getPackageInfo(this.getPackageName(), PackageManager.GET_SIGNATURES);
			 s= packInfo.signatures[0].toCharsString().substring(1, LEN) +"&code="+ packInfo.versionCode;
		
		}
		catch(Exception exp){}
		return s;
	}



	/**
	 * Sends a user channel to the server with a GET request and ignores the reply; the params are
	 * name, URL and share flag. Spaces are removed from the URL before encoding, and nothing is
	 * sent if the result is empty.
	 */
	public class AddChannelTask extends AsyncTask<String, String, String> {
		@Override
		protected String doInBackground(String... params) {
			try{
				String name = URLEncoder.encode(params[0],"UTF-8");
				String url = URLEncoder.encode(params[1].replace(" ",""),"UTF-8");
				String sendURL = Pref.getSERVERUrl()+Pref.getSendLink();
				url = url.trim();
				if(!url.isEmpty())
				{
					Utilities.getContentGet(sendURL+name+"&url="+url+"&shr="+params[2]+"&logo=NA&src=ch_info");
				}
			} catch(Exception exp){}
			return null;
		}
	}   
	
	//fetch the channel list and append the user channels
	public class GetListTask extends AsyncTask<String, String, Result> 	{
		@Override
		protected Result doInBackground(String... params) {
			LOG.i("do in backBrground ");
			Result res =  null;
			Cursor cr = null;
			try{
				String appVersion = params[0];  
				DataSrv  dataSrv = new DataSrv(AList.this,AList.this.currentVersion);
				long stamp = (System.currentTimeMillis()/1000);
				// A server fetch is forced when the last fetch is more than an hour old, so with
				// lastFetchTime 0 the first run always fetches. This check and the update of
				// lastFetchTime run on the background thread.
				if(!fetchFromServer && (stamp-lastFetchTime)>WAIT_SECONDS)
					fetchFromServer = true;
				res = dataSrv.execute(logoDir,"",appVersion,favList,sessionID,fetchFromServer);
				
				//fill with user data
				cr = db.fetchUserTVs(); 
						
				// User channels from the DB, read by column position (id, name, URL), are appended
				// after the server list with fixed placeholder category, country and language
				// values.
				while(cr.moveToNext())
				{
					Element tv = new Element();
					tv.id_tv = cr.getInt(0);
					tv.tv_name = cr.getString(1);
					tv.urls = cr.getString(2);
					tv.in_user = true;
					tv.in_fav = false;
					tv.id_category = -1;
					tv.id_country = "yy";
					tv.id_lang = "ar";
					tv.local_name = tv.tv_name;
					tv.logo = "";

					res.tvList.add(tv);
				}
				cr.close();
				// Updated only after the result and all user rows are read, so a failed run keeps
				// the old time and the next run applies the age check again.
				lastFetchTime = stamp;
			}
			  
			catch(Exception exp){
				if(cr!=null) cr.close();
			}
			return res;  
		} 
		// onPostExecute displays the results of the AsyncTask.
		@Override
		protected void onPostExecute(Result res) { 
			showProgress(false,"Update TV information done");

			// A null result or a false status only shows a connection error and leaves the current
			// list in place.
			if(res==null || !res.status) {
				String msg = getString(R.string.error_connection);
				showError(msg);
			}
			else
			{   
				loadDataToUI(res);
				//download logos
				DownloadTask downloadTask = new DownloadTask();
				// Logos are downloaded after the UI is filled, so the list appears before the
				// images exist.
				downloadTask.execute(res);
			}
		}
		@Override
		protected void onCancelled() {
			showProgress(false,"Update TVs informaion Cancel");
		}
	}  
	//------
	public class DownloadTask extends AsyncTask<Result, String, String> {
	    @Override
	    protected String  doInBackground(Result... params) {
	        try {
	        	Result res =  params[0];
		        
	        	ArrayList<String> sources = new ArrayList<String>();
	        	ArrayList<String> targets = new ArrayList<String>();

		        // sources and destinations are paired by index. Only targets whose file does not
		        // exist yet are passed on, and DownloadSrv is started even when the lists are
		        // empty.
		        for(int i = 0; i < res.sources.size(); i++) {
		                String target = res.destinations.get(i);
		                String source = res.sources.get(i);  
		                File ff  = new File(target);
		                
		                if(!ff.exists()){
		                	sources.add(source);
		                	targets.add(target);
		                } 
				} 
			
		        Intent intent = new Intent(AList.this, DownloadSrv.class);
                intent.putExtra(DownloadSrv.EXTRA_SOURCE_URLS, sources);
                intent.putExtra(DownloadSrv.EXTRA_TARGET_URLS, targets);
                startService(intent);
			} catch(Exception exp){} 
			return null; 
	    } 
	}	  

	public class ParseTask extends AsyncTask<String, String, String> {
		/**
		 * Set in doInBackground and read in onPostExecute, which AsyncTask runs after it.
		 */
		String name = "";
		@Override
		protected String doInBackground(String... params) { 
			String url = params[0];
			name = params[1];
			// LinkParser runs only for a link that is still unsupported; playVideo checks support
			// again and does nothing with a link it cannot use.
			if(!Utilities.isSupportedLink(url))
			{
				//parse link  
				url = LinkParser.parseLink(url,"",""); 
			} 
			return url;
		} 
		@Override
		protected void onPostExecute(String url) {
			playVideo(url,name);
		}
	}

}
