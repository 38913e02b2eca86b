package com.zallador.deckmaster;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.zallador.data.ProjectData;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** Starts the server stand-in on a free port and points the app's settings at it. */
public final class TestSupport {

    private TestSupport() {
    }

    public static StubServer startServer() throws IOException {
        StubServer server = StubServer.start(0);
        String base = "http://127.0.0.1:" + server.getPort();
        RuntimeEnvironment.getApplication().getSharedPreferences(ProjectData.PREF_PROJECT, Context.MODE_PRIVATE).edit()
                .putString("server_url", base + "/")
                .putString("youtube_url", base + "/youtube/v3/search")
                .putString("amazon_endpoint", base)
                .putString("amazon_url", base + "/deckmaster-images/")
                .commit();
        return server;
    }

    /** Runs the main looper until done holds (the parsers and Glide answer on other threads). */
    public static void idleUntil(BooleanSupplier done) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
