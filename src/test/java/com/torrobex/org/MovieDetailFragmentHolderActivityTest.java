/*
 * Checks the movie pager under Robolectric against the local test server. It covers the loading
 * dialog, three titled pages opening on the middle one, and the poster page filled from the image
 * search. It also covers the details page and the trailer page that page feeds. open starts the
 * pager at a movie index through TestSupport, and tearDown destroys it unless a test already has.
 */
package com.torrobex.org;

import static com.torrobex.org.TestSupport.page;
import static com.torrobex.org.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.CountDownLatch;

@RunWith(RobolectricTestRunner.class)
public class MovieDetailFragmentHolderActivityTest {
    ActivityController<MovieDetailFragmentHolderActivity> controller;
    MovieDetailFragmentHolderActivity activity;
    ViewPager pager;

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
    }

    @After
    public void tearDown() {
        if (!activity.isDestroyed()) {
            controller.destroy();
        }
    }

    void open(int index) throws Exception {
        controller = TestSupport.openPager(index);
        activity = controller.get();
        pager = activity.mViewPager;
    }

    @Test
    public void showsThreePagesOnMovieAndReviewsAfterTheSearch() throws Exception {
        open(0);
        ProgressDialog loading = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertEquals("Loading...", shadowOf(loading).getMessage());
        // By the time open returns, the search has ended and the loading dialog is dismissed.
        assertTrue(shadowOf(loading).hasBeenDismissed());
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals("Posters", pager.getAdapter().getPageTitle(0));
        assertEquals("Movie & Reviews", pager.getAdapter().getPageTitle(1));
        assertEquals("Trailers", pager.getAdapter().getPageTitle(2));
        // The pager opens on page 1, the details page between posters and trailers.
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void postersShowOneThumbnailPerResultAndOpenTheTappedPage() throws Exception {
        open(0);
        View posters = page(activity, MoviePosterFragment.class).getView();
        // Slot 1 holds the backdrop and each slot from 2 on holds one search result. Alien's data
        // yields one result, so slot 2 shows and slots 3 to 10 stay hidden.
        assertEquals(View.VISIBLE, posters.findViewById(R.id.ivPosterImage2).getVisibility());
        assertEquals(View.GONE, posters.findViewById(R.id.ivPosterImage3).getVisibility());
        assertEquals(View.GONE, posters.findViewById(R.id.ivPosterImage10).getVisibility());

        // Tapping a result slot is expected to open that result's page in a view intent.
        posters.findViewById(R.id.ivPosterImage2).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("http://example.org/alien-2", opened.getDataString());
    }

    @Test
    public void aFailedSearchStillShowsThePagesWithTheBackdropSlot() throws Exception {
        // A search path with no data makes the task report an empty list with an error. The pages
        // still show, with only the backdrop slot, and tapping it opens nothing.
        System.setProperty("torrobex.search", TestSupport.server.url() + "/nothing");
        open(0);
        View posters = page(activity, MoviePosterFragment.class).getView();
        assertEquals(View.VISIBLE, posters.findViewById(R.id.ivPosterImage1).getVisibility());
        assertEquals(View.GONE, posters.findViewById(R.id.ivPosterImage2).getVisibility());
        posters.findViewById(R.id.ivPosterImage1).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void leavingBeforeTheSearchEndsClosesTheLoadingDialog() throws Exception {
        CountDownLatch searchHeld = new CountDownLatch(1);
        // Blocks AsyncTask's serial executor with a task waiting on the latch, so the pager's
        // search cannot start until the latch opens.
        AsyncTask.execute(() -> {
            try {
                searchHeld.await();
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        });
        controller = Robolectric.buildActivity(MovieDetailFragmentHolderActivity.class, new Intent()
                .putExtra("movie", new RottenTomatoesClient().getBoxOfficeMovies().get(0))).setup();
        activity = controller.get();
        controller.destroy();
        // Opening the latch only after destroy makes the search finish on a destroyed activity;
        // the dialog must end dismissed, with no adapter set.
        searchHeld.countDown();
        TestSupport.finishBackgroundWork();
        assertTrue(shadowOf(ShadowDialog.getLatestDialog()).hasBeenDismissed());
        assertNull(activity.mViewPager.getAdapter());
    }

    @Test
    public void detailsShowTheMovieAndHandTheBackdropToTheTrailerPage() throws Exception {
        open(1);
        View details = page(activity, BoxOfficeDetailActivity.class).getView();
        assertEquals("Up", text(details, R.id.tvTitle));
        assertEquals("Rating: 7.9", text(details, R.id.tvCriticsScore));
        assertEquals("Rated by: 20511", text(details, R.id.tvAudienceScore));
        assertEquals("Released: 2009-05-28", text(details, R.id.tvReleaseDate));
        assertEquals("Synopsis: An old balloon salesman flies his house to South America.", text(details, R.id.tvSynopsis));

        // The backdrop and name reach the trailer page's static fields asynchronously, so the test
        // waits for the name before reading both.
        waitFor(() -> "Up".equals(MovieTrailerFragment.movieNam));
        assertEquals(TestSupport.server.url() + "/images/up_backdrop.png", MovieTrailerFragment.imageUrl);
        assertEquals("Up", MovieTrailerFragment.movieNam);
    }

    @Test
    public void theTrailerThumbnailOpensAYouTubeSearchForTheMovie() throws Exception {
        open(2);
        waitFor(() -> "Heat".equals(MovieTrailerFragment.movieNam));
        page(activity, MovieTrailerFragment.class).getView().findViewById(R.id.layvideo).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        // The expected search URL is the title plus " movie", with the space encoded as %20.
        assertEquals("https://www.youtube.com/results?search_query=Heat%20movie", opened.getDataString());
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
