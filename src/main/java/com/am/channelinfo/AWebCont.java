/*
 * Shows one URL in a WebView with JavaScript enabled and animates the title while the page loads.
 * AMain passes the URL in the "url" intent extra.
 */
package com.am.channelinfo;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class AWebCont extends AAbstract {

	private WebView webView;

	private String url = "";
	String load = "";

	public static final String URL_EXT = "url";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_web);

		// getExtras returns null when the intent carries no extras, so this screen needs the extra
		// in order to start.
		url = getIntent().getExtras().getString(URL_EXT);

		webView = (WebView) findViewById(R.id.web_view);
		webView.getSettings().setJavaScriptEnabled(true);
		load = "Loading";
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int progress) {

				// At multiples of ten the text resets; otherwise a dot is appended. For example,
				// 40 resets it to "Loading" and 43 then adds one dot.
				if (progress % 10 == 0) {
					load = "Loading";
				} else {
					load += ".";
				}

				setTitle(load);
				// Window progress runs from 0 to 10000, so 100 percent maps to 10000.
				setProgress(progress * 100); // Make the bar
														// disappear after URL
														// is loaded
				if (progress == 100) {
					setTitle("Arabic Guide");
				}

			}
		});
		webView.loadUrl(url);

	}

	@Override
	protected void msgPositiveAnswer(int id) {

	}

	@Override
	protected void initActions() {

	}

	@Override
	public void onClick(View arg0) {

	}

	@Override
	protected int getAdLayout() {

		return R.id.ad_layout;
	}

	@Override
	protected void saveSettings() {

	}

}
