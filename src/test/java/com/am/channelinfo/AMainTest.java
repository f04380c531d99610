/*
 * Robolectric tests of the start screen, AMain: its grid of buttons built from config text fetched
 * from the local channel server or kept in preferences, the screens the buttons open, the new-app
 * question and the no-network error. Each test sets AMain.fetchFromServer, builds the activity and
 * runs the main looper until the grid has an adapter. Config requests in the shared server's log
 * are counted as differences, because the log lasts beyond each test.
 */
package com.am.channelinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;

import channelserver.ChannelServer;

import com.am.channelinfo.ui.GrdItem;
import com.am.channelinfo.utilities.Pref;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;

/** The start screen: its grid from the server's config, its buttons, and its errors. */
@RunWith(RobolectricTestRunner.class)
public class AMainTest {

	/**
	 * The request path of the config fetch, matched exactly when counting.
	 */
	private static final String CONFIG = "/config/com.am.channelinfo.php";

	private ChannelServer server;
	private final Context app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		server = AppHost.server();
		// A new process starts with a fetch pending.
		AMain.fetchFromServer = true;
	}

	private GridView start() throws InterruptedException {
		AMain main = Robolectric.buildActivity(AMain.class).setup().get();
		GridView grid = main.findViewById(R.id.gd_view);
		// Fails if the grid has no adapter after ten seconds of looper time.
		assertTrue(AppHost.waitFor(() -> grid.getAdapter() != null));
		return grid;
	}

	private long configRequests() {
		return server.requests.stream().filter(CONFIG::equals).count();
	}

	@Test
	public void gridComesFromTheServerAndIsKeptForASecondStart() throws Exception {
		// The first start fetches the config and stores its text under CONFIG_STR; the second,
		// with the flag as the first start left it, uses the stored text: one request for two
		// starts.
		long asked = configRequests();
		GridView grid = start();
		assertEquals(2, grid.getAdapter().getCount());
		assertEquals("Live channels", ((GrdItem) grid.getAdapter().getItem(0)).getTitle());
		assertEquals(server.baseUrl() + "guide.html", ((GrdItem) grid.getAdapter().getItem(1)).getUrl());
		// The start screen has one banner, so there is no second one to load, pause and destroy.
		AMain main = (AMain) grid.getContext();
		assertNotSame(main.adView1, main.adView2);
		assertTrue(PreferenceManager.getDefaultSharedPreferences(app)
				.getString(AAbstract.CONFIG_STR, "").contains("Live channels"));

		GridView again = start();
		assertEquals(2, again.getAdapter().getCount());
		assertEquals(asked + 1, configRequests());
	}

	@Test
	public void anEmptyAnswerToARefetchKeepsTheConfigFromTheLastFetch() throws Exception {
		start();
		ChannelServer empty = AppHost.serving(CONFIG, "");
		// SERVERUrl is private and static, so it is read and set by reflection, then put back in
		// finally for the tests that follow.
		Field address = Pref.class.getDeclaredField("SERVERUrl");
		address.setAccessible(true);
		Object kept = address.get(null);
		address.set(null, empty.baseUrl());
		// The flag is set again so this start does fetch, from the server whose config file is
		// empty.
		AMain.fetchFromServer = true;
		try {
			assertEquals(2, start().getAdapter().getCount());
		} finally {
			address.set(null, kept);
		}
		// That server was asked once, the grid still has two buttons and the stored text still
		// holds the last fetch's config.
		assertEquals(1, empty.requests.size());
		assertTrue(PreferenceManager.getDefaultSharedPreferences(app)
				.getString(AAbstract.CONFIG_STR, "").contains("Live channels"));
	}

	@Test
	public void liveButtonOpensTheListAndAnotherOpensItsPage() throws Exception {
		GridView grid = start();
		// Item 0 opens the channel list; item 1 opens AWebCont, whose web view loads the button's
		// URL.
		grid.performItemClick(null, 0, 0);
		assertEquals(AList.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());

		grid.performItemClick(null, 1, 1);
		Intent web = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(AWebCont.class.getName(), web.getComponent().getClassName());
		AWebCont page = Robolectric.buildActivity(AWebCont.class, web).setup().get();
		WebView view = page.findViewById(R.id.web_view);
		assertEquals(server.baseUrl() + "guide.html", shadowOf(view).getLastLoadedUrl());
	}

	@Test
	public void keptConfigWithNewAppAsksAndYesOpensTheLink() throws Exception {
		// Kept from an earlier start: a line with too few parts is no button, and a URL keeps its '='.
		PreferenceManager.getDefaultSharedPreferences(app).edit()
				.putString(AAbstract.CONFIG_STR, "Search=Find a show=http://guide.example/?q=a=b\nBroken=line\n"
						+ "###\nnew_app=market://details?id=com.am.next\n")
				.putLong("last_connection_config", System.currentTimeMillis() / 1000).commit();
		// Stored text stamped with the current time in seconds, plus a cleared flag, means no
		// request is made.
		AMain.fetchFromServer = false;
		long asked = configRequests();
		GridView grid = start();
		assertEquals(asked, configRequests());
		assertEquals(1, grid.getAdapter().getCount());
		assertEquals("http://guide.example/?q=a=b", ((GrdItem) grid.getAdapter().getItem(0)).getUrl());

		// The new_app entry after the ### line raises the question, and yes opens the given market
		// link.
		AlertDialog question = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.get_new_app), shadowOf(question).getMessage());
		question.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("market://details?id=com.am.next", open.getDataString());
	}

	@Test
	public void withoutNetworkShowsTheErrorAndNoGrid() throws Exception {
		// A null active network means no connection: the start screen shows the alert, hides the
		// grid, sets no adapter and asks the server for nothing.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		long asked = configRequests();
		AMain main = Robolectric.buildActivity(AMain.class).setup().get();
		assertEquals("No Iternet connect!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertEquals(View.GONE, main.findViewById(R.id.gd_view).getVisibility());
		assertNull(((GridView) main.findViewById(R.id.gd_view)).getAdapter());
		assertEquals(asked, configRequests());
	}
}
