/*
 * Runs BoxOfficeActivity under Robolectric against the local server that TestSupport starts before
 * each test. It checks the list the activity fills, the Movie it hands to the pager, and the toast
 * shown when the fetch fails.
 */
package com.torrobex.org;

import static com.torrobex.org.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.torrobex.org.model.Movie;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BoxOfficeActivityTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
    }

    @Test
    public void listsTheMoviesNowPlayingAndOpensTheTappedOne() throws Exception {
        BoxOfficeActivity activity = Robolectric.buildActivity(BoxOfficeActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.lvMovies);
        // The fetch runs on a background thread, so the adapter exists only once waitFor sees it;
        // the server's data has three movies, Alien first.
        waitFor(() -> list.getAdapter() != null);
        assertEquals(3, list.getCount());
        assertEquals("Alien", ((TextView) list.getAdapter().getView(0, null, list)).getText().toString());

        shadowOf(list).performItemClick(1);
        Intent pager = shadowOf(activity).getNextStartedActivity();
        assertEquals(MovieDetailFragmentHolderActivity.class.getName(), pager.getComponent().getClassName());
        Movie movie = (Movie) pager.getSerializableExtra("movie");
        assertEquals("Up", movie.getTitle());
        // The movie at position 1 arrives through the "movie" extra with its backdrop already a
        // full URL on the test server.
        assertEquals(TestSupport.server.url() + "/images/up_backdrop.png", movie.getBackdropPath());
    }

    @Test
    public void aFailedFetchSaysSo() throws Exception {
        // With the movie source pointed at a path holding no data, the fetch is expected to fail,
        // and the only failure output is the toast.
        System.setProperty("torrobex.movies", TestSupport.server.url() + "/nothing/");
        Robolectric.buildActivity(BoxOfficeActivity.class).setup();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Could not load the box office movies.", ShadowToast.getTextOfLatestToast());
    }
}
