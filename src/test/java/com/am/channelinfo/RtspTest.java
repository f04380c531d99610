/*
 * Robolectric tests of Rtsp, the built-in player. Each builds it from an intent with a path and a
 * title, then calls the listeners it set on its VideoView by hand and checks how the message
 * panel, progress bar, ad panel and video respond.
 */
package com.am.channelinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowVideoView;

/** The built-in player's buffering, ready and error states. */
@RunWith(RobolectricTestRunner.class)
public class RtspTest {

	private static Rtsp player(String path) {
		Intent intent = new Intent().putExtra(Player.EXT_PATH, path).putExtra(Player.EXT_TITLE, "Channel");
		return Robolectric.buildActivity(Rtsp.class, intent).setup().get();
	}

	private static ShadowVideoView video(Rtsp rtsp) {
		return shadowOf((VideoView) rtsp.findViewById(R.id.vid_view));
	}

	/** A media player that hands back the buffering listener that Rtsp sets on it. */
	static class Stream extends MediaPlayer {
		/**
		 * The last non-null listener set; a later null leaves it in place so the test can still
		 * call it.
		 */
		OnBufferingUpdateListener buffering;

		@Override
		public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
			if (listener != null) {
				buffering = listener;
			}
		}
	}

	@Test
	public void bufferingShowsUntilAnM3u8IsPreparedOrBufferedTo100() {
		// For an .m3u8 path the buffering message shows until onPrepared, which hides it at once.
		Rtsp live = player("http://tv.example/live.m3u8");
		View message = live.findViewById(R.id.ly_msg);
		assertEquals(View.VISIBLE, message.getVisibility());
		assertEquals(live.getString(R.string.buffer), ((TextView) live.findViewById(R.id.txt_msg)).getText().toString());
		video(live).getOnPreparedListener().onPrepared(new Stream());
		assertEquals(View.GONE, message.getVisibility());

		// For an rtmp path onPrepared leaves the message up; it hides only when buffering reports
		// 100, not at 60.
		Rtsp rtmp = player("rtmp://tv.example/live");
		Stream stream = new Stream();
		video(rtmp).getOnPreparedListener().onPrepared(stream);
		stream.buffering.onBufferingUpdate(stream, 60);
		assertEquals(View.VISIBLE, rtmp.findViewById(R.id.ly_msg).getVisibility());
		stream.buffering.onBufferingUpdate(stream, 100);
		assertEquals(View.GONE, rtmp.findViewById(R.id.ly_msg).getVisibility());
	}

	@Test
	public void aPlaybackErrorShowsErrorChAndTheAdPanelAndAnEmptyPathSetsNothingUp() {
		Rtsp rtsp = player("rtsp://tv.example/gone");
		// The ad panel is hidden first so the test can see onError show it.
		rtsp.findViewById(R.id.ad_scrol).setVisibility(View.GONE);
		// onError returns true, taking the error as handled, and shows error_ch in place of the
		// buffering text.
		assertTrue(video(rtsp).getOnErrorListener().onError(new MediaPlayer(), 1, 0));
		assertEquals(rtsp.getString(R.string.error_ch), ((TextView) rtsp.findViewById(R.id.txt_msg)).getText().toString());
		assertEquals(View.GONE, rtsp.findViewById(R.id.prgs_buffer).getVisibility());
		assertEquals(View.VISIBLE, rtsp.findViewById(R.id.ad_scrol).getVisibility());
		assertEquals(View.INVISIBLE, rtsp.findViewById(R.id.vid_view).getVisibility());

		// With an empty path, no prepared or error listener is set on the video view.
		Rtsp empty = player("");
		assertNull(video(empty).getOnPreparedListener());
		assertNull(video(empty).getOnErrorListener());
	}
}
