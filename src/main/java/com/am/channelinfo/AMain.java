/*
 * Start screen. onCreate shows a loading view and, when a network is available, runs
 * GetConfigTask. The task downloads the config or reuses the cached copy, turns its first section
 * into grid buttons and its second into key=value settings. onPostExecute then builds the grid,
 * checks for a new-app prompt, saves the cache and fetch time, and sets up interstitials, in that
 * order, so ad setup sees the STOP flag read from the config. Tapping a grid cell opens either the
 * channel list or a web view for that button's URL.
 */
package com.am.channelinfo;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.am.channelinfo.ui.GrdAdapter;
import com.am.channelinfo.ui.GrdItem;
import com.am.channelinfo.utilities.LOG;
import com.am.channelinfo.utilities.Pref;
import com.am.channelinfo.utilities.Utilities;
import com.startapp.android.publish.StartAppSDK;

import java.util.ArrayList;
import java.util.HashMap;

public class AMain extends AMainAbstract {

	/**
	 * Settings from the part after "###". Filled in the background task and read later on the UI
	 * thread by initActions.
	 */
	private HashMap<String, String> serverConfig = new HashMap<String, String>();
	/**
	 * Seconds since the epoch of the last parse, compared against WAIT_SECONDS.
	 */
	private long lastFetchTime = 0;
	private ArrayList<GrdItem> actions = new ArrayList<GrdItem>();
	/**
	 * Raw config text from the last good fetch, persisted under CONFIG_STR so it survives
	 * restarts.
	 */
	private String goodData = "";
	private boolean openExt = false;

	private static final String PRF_LAST_CONNECTION = "last_connection_config";

	/**
	 * 6 * 3600 = 21600 seconds, so the cached config is refetched after six hours.
	 */
	private static final int WAIT_SECONDS = 6 * 3600;

	/**
	 * Static and starts true, so the first task in each process fetches even when a cached copy
	 * exists.
	 */
	public static boolean fetchFromServer = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LOG.i("in create !!");
		setContentView(R.layout.a_main);
		setTitle(R.string.buffering);
		findViewById(R.id.ly_loading).setVisibility(View.VISIBLE);
		findViewById(R.id.gd_view).setVisibility(View.GONE);
		loadConfig();
		// This initPub overrides the parent version and skips initPubAdMob, so interstitials are
		// set up only after the config has set STOP.
		initPub();
	}

	@Override
	protected void initPub() {
		try {
			StartAppSDK.init(this, AAbstract.AD_STARTAPP_DEV_ID,
					AAbstract.AD_STARTAPP_APP_ID, true);
			showAds();
		} catch (Exception e) {

		}
	}

	@Override
	protected void loadSettings() {
		super.loadSettings();
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(this);
		lastFetchTime = prefs.getLong(PRF_LAST_CONNECTION, 0);
		goodData = prefs.getString(AAbstract.CONFIG_STR, "");
	}

	@Override
	protected void saveSettings() {
		try {
			SharedPreferences prefs = PreferenceManager
					.getDefaultSharedPreferences(this);
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString(AAbstract.CONFIG_STR, goodData);
			editor.putLong(PRF_LAST_CONNECTION, lastFetchTime);
			editor.commit();
		} catch (Exception e) {

		}

	}

	private void initUI() {
		setTitle(R.string.app_name);
		findViewById(R.id.ly_loading).setVisibility(View.GONE);
		findViewById(R.id.gd_view).setVisibility(View.VISIBLE);
		GridView gridview = (GridView) findViewById(R.id.gd_view);
		GrdAdapter gridAdapter = new GrdAdapter(this, R.layout.gr_elem, actions);
		gridview.setAdapter(gridAdapter);
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				execAction(position);

			}
		});

		LOG.i("init UI");
		showProgress(false, "");
	}

	/**
	 * position is the grid index and maps straight into actions, whose order matches the accepted
	 * config lines.
	 */
	private void execAction(int ind) {
		GrdItem action = actions.get(ind);
		if (action != null) {
			String actionUrl = action.getUrl();
			LOG.i("opening web:" + actionUrl + "  at " + ind);
			// URLs with the live-channel prefix open the native list; all others go to the web
			// view.
			if (actionUrl.startsWith("http://db.channels.example/live")) {
				Intent i = new Intent(this, AList.class);
				startActivity(i);
			} else {
				try {
					Intent i = new Intent(this, AWebCont.class);
					i.putExtra(AWebCont.URL_EXT, actionUrl);
					startActivity(i);

				} catch (Exception e) {

				}

			}

		}
	}

	private void loadConfig() {
		// Without a network no task runs, so the loading view stays up and the grid is never
		// built.
		if (!isInternetAvailable()) {
			showError("No Iternet connect!");
		} else {
			showProgress(true, "Loading UI.. ");
			GetConfigTask msgTask = new GetConfigTask();
			msgTask.execute("");
		}
	}

	@Override
	public void onClick(View arg0) {

	}

	public class GetConfigTask extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... args) {

			try {
				// data starts as the cached text, so when no fetch happens the final non-empty
				// check still clears fetchFromServer.
				String data = goodData;
				long stamp = System.currentTimeMillis() / 1000;
				// Example: lastFetchTime 1000 and stamp 22601 give 21601 > 21600, so a refetch is
				// forced.
				if ((stamp - lastFetchTime) > WAIT_SECONDS) {
					fetchFromServer = true;
				}

				if (goodData == null || goodData.isEmpty() || fetchFromServer) {

					String configUrl = Pref.getSERVERUrl()
							+ Pref.getLINK_CONFIG();
					data = Utilities.readFile(configUrl);
					LOG.i("data=" + data + "  from server");
					// An empty answer keeps the config kept from an earlier fetch.
					if (!data.isEmpty()) {
						goodData = data;
					}
				}
				LOG.i("msms fecth from server " + fetchFromServer);
				// Config format: button lines "a=b=c", then "###", then "key=value" lines
				String[] config = goodData.split("###", 2);
				String data_lines = config[0];
				String[] lines = data_lines.split("\n");
				int ind = 0;
				for (int i = 0; i < lines.length; i++) {
					LOG.i("" + i + "  ==>" + lines[i]);
					try {
						// Limit 3 keeps extra "=" in the third field, so "a=b=c=d" gives "a", "b"
						// and "c=d". Lines with fewer parts are skipped and do not advance ind.
						String[] btn_data = lines[i].split("=", 3);
						if (btn_data.length == 3) {
							GrdItem item = new GrdItem(btn_data[0],
									btn_data[1], btn_data[2], ind);
							ind++;
							actions.add(item);
						}
					} catch (Exception e) {
						LOG.e(e);
					}

				}

				// When the text has no "###", this index throws. The outer catch then skips the
				// settings, the flags and the timestamp update.
				data_lines = config[1];
				lines = data_lines.split("\n");
				for (int i = 0; i < lines.length; i++) {
					try {
						// Limit 2 keeps "=" inside values. A line with no "=" throws on index 1
						// and is skipped.
						String[] btn_data = lines[i].split("=", 2);
						serverConfig.put(btn_data[0], btn_data[1]);
					} catch (Exception e) {
					}

				}
				LOG.i("msms 01 data url "
						+ serverConfig.get(AAbstract.PREF_URL_DATA));
				Pref.setSRV_TVDATA(serverConfig.get(AAbstract.PREF_URL_DATA));
				LOG.i("msms setted url url " + Pref.getSRV_TVDATA());
				// parseBoolean gives false for a missing key.
				STOP = Boolean.parseBoolean(serverConfig
						.get(AAbstract.AD_STOP));
				LOG.i("YOUR_ADMOB_INTERSTITIAL_ID_1"
								+ "\n" + "YOUR_ADMOB_INTERSTITIAL_ID_2"
						+ "\n" + "YOUR_ADMOB_BANNER_ID_1");

				openExt = Boolean.parseBoolean(serverConfig
						.get("open_ext"));

				// An empty fetch leaves fetchFromServer true, so the next task tries again.
				if (!data.isEmpty()) {
					fetchFromServer = false;
				}
				lastFetchTime = stamp;
			} catch (Exception e) {
				LOG.i(e);
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			initUI();
			initActions();
			saveSettings();
			initPubAdMob();
		}
	}

	@Override
	protected void msgPositiveAnswer(int id) {
		if (id == DLG_NEW_APP) {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Pref.NEW_APP_LINK)));
		}
	}

	@Override
	protected void initActions() {

		try {

			// A link that is present but blank shows no prompt. Otherwise a yes answer to the
			// prompt opens that link through msgPositiveAnswer.
			if (serverConfig.containsKey(Pref.NEW_APP_KEY)) {
				Pref.NEW_APP_LINK = serverConfig.get(Pref.NEW_APP_KEY);
				if (!Pref.NEW_APP_LINK.trim().isEmpty()) {
					showQuestion(getString(R.string.get_new_app), DLG_NEW_APP);
				}
			}

		} catch (Exception e) {
		}
	}

	@Override
	protected int getAdLayout() {

		return R.id.ad_layout;
	}

}
