/*
 * Drives the voice review controls on the details page of the movie pager under Robolectric:
 * recording with a 15-second limit, playback, deletion, upload to the local server and the
 * drawer's review list. open starts the pager at a movie index and keeps its controller for
 * tearDown. It also builds the recording's path from the movie title and the user's email.
 * Robolectric's recorder writes no audio, so playRecording writes the file itself before playing.
 */
package com.torrobex.org;

import static com.torrobex.org.TestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.torrobex.org.util.AccountUser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

/** The voice reviews on the details page, as the movie pager creates it. */
@RunWith(RobolectricTestRunner.class)
public class BoxOfficeDetailActivityTest {
    ActivityController<MovieDetailFragmentHolderActivity> controller;
    View details;
    File recording;

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
    }

    @After
    public void tearDown() {
        // Some tests destroy the activity themselves, so tearDown destroys it only if it is still
        // alive.
        if (!controller.get().isDestroyed()) {
            controller.destroy();
        }
    }

    void open(int index, String title, String user) throws Exception {
        // The user goes into AccountUser before the pager opens, because the page names its
        // recording after that email.
        AccountUser.setUserEmail(user);
        controller = TestSupport.openPager(index);
        details = TestSupport.page(controller.get(), BoxOfficeDetailActivity.class).getView();
        // For example, open(0, "Alien", "x") expects MovieTorroBex/Alien___x___.3gpp under
        // external storage.
        recording = new File(Environment.getExternalStorageDirectory(), "MovieTorroBex/" + title + "___" + user + "___.3gpp");
    }

    View view(int id) {
        return details.findViewById(id);
    }

    /** Records as the device would: the shadow recorder writes no file. */
    void playRecording() throws Exception {
        Files.write(recording.toPath(), new byte[]{1, 2, 3});
        // MediaInfo(5000, 0) gives the shadow player a 5000 ms clip with no preparation delay at
        // exactly this path, so play can prepare it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(recording.getAbsolutePath()),
                new ShadowMediaPlayer.MediaInfo(5000, 0));
        view(R.id.play).performClick();
    }

    @Test
    public void recordsForFifteenSecondsThenPlaysAndDeletes() throws Exception {
        open(0, "Alien", "1234567890");
        // With RECORD_AUDIO denied, start is expected to request it and keep the stop button
        // hidden.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.RECORD_AUDIO);
        view(R.id.start).performClick();
        assertArrayEquals(new String[]{Manifest.permission.RECORD_AUDIO},
                shadowOf(controller.get()).getLastRequestedPermission().requestedPermissions);
        assertEquals(View.GONE, view(R.id.stop).getVisibility());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        view(R.id.start).performClick();
        assertEquals(View.VISIBLE, view(R.id.stop).getVisibility());
        // Running the posted work shows the first countdown value, 15 seconds.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("   00:15", ((TextView) view(R.id.tv_timer)).getText().toString());
        // Seventeen seconds passes the 15-second limit, so recording has stopped on its own and
        // play is offered.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(17));
        assertEquals(View.GONE, view(R.id.tv_timer).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.play).getVisibility());

        playRecording();
        assertTrue(view(R.id.deleteFile).isEnabled());
        assertTrue(view(R.id.fileUpload).isEnabled());
        // Delete during playback is refused with a toast, and the file stays.
        view(R.id.deleteFile).performClick();
        assertEquals("file is busy!", ShadowToast.getTextOfLatestToast());
        assertTrue(recording.exists());

        view(R.id.stopPlay).performClick();
        // Once playback has stopped, delete removes the file and returns every control to the
        // start state.
        view(R.id.deleteFile).performClick();
        assertFalse(recording.exists());
        assertEquals(View.VISIBLE, view(R.id.start).getVisibility());
        assertEquals(View.GONE, view(R.id.play).getVisibility());
        assertFalse(view(R.id.deleteFile).isEnabled());
        assertFalse(view(R.id.fileUpload).isEnabled());
    }

    @Test
    public void uploadsThePlayedReviewAndListsIt() throws Exception {
        open(1, "Up", "reviewer8");
        playRecording();
        // The upload runs off the main thread, so the test polls for the completion toast, then
        // for the reloaded drawer list with the uploader's name.
        view(R.id.fileUpload).performClick();
        waitFor(() -> "Review Upload Complete.".equals(ShadowToast.getTextOfLatestToast()));
        ListView list = (ListView) view(R.id.listView_torrobex);
        waitFor(() -> list.getCount() == 1);
        assertEquals("reviewer8", ((TextView) list.getAdapter().getView(0, null, list)).getText().toString());

        // With the recording gone, the upload is expected to end in the rejected toast.
        recording.delete();
        view(R.id.fileUpload).performClick();
        waitFor(() -> "Review Upload Rejected.".equals(ShadowToast.getTextOfLatestToast()));

        // This upload is left running when the activity is destroyed; finishBackgroundWork lets it
        // end before the test returns.
        view(R.id.fileUpload).performClick();
        controller.destroy();
        TestSupport.finishBackgroundWork();
    }

    /** A recorder on a busy microphone, and one that has had no audio data when stopped. */
    @Implements(MediaRecorder.class)
    public static class FailingRecorder extends ShadowMediaRecorder {
        /**
         * Static so the test can switch it between clicks, whichever shadow instance Robolectric
         * creates.
         */
        static boolean busy;

        @Implementation
        @Override
        protected void prepare() {
            if (busy) {
                throw new IllegalStateException("microphone busy");
            }
            super.prepare();
        }

        @Implementation
        @Override
        protected void stop() {
            throw new RuntimeException("no audio data");
        }
    }

    @Test
    @Config(shadows = FailingRecorder.class)
    public void aFailedRecorderLeavesTheStartStateAndNoTimerBehind() throws Exception {
        open(0, "Alien", "x");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // A busy microphone makes prepare throw on start; the page is expected to stay in its
        // start state with no timer shown.
        FailingRecorder.busy = true;
        view(R.id.start).performClick();
        assertEquals(View.VISIBLE, view(R.id.start).getVisibility());
        assertEquals(View.GONE, view(R.id.tv_timer).getVisibility());

        // This start succeeds. Idling 17 seconds after destroy lets any pending timer tick run,
        // whose stop now throws.
        FailingRecorder.busy = false;
        view(R.id.start).performClick();
        controller.destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(17));
    }

    @Test
    public void theDrawerListsThisMoviesReviewsOrSaysThereAreNone() throws Exception {
        // The server lists a review from a Title/Title___reviewer___.3gpp file in its upload
        // folder; this gives Alien exactly one.
        Files.createDirectories(TestSupport.uploads.resolve("Alien"));
        Files.write(TestSupport.uploads.resolve("Alien/Alien___ann___.3gpp"), new byte[]{1});
        open(0, "Alien", "x");
        ((SlidingDrawer) view(R.id.SlidingDrawer)).open();
        ListView list = (ListView) view(R.id.listView_torrobex);
        waitFor(() -> list.getCount() == 1);
        assertEquals("ann", ((TextView) list.getAdapter().getView(0, null, list)).getText().toString());
        controller.destroy();

        // Heat has no uploads, so the info text is expected to say there are none.
        open(2, "Heat", "x");
        ((SlidingDrawer) view(R.id.SlidingDrawer)).open();
        TextView info = (TextView) view(R.id.txt_info);
        waitFor(() -> "No voice reviews yet for this movie.".equals(info.getText().toString()));
    }
}
