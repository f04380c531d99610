/*
 * Base activity for the app's screens. It owns the banner views, the StartApp ad object, a single
 * progress dialog and the alert helpers. Subclasses fill in four hooks: saveSettings runs from
 * onDestroy, getAdLayout gates the ad panel methods, initActions is left for subclasses to call,
 * and msgPositiveAnswer receives the id passed to showQuestion when the user confirms.
 * loadSettings is an empty hook that runs from onCreate right after the platform call. The
 * lifecycle methods forward resume, pause and destroy to whichever ad views showAds has bound.
 */
package com.am.channelinfo;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.startapp.android.publish.StartAppAd;

public abstract class AAbstract extends Activity implements View.OnClickListener {

	public static String URL_DATA = "";
	/**
	 * Key looked up in the key=value section of the server config to find the TV data URL.
	 */
	protected static final String PREF_URL_DATA = "data";

	/**
	 * Built in the field initializer, so it exists before onCreate and can receive StartApp's
	 * onResume and onPause calls here.
	 */
	protected StartAppAd startAppAd = new StartAppAd(this);

	protected static final String APP_TITLE = "Channels Diretcory ";

	public static final String AD_1 = "YOUR_ADMOB_BANNER_ID_1";
	public static final String AD_2 = "YOUR_ADMOB_BANNER_ID_2";

	public static final String AD_FULL_1 = "YOUR_ADMOB_INTERSTITIAL_ID_1";
	public static final String AD_FULL_2 = "YOUR_ADMOB_INTERSTITIAL_ID_2";

	public static final String AD_STARTAPP_DEV_ID = "YOUR_STARTAPP_DEV_ID";
	public static final String AD_STARTAPP_APP_ID = "YOUR_STARTAPP_APP_ID";

	protected static final int DLG_UPDATE_LIST_QUEST = 1;
	protected static final int DLG_NEW_APP = 2;
	protected static final int DLG_DOWNLOAD_MX = 20;

	/**
	 * Preferences key under which the whole fetched config text is cached.
	 */
	public static final String CONFIG_STR = "config_str";
	protected static final String PRF_AD_FULL_1 = "ad_f_1";
	protected static final String PRF_AD_FULL_2 = "ad_f_2";
	protected static final String PRF_AD_1 = "ad_1";
	protected static final String PRF_AD_2 = "ad_2";

	/**
	 * Config key whose value, parsed as a boolean, becomes STOP.
	 */
	public static final String AD_STOP = "ad_stop";

	/**
	 * Static, so every activity shares one value. While it is true, interstitial setup and loading
	 * are skipped. Boolean.parseBoolean turns a missing key into false.
	 */
	public static boolean STOP = false;

	private boolean has2Banner = false;

	protected abstract void msgPositiveAnswer(int id);

	protected abstract void initActions();

	protected abstract int getAdLayout();

	protected abstract void saveSettings();

	/**
	 * The only progress dialog this activity tracks; showProgress replaces it rather than stacking
	 * a second one.
	 */
	private Dialog dlgProgress;
	protected boolean isPlayingSound = false;
	AdView adView1 = null;
	AdView adView2 = null;

	/**
	 * Always dismisses the current dialog first, then shows a new one only when show is true, so
	 * showProgress(false, ...) just closes it. Failures are swallowed, so callers never see an
	 * exception from here.
	 */
	protected void showProgress(boolean show, String msg) {
		try {
			if (dlgProgress != null) {
				try {
					dlgProgress.dismiss();
					dlgProgress = null;
				} catch (Exception e) {

				}
			}
			if (show) {
				dlgProgress = showProgressDlg(this, "", msg);

			}
		} catch (Exception e) {

		}
	}

	@Override
	protected void onDestroy() {
		// Settings are saved before the ad views are destroyed and before the platform teardown.
		saveSettings();
		destroyAds();
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();

		if (adView1 != null) {
			adView1.resume();
		}
		if (adView2 != null) {
			adView2.resume();
		}
		try {
			startAppAd.onResume();
		} catch (Exception e) {

		}
	}

	@Override
	public void onPause() {
		// Banners pause before super.onPause, the reverse of onResume, where they resume after
		// super.onResume.
		if (adView1 != null) {
			adView1.pause();
		}
		if (adView2 != null) {
			adView2.pause();

		}
		super.onPause();
		try {
			startAppAd.onPause();
		} catch (Exception e) {

		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Subclass settings load here, after super.onCreate and before the subclass's own onCreate
		// body continues.
		loadSettings();

	}

	protected void hideAdsPanel() {
		try {
			// Any positive resource id counts as having an ad area. The view toggled is always
			// R.id.ad_scrol, not the id that was returned.
			int adLayout = getAdLayout();
			if (adLayout > 0) {
				findViewById(R.id.ad_scrol).setVisibility(View.GONE);
			}
		} catch (Exception e) {
		}
	}

	protected void showAdsPanel() {
		try {
			int adLayout = getAdLayout();
			if (adLayout > 0) {
				findViewById(R.id.ad_scrol).setVisibility(View.VISIBLE);

			}
		} catch (Exception e) {
		}
	}

	protected void showAds() {
		try {
			int adLayout = getAdLayout();

			if (adLayout > 0) {
				// If a view is missing from the layout, the cast gives null and loadAd throws. The
				// catch then skips the later steps, so adView2 stays null when adView1 fails.
				adView1 = (AdView) findViewById(R.id.ad_view1);
				// Emulators are registered as test devices, so they receive test ads.
				AdRequest adRequest = new AdRequest.Builder()
						.addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();
				adView1.loadAd(adRequest);
				adView2 = (AdView) findViewById(R.id.ad_view2);
				adRequest = new AdRequest.Builder()
						.addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();
				adView2.loadAd(adRequest);

			}
		} catch (Exception e) {
		}
	}

	protected void destroyAds() {
		try {
			// Null checks cover activities where showAds never ran or failed before binding a
			// view.
			if (adView1 != null) {
				adView1.destroy();
			}

			if (adView2 != null) {
				adView2.destroy();
			}
		} catch (Exception e) {

		}

	}

	protected void releaseParamInErrorCase() {
		// Clears the playing flag after an error.
		isPlayingSound = false;
	}

	protected void showMsg(String str) {
		Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
	}

	protected void showLongMsg(String str) {
		Toast.makeText(this, str, Toast.LENGTH_LONG).show();
	}

	protected void showError(String msg) {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		alertDialogBuilder.setTitle(R.string.error);
		alertDialogBuilder.setMessage(msg).setCancelable(true)
				.setPositiveButton(android.R.string.yes, null);
		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();
	}

	protected void showInfoDialog(String msg) {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		alertDialogBuilder.setTitle(R.string.app_name);
		alertDialogBuilder.setMessage(msg).setCancelable(true)
				.setPositiveButton(android.R.string.yes, null);
		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();
	}

	protected void loadSettings() {

	}

	/**
	 * The yes button forwards id to msgPositiveAnswer, for example DLG_NEW_APP; cancel only closes
	 * the dialog.
	 */
	protected void showQuestion(String msg, final int id) {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		alertDialogBuilder.setTitle(R.string.app_name);
		alertDialogBuilder
				.setMessage(msg)
				.setCancelable(true)
				.setPositiveButton(android.R.string.yes,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								msgPositiveAnswer(id);
							}
						})
				.setNegativeButton(android.R.string.cancel,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {

							}
						});
		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();
	}

	protected boolean isHas2Banner() {
		return has2Banner;
	}

	protected void setHas2Banner(boolean has2Banner) {
		this.has2Banner = has2Banner;
	}

	/**
	 * Static so that any Context can use it. The dialog is indeterminate and not cancelable, so it
	 * stays until code dismisses it. Only the message is applied to it.
	 */
	public static ProgressDialog showProgressDlg(Context context,
			CharSequence title, CharSequence message) {
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setMessage(message);
		dialog.setIndeterminate(true);
		dialog.setCancelable(false);
		dialog.show();
		return dialog;
	}

	protected boolean isInternetAvailable() {
		// No active network gives null, which is reported as false; a network that exists but is
		// not connected is also false.
		ConnectivityManager cnnManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cnnManager.getActiveNetworkInfo();
		return network != null && network.isConnected();
	}

}
