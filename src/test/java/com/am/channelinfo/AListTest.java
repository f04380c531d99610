/*
 * Robolectric tests that drive the channel list activity, AList, against the local channel server
 * from AppHost and read back what it shows and starts. Each test opens the screen through an
 * ActivityController and runs the main looper until the language spinner has an adapter. It then
 * acts through views, menu items and dialogs, and checks the adapter's Element rows, the server's
 * request log, the user-channel table, started intents and toasts. The server and its request log
 * last for the whole run, so request counts are compared as differences from a count taken first.
 */
package com.am.channelinfo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.drawable.BitmapDrawable;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.VideoView;

import channelserver.ChannelServer;

import com.am.channelinfo.data.DB;
import com.am.channelinfo.data.Element;
import com.am.channelinfo.services.DownloadSrv;
import com.am.channelinfo.utilities.Pref;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The channel list against the channel server stand-in, with MX Player installed unless said, and
 * its Settings screen.
 */
@RunWith(RobolectricTestRunner.class)
public class AListTest {

	/**
	 * The catalogue's channel names in the order the list shows them; shows compares whole lists,
	 * so order and count both matter.
	 */
	private static final String[] CATALOGUE = {"Nile News", "Cairo Sport", "Atlas Info", "Kids Corner", "World Report",
			"Desert Racing", "Petits Dessins", "Maghreb 24", "Alpine Sport", "Cartoon Hour"};

	private final Context app = RuntimeEnvironment.getApplication();
	private ChannelServer server;
	/**
	 * Holds the activity from the last open, so close and rotate act on that same screen.
	 */
	private ActivityController<AList> controller;

	@Before
	public void setUp() throws Exception {
		// The one shared server, created and pointed to by the app's address settings on the first
		// call only.
		server = AppHost.server();
		// Cleared before each test; anEmptyCatalogueIsShownAndNotFetchedAgain is the one test that
		// sets it.
		AList.fetchFromServer = false;
		// Registering a package under the external player's name makes the app find that player
		// installed; withoutMxPlayerAYesOpensItsMarketPage removes it again.
		PackageInfo mx = new PackageInfo();
		mx.packageName = "com.mxtech.videoplayer.ad";
		shadowOf(app.getPackageManager()).installPackage(mx);
	}

	/** Opens the list and waits for the catalogue to be on screen. */
	private AList open() throws InterruptedException {
		// setup runs create, start and resume, then loaded waits for the background load.
		controller = Robolectric.buildActivity(AList.class).setup();
		return loaded(controller.get());
	}

	private static AList loaded(AList list) throws InterruptedException {
		// A spinner still without an adapter after ten seconds of looper time fails the test here.
		assertTrue(AppHost.waitFor(() -> ((Spinner) list.findViewById(R.id.spn_lang)).getAdapter() != null));
		return list;
	}

	private void close() {
		// Taking the screen down through pause, stop and destroy makes the next open a fresh
		// activity that starts from whatever this one stored, which the favourites and restore
		// tests rely on.
		controller.pause().stop().destroy();
	}

	private static List<String> names(AList list) {
		List<String> names = new ArrayList<String>();
		ListView lv = list.findViewById(R.id.lv_data);
		// A list with no adapter yet reads as empty rather than throwing.
		for (int i = 0; lv.getAdapter() != null && i < lv.getAdapter().getCount(); i++) {
			names.add(((Element) lv.getAdapter().getItem(i)).local_name);
		}
		return names;
	}

	private static void shows(AList list, String... expected) throws InterruptedException {
		// The wait's result is ignored; after a timeout the assert fails with both lists in its
		// message.
		AppHost.waitFor(() -> names(list).equals(Arrays.asList(expected)));
		assertEquals(Arrays.asList(expected), names(list));
	}

	private static Element item(AList list, int position) {
		return (Element) ((ListView) list.findViewById(R.id.lv_data)).getAdapter().getItem(position);
	}

	/** Taps the row's icon: the bookmark of a catalogue channel, the delete of a user channel. */
	private static void tapIcon(AList list, int position) {
		ListView lv = list.findViewById(R.id.lv_data);
		// getView with no recycled view inflates a fresh row for that position; clicking its icon
		// runs the listener the adapter set on it, though the row is never attached to the
		// ListView.
		lv.getAdapter().getView(position, null, lv).findViewById(R.id.img_add_remove_fav).performClick();
	}

	private static void select(AList list, int spinner, int position) {
		((Spinner) list.findViewById(spinner)).setSelection(position);
	}

	/** Taps a channel and returns what was started for it, or null. */
	private static IntentForResult play(AList list, int position) throws InterruptedException {
		((ListView) list.findViewById(R.id.lv_data)).performItemClick(null, position, position);
		// If nothing starts within the wait, the queue stays empty and the call below returns
		// null, which the test for an unplayable link expects.
		AppHost.waitFor(() -> shadowOf(list).peekNextStartedActivityForResult() != null);
		return shadowOf(list).getNextStartedActivityForResult();
	}

	private long catalogueRequests() {
		// Only requests for exactly "/" plus the catalogue file count, so other paths on the same
		// server are left out.
		return server.requests.stream().filter(("/" + ChannelServer.CATALOGUE)::equals).count();
	}

	private int userRows() {
		// Counts the rows in the user-channel table, read straight from the database rather than
		// from the screen.
		return new DB(app).open(false).fetchUserTVs().getCount();
	}

	@Test
	public void showsTheCatalogueThenTheUserChannelsWithFilledSpinners() throws Exception {
		// A user channel stored before the screen opens comes after all ten catalogue channels.
		Element mine = new Element();
		mine.tv_name = "Home Cam";
		mine.urls = "http://home.example/cam";
		new DB(app).open(true).insertUserTV(mine);
		AList list = open();
		List<String> all = new ArrayList<String>(Arrays.asList(CATALOGUE));
		all.add("Home Cam");
		shows(list, all.toArray(new String[0]));
		Spinner country = list.findViewById(R.id.spn_country);
		Spinner cat = list.findViewById(R.id.spn_cat);
		Spinner lang = list.findViewById(R.id.spn_lang);
		// Each spinner's entry 0 is an "All" choice: five country entries are "All countries" plus
		// four countries, and four categories are "All" plus three.
		assertEquals(5, country.getAdapter().getCount());
		assertEquals("All countries", country.getAdapter().getItem(0).toString());
		assertEquals(4, cat.getAdapter().getCount());
		assertEquals("All", cat.getAdapter().getItem(0).toString());
		assertEquals("News", cat.getAdapter().getItem(1).toString());
		assertEquals("All", lang.getAdapter().getItem(0).toString());
		assertEquals("French", lang.getAdapter().getItem(3).toString());
	}

	@Test
	public void catalogueCacheServesForAnHourThenItIsFetchedAgain() throws Exception {
		// Robolectric gives each test empty preferences, so the first open fetches and the reopen
		// within the hour is served from the cache: one request for two opens.
		long asked = catalogueRequests();
		open();
		close();
		shows(open(), CATALOGUE);
		close();
		assertEquals(asked + 1, catalogueRequests());

		// last_fetch_tvs holds seconds; now minus 7200 s, two hours, is past the hour, so the next
		// open fetches again.
		PreferenceManager.getDefaultSharedPreferences(app).edit()
				.putLong("last_fetch_tvs", System.currentTimeMillis() / 1000 - 2 * 3600).commit();
		open();
		assertEquals(asked + 2, catalogueRequests());
	}

	@Test
	public void refreshWithAServerErrorShowsTheConnectionErrorAndKeepsTheList() throws Exception {
		AList list = open();
		long asked = catalogueRequests();
		// The refresh goes to closed.php and must fail with the connection error; that is another
		// path, so the catalogue count must not move, and the rows on screen must stay.
		Pref.SRV_TVDATA = server.baseUrl() + "closed.php";
		try {
			shadowOf(list).clickMenuItem(R.id.mn_refresh);
			String error = app.getString(R.string.error_connection);
			AppHost.waitFor(() -> error.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
			assertEquals(error, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		} finally {
			// Pref.SRV_TVDATA is static and outlives the test, so it is put back even when an
			// assertion fails.
			Pref.SRV_TVDATA = "";
		}
		assertEquals(asked, catalogueRequests());
		shows(list, CATALOGUE);
	}

	/** A server that answers every request with ten bytes of a longer body, then drops the connection. */
	private static String breakingOff() throws IOException {
		// Port 0 takes any free port, on loopback only, with a backlog of ten.
		ServerSocket socket = new ServerSocket(0, 10, InetAddress.getByName("127.0.0.1"));
		Thread accept = new Thread(() -> {
			try {
				while (true) {
					Socket client = socket.accept();
					Thread answer = new Thread(() -> {
						try {
							// One read takes in the request, or its first 4096 bytes, before the
							// answer is written.
							client.getInputStream().read(new byte[4096]);
							// The header promises 5000 bytes but only ten follow, so the client is
							// still reading when the socket goes.
							client.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 5000\r\n\r\n0123456789"
									.getBytes(StandardCharsets.US_ASCII));
							Thread.sleep(300);
							// Linger on with a zero timeout makes close reset the connection
							// instead of ending it cleanly, so the reader gets an error rather
							// than an early end of stream.
							client.setSoLinger(true, 0);
							client.close();
						} catch (Exception dropped) {
						}
					});
					// Daemon threads keep this server from holding the test JVM open; the accept
					// loop ends only if accept throws.
					answer.setDaemon(true);
					answer.start();
				}
			} catch (IOException closed) {
			}
		});
		accept.setDaemon(true);
		accept.start();
		return "http://127.0.0.1:" + socket.getLocalPort() + "/";
	}

	@Test
	public void missingLogosAreDownloadedAndThenShown() throws Exception {
		AList list = open();
		ListView lv = list.findViewById(R.id.lv_data);
		// The first row's logo starts as a 48-pixel-wide bitmap and, once its file is in the
		// cache, comes back 32 pixels wide, which is how the two are told apart.
		ImageView logo = lv.getAdapter().getView(0, null, lv).findViewById(R.id.img_logo);
		assertEquals(48, ((BitmapDrawable) logo.getDrawable()).getBitmap().getWidth());

		// Opening the list starts the download service once, with three source addresses in its
		// extras.
		AppHost.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null);
		Intent download = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		ArrayList<String> sources = download.getStringArrayListExtra(DownloadSrv.EXTRA_SOURCE_URLS);
		assertEquals(3, sources.size());
		// A download that breaks off leaves no part behind, so the next one fetches the file again.
		ArrayList<String> broken = new ArrayList<String>(sources);
		// Only the first address is swapped for the server that breaks off; new Intent(download)
		// copies the other extras unchanged.
		broken.set(0, breakingOff() + "logos/nile.png");
		Robolectric.buildIntentService(DownloadSrv.class,
				new Intent(download).putStringArrayListExtra(DownloadSrv.EXTRA_SOURCE_URLS, broken)).create().handleIntent();
		assertFalse(new File(app.getExternalCacheDir(), ".lg_lcl/nile.png").exists());
		Robolectric.buildIntentService(DownloadSrv.class, download).create().handleIntent();
		assertTrue(new File(app.getExternalCacheDir(), ".lg_lcl/nile.png").isFile());

		// A fresh row view reads the logo again, now from the cached file.
		logo = lv.getAdapter().getView(0, null, lv).findViewById(R.id.img_logo);
		assertEquals(32, ((BitmapDrawable) logo.getDrawable()).getBitmap().getWidth());
	}

	@Test
	public void spinnersNarrowTheListAndCombineAndAllShowsTheFilteredCatalogueAgain() throws Exception {
		AList list = open();
		// Country 1 keeps three channels, category 2 narrows them to two and language 2 to one:
		// the filters combine rather than replace one another.
		select(list, R.id.spn_country, 1);
		shows(list, "Nile News", "Cairo Sport", "Desert Racing");
		select(list, R.id.spn_cat, 2);
		shows(list, "Cairo Sport", "Desert Racing");
		select(list, R.id.spn_lang, 2);
		shows(list, "Desert Racing");
		// Setting category and language back to entry 0, "All", leaves only the country filter,
		// here entry 4.
		select(list, R.id.spn_cat, 0);
		select(list, R.id.spn_lang, 0);
		select(list, R.id.spn_country, 4);
		shows(list, "Alpine Sport", "Cartoon Hour");

		// No channel is a favourite yet, so favourites mode shows nothing, and show-all returns to
		// the country-filtered rows, not the whole catalogue.
		list.findViewById(R.id.btn_fav).performClick();
		shows(list);
		list.findViewById(R.id.btn_show_all).performClick();
		shows(list, "Alpine Sport", "Cartoon Hour");

		// An empty text from a text field restores every row, as the empty constraint does.
		((Filterable) ((ListView) list.findViewById(R.id.lv_data)).getAdapter()).getFilter()
				.filter(new EditText(list).getText());
		shows(list, CATALOGUE);
	}

	@Test
	public void anEmptyCatalogueIsShownAndNotFetchedAgain() throws Exception {
		// A second server whose only file is a catalogue with status ok and no channels.
		ChannelServer empty = AppHost.serving(ChannelServer.CATALOGUE, "{\"status\":\"ok\",\"tvs\":[]}");
		Pref.SRV_TVDATA = empty.baseUrl() + ChannelServer.CATALOGUE;
		// With the flag set, this open asks the empty server for its catalogue.
		AList.fetchFromServer = true;
		try {
			AList list = open();
			// The latest dialog must be closed once the empty answer is handled, even with no
			// channels to show.
			assertTrue(AppHost.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing()));
			shows(list);
		} finally {
			Pref.SRV_TVDATA = "";
		}
		// One request in all: an empty answer does not lead to fetching again.
		assertEquals(1, empty.requests.size());
	}

	@Test
	public void favouritesAreMarkedShownAloneAndKeptWhenTheScreenOpensAgain() throws Exception {
		AList list = open();
		shows(list, CATALOGUE);
		// Row 1 is "Cairo Sport"; tapping its bookmark icon marks it a favourite at once.
		tapIcon(list, 1);
		assertTrue(item(list, 1).in_fav);
		list.findViewById(R.id.btn_fav).performClick();
		shows(list, "Cairo Sport");
		close();

		// The reopened screen is back in favourites mode, with the one favourite still marked.
		AList again = open();
		shows(again, "Cairo Sport");
		assertTrue(item(again, 0).in_fav);
		// Removing the mark, then going through show-all back to favourites, leaves an empty list.
		tapIcon(again, 0);
		assertFalse(item(again, 0).in_fav);
		again.findViewById(R.id.btn_show_all).performClick();
		again.findViewById(R.id.btn_fav).performClick();
		shows(again);
	}

	private static void add(AList list, String name, String url) {
		// Opens the add-channel dialog, fills name and address, ticks sharing and confirms.
		list.findViewById(R.id.btn_add).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.edt_name)).setText(name);
		((EditText) dialog.findViewById(R.id.edt_url)).setText(url);
		((CheckBox) dialog.findViewById(R.id.chk_share)).setChecked(true);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Running the main looper lets work posted by the confirm run before the caller checks the
		// list or the toast.
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void userChannelsAreAddedSharedAndDeletedAndBadOnesRefused() throws Exception {
		AList list = open();
		// User mode starts empty here and shows its own toolbar.
		list.findViewById(R.id.btn_user).performClick();
		shows(list);
		assertEquals(View.VISIBLE, list.findViewById(R.id.ly_user_tool).getVisibility());

		// The space in "cam 1" is dropped: the shared record holds "cam1", with the name and the
		// share flag as the string "true".
		add(list, "Home Cam", "http://home.example/cam 1");
		shows(list, "Home Cam");
		assertEquals(1, userRows());
		// Sharing reaches the server in the background, so the test waits for its first record.
		AppHost.waitFor(() -> !server.shared.isEmpty());
		assertArrayEquals(new String[]{"Home Cam", "http://home.example/cam1", "true"}, server.shared.get(0));

		// An empty name, and an address with a scheme that isSupportedLink rejects, are both
		// refused with the same toast, and neither adds a row.
		add(list, "", "http://home.example/cam");
		assertEquals(app.getString(R.string.add_ch_err), ShadowToast.getTextOfLatestToast());
		add(list, "Glar", "glar://home.example/cam");
		assertEquals(app.getString(R.string.add_ch_err), ShadowToast.getTextOfLatestToast());
		assertEquals(1, userRows());

		// In user mode the row icon deletes, so the row leaves both the screen and the table.
		tapIcon(list, 0);
		shows(list);
		assertEquals(0, userRows());
	}

	@Test
	public void channelsPlayInTheirPlayersAfterParsingAndPlaybackEndsWithTheAdRotation() throws Exception {
		AList list = open();
		shows(list, CATALOGUE);
		String base = server.baseUrl();
		// adCount is static and shared, so only its rise during this test is checked.
		int ads = AMainAbstract.adCount;
		// Row 0's link is parsed to a stream on the server and sent to the external player's
		// screen, with the channel name as "title" and request code 1.
		IntentForResult mx = play(list, 0);
		assertEquals("com.mxtech.videoplayer.ad.ActivityScreen", mx.intent.getComponent().getClassName());
		assertEquals(base + "streams/nile.m3u8", mx.intent.getDataString());
		assertEquals("Nile News", mx.intent.getStringExtra("title"));
		assertEquals(1, mx.requestCode);

		// Rows 3 to 7 take other routes: a view URI with its own scheme, a page in an intent with
		// no component so the system picks the app, a full address with a query string, a second
		// stream file, and an intent bound to the player's package rather than a class.
		assertEquals("vnd.youtube://kc2024", play(list, 3).intent.getDataString());
		Intent ext = play(list, 4).intent;
		assertEquals(base + "guide.html", ext.getDataString());
		assertNull(ext.getComponent());
		assertEquals("http://127.0.0.1:7777/desert_racing.m3u8?user=viewer&session=a6f3",
				play(list, 5).intent.getDataString());
		assertEquals(base + "streams/kids7.m3u8", play(list, 6).intent.getDataString());
		mx = play(list, 7);
		assertEquals(base + "streams/maghreb24.m3u8", mx.intent.getDataString());
		assertEquals("com.mxtech.videoplayer.ad", mx.intent.getPackage());

		// Four plays of row 0, each answered with RESULT_OK (-1), raise adCount by four, one per
		// returned playback.
		for (int i = 0; i < 4; i++) {
			play(list, 0);
			shadowOf(list).receiveResult(mx.intent, -1, null);
		}
		assertEquals(ads + 4, AMainAbstract.adCount);

		item(list, 7).urls = "mttp://" + base.substring(7) + "gone.php";
		assertNull(play(list, 7));
	}

	@Test
	public void withoutMxPlayerAYesOpensItsMarketPage() throws Exception {
		// Without the player's package the question shows straight after setup, so the test reads
		// it without waiting for the catalogue.
		shadowOf(app.getPackageManager()).deletePackage("com.mxtech.videoplayer.ad");
		AList list = Robolectric.buildActivity(AList.class).setup().get();
		AlertDialog question = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.mx), shadowOf(question).getMessage());
		// Yes opens the store's details page for that package.
		question.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("market://details?id=com.mxtech.videoplayer.ad",
				shadowOf(list).getNextStartedActivity().getDataString());
	}

	@Test
	public void feedbackOpensTheEmailChooser() throws Exception {
		AList list = open();
		// Feedback goes through a chooser whose inner intent is an email of type message/rfc822;
		// the test checks its first recipient.
		shadowOf(list).clickMenuItem(R.id.mn_feedback);
		Intent chooser = shadowOf(list).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("message/rfc822", mail.getType());
		assertEquals("feedback@mail.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
	}

	@Test
	public void withMxPlayerOffInSettingsTheNextChannelPlaysInRtsp() throws Exception {
		AList list = open();
		shows(list, CATALOGUE);
		shadowOf(list).clickMenuItem(R.id.mn_settings);
		// Settings open for a result with request code 15.
		IntentForResult open = shadowOf(list).getNextStartedActivityForResult();
		assertEquals(15, open.requestCode);
		// Building ASettings from the same intent and unticking mx_player writes the preference;
		// delivering RESULT_OK for that request lets the list pick up the change, as the next play
		// shows.
		ASettings settings = Robolectric.buildActivity(ASettings.class, open.intent).setup().get();
		CheckBoxPreference mx = (CheckBoxPreference) settings.findPreference("mx_player");
		assertTrue(mx.isChecked());
		mx.setChecked(false);
		shadowOf(list).receiveResult(open.intent, -1, null);

		int ads = AMainAbstract.adCount;
		// With the player off, row 0 plays in the app's own Rtsp screen, still with request code
		// 1, and its video view gets the same parsed stream address.
		IntentForResult play = play(list, 0);
		assertEquals(Rtsp.class.getName(), play.intent.getComponent().getClassName());
		assertEquals("Nile News", play.intent.getStringExtra(Player.EXT_TITLE));
		assertEquals(1, play.requestCode);
		Rtsp rtsp = Robolectric.buildActivity(Rtsp.class, play.intent).setup().get();
		assertEquals(server.baseUrl() + "streams/nile.m3u8",
				shadowOf((VideoView) rtsp.findViewById(R.id.vid_view)).getVideoURIString());
		// Rtsp sets RESULT_CODE_VID as its result; handing that code back to the list counts one
		// ad.
		assertEquals(Player.RESULT_CODE_VID, shadowOf(rtsp).getResultCode());
		shadowOf(list).receiveResult(play.intent, Player.RESULT_CODE_VID, null);
		assertEquals(ads + 1, AMainAbstract.adCount);
	}

	private static void scrolledTo(AList list, int position) throws InterruptedException {
		ListView lv = list.findViewById(R.id.lv_data);
		AppHost.waitFor(() -> lv.getFirstVisiblePosition() == position);
		assertEquals(position, lv.getFirstVisiblePosition());
	}

	private AList rotate() throws InterruptedException {
		// recreate goes through a configuration change, so the new activity gets the old one's
		// saved state.
		controller.recreate();
		return loaded(controller.get());
	}

	@Test
	public void modeFiltersAndScrollComeBackAfterRotationAndRestart() throws Exception {
		AList list = open();
		shows(list, CATALOGUE);
		((ListView) list.findViewById(R.id.lv_data)).setSelection(4);
		scrolledTo(list, 4);
		scrolledTo(rotate(), 4);
		close();
		list = open();
		scrolledTo(list, 4);

		// Country entry 4, its two channels and the spinner's position all survive a rotation.
		select(list, R.id.spn_country, 4);
		shows(list, "Alpine Sport", "Cartoon Hour");
		list = rotate();
		shows(list, "Alpine Sport", "Cartoon Hour");
		assertEquals(4, ((Spinner) list.findViewById(R.id.spn_country)).getSelectedItemPosition());

		// User mode is kept across a close and reopen: its toolbar shows and the catalogue filter
		// bar is gone.
		list.findViewById(R.id.btn_user).performClick();
		close();
		list = open();
		assertEquals(View.VISIBLE, list.findViewById(R.id.ly_user_tool).getVisibility());
		assertEquals(View.GONE, list.findViewById(R.id.ly_all_filter).getVisibility());
	}
}
