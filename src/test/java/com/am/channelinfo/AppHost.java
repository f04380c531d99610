package com.am.channelinfo;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import channelserver.ChannelServer;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * The host's part for the start and the tests: the channel server stand-in on 127.0.0.1 and a free
 * port, with the app's two address settings pointed at it, and the main looper run while the app's
 * background tasks finish.
 */
final class AppHost {

	private static ChannelServer server;

	static synchronized ChannelServer server() throws IOException {
		if (server == null) {
			server = new ChannelServer(new File("stubs/server/files"), 0);
			server.applySettings();
		}
		return server;
	}

	/** Runs the main looper, its clock too, until done holds, for ten seconds at most. */
	static boolean waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			if (done.getAsBoolean()) {
				return true;
			}
			Thread.sleep(20);
		}
		return false;
	}
}
