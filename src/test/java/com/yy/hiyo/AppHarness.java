package com.yy.hiyo;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.yy.hiyo.proto.ProtoManager;
import com.yy.hiyo.server.LocalServer;

import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Starts the app as the README's start does: the local server, the launcher Activity as uid, the startup stages. */
public final class AppHarness {
    private AppHarness() {
    }

    public static MainActivity start(long uid) {
        System.setProperty(LocalServer.KEY_LOCAL, "true");
        // the port of a server that the test started before, else a free one
        System.setProperty(ProtoManager.KEY_PORT, System.getProperty(ProtoManager.KEY_PORT, "0"));
        System.setProperty("im.uid", String.valueOf(uid));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        advance(11);
        return activity;
    }

    public static LocalServer server() {
        return LocalServer.startIfAsked();
    }

    /** Moves the app's clock on second by second, letting network answers in between. */
    public static void advance(int seconds) {
        for (int i = 0; i < seconds; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            await(() -> true);
        }
    }

    /** Runs the main looper until the condition holds; answers from the server come on other threads. */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 8000;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        } while (System.currentTimeMillis() < end);
        assertTrue("condition not met in time", condition.getAsBoolean());
    }
}
