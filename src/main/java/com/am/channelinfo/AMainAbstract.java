/*
 * Interstitial setup shared by the main screens. initPubAdMob builds two interstitial objects that
 * display themselves as soon as an ad loads, and showAd starts such a load. Both do nothing while
 * STOP is true.
 */
package com.am.channelinfo;

import com.am.channelinfo.utilities.LOG;
import com.applovin.sdk.AppLovinSdk;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public abstract class AMainAbstract extends AAbstract {

	protected static int adCount = 0;

	protected boolean showAd = false;

	protected InterstitialAd interstitial;

	protected InterstitialAd interstitialOnClose;

	protected void initPub() {
		// Order is the AppLovin SDK, then interstitials, then banners. Any failure silently stops
		// the remaining steps.
		try {
			AppLovinSdk.initializeSdk(this);
			initPubAdMob();
			showAds();
		} catch (Exception e) {

		}
	}

	/**
	 * Because the listeners call show in onAdLoaded, a call here both loads and displays an ad.
	 * Calling it before initPubAdMob passes null, and the failure is only logged.
	 */
	protected void showAd(InterstitialAd interAd) {
		if (!STOP) {
			try {

				AdRequest adRequest = new AdRequest.Builder()
						.addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();
				interAd.loadAd(adRequest);
			} catch (Exception e) {
				LOG.i(e);
			}

		}
	}

	protected void initPubAdMob() {

		try {
			if (!STOP) {
				LOG.i("can display adds");
				interstitial = new InterstitialAd(AMainAbstract.this);
				interstitial.setAdUnitId(AD_FULL_1);
				interstitial.setAdListener(new AdListener() {
					@Override
					public void onAdLoaded() {
						interstitial.show();
					}

					@Override
					public void onAdFailedToLoad(int errorCode) {
						LOG.i("onAdFailedToLoad 2 errorCode:" + errorCode);
					}
				});

				interstitialOnClose = new InterstitialAd(AMainAbstract.this);
				interstitialOnClose.setAdUnitId(AD_FULL_2);
				interstitialOnClose.setAdListener(new AdListener() {
					@Override
					public void onAdLoaded() {
						interstitialOnClose.show();
					}

					@Override
					public void onAdFailedToLoad(int errorCode) {
						LOG.i("onAdFailedToLoad 1 errorCode:" + errorCode);
					}
				});
				// The StartApp ad is loaded alongside the two interstitials, under the same STOP
				// check.
				startAppAd.loadAd();
			}

		} catch (Exception e) {

		}
	}

}
