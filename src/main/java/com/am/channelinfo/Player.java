/*
 * Base class for video screens. Subclasses supply the video view, and the helpers here switch a
 * message area between buffering, hidden and error states. onCreate sets the activity result code
 * first and keeps the screen on during playback. buffering hands off to doOnStartPlaying once the
 * reported percent reaches 100, which hides the buffering UI.
 */
package com.am.channelinfo;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

public abstract class Player extends AAbstract {
	public static final int RESULT_CODE_VID = 25;

	public static String EXT_PATH = "path";
	public static String EXT_TITLE = "title";
	/**
	 * Starts true, so the first toggleFullScreen call switches to the fitted layout.
	 */
	boolean isFullScreen = true;

	boolean doneBuffering = false;

	protected boolean started = false;

	protected String path = "";

	protected String fileName = "";

	abstract View getVideoView();

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		setHas2Banner(false);
		// Set at creation, so the caller receives this code when the screen closes unless it is
		// changed later.
		setResult(RESULT_CODE_VID);

		getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

	}

	void buffering(int percent) {
		// Values above 100 also count as finished.
		if (percent >= 100) {
			doOnStartPlaying();
		}
	}

	void toggleStat() {
		if (!doneBuffering) {
		}
	}

	protected void showProgress() {
		View layout = findViewById(R.id.ly_msg);
		layout.setVisibility(View.VISIBLE);
		ProgressBar pBar = (ProgressBar) findViewById(R.id.prgs_buffer);
		pBar.setVisibility(View.VISIBLE);
		pBar.setIndeterminate(true);

		((TextView) findViewById(R.id.txt_msg)).setText(R.string.buffer);
	}

	protected void hideProgress() {
		ProgressBar pBar = (ProgressBar) findViewById(R.id.prgs_buffer);
		pBar.setVisibility(View.GONE);
		View layout = findViewById(R.id.ly_msg);
		layout.setVisibility(View.GONE);
		// doOnStartPlaying also sets this flag, and toggleStat reads it.
		doneBuffering = true;
	}

	protected void showError() {
		// The error state shows the ad panel again and replaces the spinner with the error text.
		showAdsPanel();
		findViewById(R.id.ly_msg).setVisibility(View.VISIBLE);
		findViewById(R.id.prgs_buffer).setVisibility(View.GONE);
		((TextView) findViewById(R.id.txt_msg)).setText(R.string.error_ch);
	}

	@Override
	protected void initActions() {

	}

	@Override
	public void onClick(View v) {

	}

	class ClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			toggleStat();
		}
	}

	@Override
	protected void loadSettings() {

	}

	@Override
	protected void saveSettings() {

	}

	@Override
	protected int getAdLayout() {

		// A positive id, so showAdsPanel and hideAdsPanel act on player screens.
		return R.id.ly_ad;
	}

	public void toggleFullScreen() {
		View tmpV = getVideoView();

		RelativeLayout.LayoutParams params;
		// addRule with 0 removes a rule, so the fitted branch undoes the four parent alignments
		// that the full-screen branch adds. The cast needs the video view's parent to be a
		// RelativeLayout.
		if (!isFullScreen) {

			RelativeLayout.LayoutParams layoutFullScreen = (RelativeLayout.LayoutParams) tmpV
					.getLayoutParams();
			layoutFullScreen.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

			layoutFullScreen.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			layoutFullScreen.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			layoutFullScreen.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

			params = layoutFullScreen;
			isFullScreen = true;
		} else {

			RelativeLayout.LayoutParams layoutFit = (RelativeLayout.LayoutParams) tmpV
					.getLayoutParams();
			layoutFit.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);

			layoutFit.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
			layoutFit.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
			layoutFit.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);

			params = layoutFit;
			isFullScreen = false;
		}

		tmpV.setLayoutParams(params);
		tmpV.refreshDrawableState();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
		}
		return super.onKeyDown(keyCode, event);
	}

	public void doOnStartPlaying() {
		hideProgress();
		doneBuffering = true;
	}

}
