/*
 * Runs the app's start as a single Robolectric test: it resolves the launcher activity from the
 * package manager, opens it with the launch intent, waits for the start screen's grid, and prints
 * the screen title and each button's title and description. It asserts nothing; the printed lines
 * are its output.
 */
package com.am.channelinfo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start under Robolectric, its host: opens the launcher activity as Android's launcher
 * would, against the channel server stand-in, and prints what the start screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

	@Test
	public void start() throws Exception {
		// Called first so the app's address settings point at the local server before the activity
		// loads.
		AppHost.server();
		Context app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// The activity class is loaded by name from the launch intent's component.
		Activity screen = Robolectric.buildActivity(
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
				.setup().get();
		GridView grid = screen.findViewById(R.id.gd_view);
		AppHost.waitFor(() -> grid.getAdapter() != null);
		System.out.println(screen.getTitle());
		ListAdapter buttons = grid.getAdapter();
		// If the grid got no adapter within the wait, the loop prints no buttons.
		for (int i = 0; buttons != null && i < buttons.getCount(); i++) {
			View cell = buttons.getView(i, null, grid);
			System.out.println("[" + ((TextView) cell.findViewById(R.id.txt_title)).getText() + "] "
					+ ((TextView) cell.findViewById(R.id.txt_desc)).getText());
		}
	}
}
