package com.am.channelinfo;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * Settings screen opened from AList's menu. It holds "mx_player" (play in MX Player, on by
 * default), which AList.loadSettings reads when this screen returns.
 */
public class ASettings extends PreferenceActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.settings);
	}
}
