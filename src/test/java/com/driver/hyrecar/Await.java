package com.driver.hyrecar;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import java.net.InetSocketAddress;
import java.net.ProxySelector;
import java.util.function.BooleanSupplier;

/** Starts the server replacement, and runs the main looper until the app's requests have answered. */
public final class Await {
    private Await() {}

    public static void server() {
        server.RentalServer.start();
    }

    public static void until(String what, BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the steps as on a phone without a connection: every request's connection is refused. */
    public static void offline(Runnable steps) {
        ProxySelector direct = ProxySelector.getDefault();
        ProxySelector.setDefault(ProxySelector.of(new InetSocketAddress("127.0.0.1", 9)));
        try {
            steps.run();
        } finally {
            ProxySelector.setDefault(direct);
        }
    }

    /** The text of the TextView with this id in a view or on a screen. */
    public static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    public static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }
}
