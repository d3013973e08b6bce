package com.torrobex.org;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.squareup.picasso.PicassoProvider;
import com.torrobex.stubs.LocalServer;

import org.robolectric.Robolectric;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** The local server on stubs/data, Picasso's provider, and waiting on the app's background work. */
final class TestSupport {
    static LocalServer server;
    static Path uploads;

    static void startServer() throws Exception {
        if (server == null) {
            uploads = Files.createTempDirectory("voice-uploads");
            server = LocalServer.start(Paths.get("stubs/data"), uploads);
        }
        server.setAppProperties();
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    /** Runs the main looper, giving background threads real time, until the condition holds. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    static <T extends Fragment> T page(FragmentActivity activity, Class<T> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        return null;
    }
}
