/*
 * Shows one movie, passed in the intent under "movie", as a full-screen three-page pager of
 * posters, movie details and trailers. onCreate starts an image search on the movie title and
 * waits behind a progress dialog. The search callback fills the static poster list and only then
 * attaches the adapter, so the poster page reads a filled list when it is built. The static fields
 * hold the movie and the lists so the static nested adapter can pass them into each page's
 * arguments.
 */
package com.torrobex.org;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.torrobex.org.background.ImageSearchAsyncTask;
import com.torrobex.org.datamodel.ImageSearchResults;
import com.torrobex.org.listener.ImageCallback;
import com.torrobex.org.model.Movie;
import com.torrobex.org.util.GoogleResults;

import java.io.Serializable;
import java.util.ArrayList;

public class MovieDetailFragmentHolderActivity extends FragmentActivity {
	DemoCollectionPagerAdapter mDemoCollectionPagerAdapter;
	ViewPager mViewPager;
	/**
	 * Each entry is an image URL and its page URL joined by "##", which the poster page reads back
	 * by index.
	 */
	static ArrayList<String> mPosterUrl = new ArrayList<String>();
	static ArrayList<String> mYoutubeids = new ArrayList<String>();
	static GoogleResults resultsArg = null;
	static Serializable movieBundleData =null;

	ProgressDialog progressDialog;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, so this order has to stay.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_collection_demo);

		// ViewPager and its adapters use support library
		// fragments, so use getSupportFragmentManager.
		mDemoCollectionPagerAdapter = new DemoCollectionPagerAdapter(
				getSupportFragmentManager());


		// Cast to Movie below: the title drives the search, and the backdrop path is the poster
		// page's fallback.
		movieBundleData = getIntent().getSerializableExtra("movie");

		mViewPager = findViewById(R.id.pager);
		try {
			// The lists are static, so clearing them drops entries left over from a movie shown
			// earlier.
			mPosterUrl.clear();
			mYoutubeids.clear();
			progressDialog = ProgressDialog.show(MovieDetailFragmentHolderActivity.this,
					"", "Loading...", true);

			// For a movie titled Alien the query is "Alien movie poster".
			ImageSearchAsyncTask imageSearchAsyncTask = new ImageSearchAsyncTask(((Movie)movieBundleData).getTitle()+" movie poster",new ImageCallback() {
				@Override
				public void onComplete(
						ArrayList<ImageSearchResults> imageSearchResults,
						Error error) {
					// A search that ends after this screen is gone has nothing left to show.
					if (isDestroyed()) {
						return;
					}
					for (ImageSearchResults imageSearchResult : imageSearchResults) {
						// An image "a.jpg" found on page "p.html" is stored as "a.jpg##p.html".
						mPosterUrl.add(imageSearchResult.imageUrl+"##"+imageSearchResult.webUrl);
					}
					progressDialog.dismiss();
					mViewPager.setAdapter(mDemoCollectionPagerAdapter);
					// Opens on page 1, the details page, with posters to its left and trailers to
					// its right.
					mViewPager.setCurrentItem(1);
				}
			});
			imageSearchAsyncTask.execute();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		// Dismissed here so the dialog is not left attached to a window that is going away.
		progressDialog.dismiss();
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				finish();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	public static class DemoCollectionPagerAdapter extends FragmentStatePagerAdapter {
		public DemoCollectionPagerAdapter(FragmentManager fm) {super(fm);}
		@Override
		public Fragment getItem(int i) {
			// Each call builds a new fragment whose arguments take the shared statics as they are
			// at that moment.
			Fragment fragment = null;
			if(i==0){
				Fragment moviePosterFragment = new MoviePosterFragment();
				Bundle args = new Bundle();
				args.putStringArrayList("movie", mPosterUrl);
				// Backdrop path that the poster page loads into its first slot when no search
				// result can be shown.
				args.putString("DEFULT",((Movie)movieBundleData).getBackdropPath());
				moviePosterFragment.setArguments(args);
				fragment = moviePosterFragment;
			}
			else if(i==1){
				Fragment movieStatsFragment = new BoxOfficeDetailActivity();
				Bundle args = new Bundle();
				args.putSerializable("movie", movieBundleData);
				movieStatsFragment.setArguments(args);
				fragment = movieStatsFragment;
			}
			else{
				MovieTrailerFragment movieTrailerFragment = new MovieTrailerFragment();
				Bundle args = new Bundle();
				args.putStringArrayList("movie", mYoutubeids);
				movieTrailerFragment.setArguments(args);
				fragment = movieTrailerFragment;
			}

			return fragment;
		}

		@Override
		public int getCount() {
			return 3;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return position == 0 ? "Posters" : (position == 1?"Movie & Reviews":"Trailers");
		}
	}
}
