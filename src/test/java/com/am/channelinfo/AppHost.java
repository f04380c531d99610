package com.am.channelinfo;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import channelserver.ChannelServer;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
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

	/** Another server whose one file at path holds body, for answers that the stand-in's files don't give. */
	static ChannelServer serving(String path, String body) throws IOException {
		File root = Files.createTempDirectory("answer").toFile();
		File file = new File(root, path);
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), body.getBytes(StandardCharsets.UTF_8));
		return new ChannelServer(root, 0);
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
