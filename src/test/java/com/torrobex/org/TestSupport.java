package com.torrobex.org;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.squareup.picasso.PicassoProvider;
import com.torrobex.stubs.LocalServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

/** The local server on stubs/data, Picasso's provider, and waiting on the app's background work. */
final class TestSupport {
    /**
     * Started only once per JVM and shared by later tests, so reviews uploaded by earlier tests
     * stay in the same uploads folder.
     */
    static LocalServer server;
    static Path uploads;

    static void startServer() throws Exception {
        if (server == null) {
            uploads = Files.createTempDirectory("voice-uploads");
            server = LocalServer.start(Paths.get("stubs/data"), uploads);
        }
        // Runs on every call, not only when the server is created, so each test points the app at
        // the server again.
        server.setAppProperties();
        // Picasso.get() takes its context from this provider.
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    /** Runs the main looper, giving background threads real time, until the condition holds. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 300 rounds: about 6 s of real sleep (300 × 20 ms) and 15 s of looper time (300 ×
        // 50 ms).
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        // Checked once more, so a condition that turns true during the last round still passes.
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** Lets the background tasks queued so far end and deliver their results on the main looper. */
    static void finishBackgroundWork() throws InterruptedException {
        CountDownLatch queued = new CountDownLatch(1);
        // AsyncTask.execute uses the serial default executor, so this count-down runs only after
        // the tasks queued before it.
        AsyncTask.execute(queued::countDown);
        waitFor(() -> queued.getCount() == 0);
        // Delivers the results those tasks posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the pager as the box office list does, for the movie at this index of the server's list. */
    static ActivityController<MovieDetailFragmentHolderActivity> openPager(int index) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MovieDetailFragmentHolderActivity.class)
                .putExtra("movie", new RottenTomatoesClient().getBoxOfficeMovies().get(index));
        ActivityController<MovieDetailFragmentHolderActivity> controller =
                Robolectric.buildActivity(MovieDetailFragmentHolderActivity.class, intent).setup();
        // The adapter is set only once the background load has ended.
        waitFor(() -> controller.get().mViewPager.getAdapter() != null);
        return controller;
    }

    /**
     * The first attached fragment of this type, or null when there is none.
     */
    static <T extends Fragment> T page(FragmentActivity activity, Class<T> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        return null;
    }
}
