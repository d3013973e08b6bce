/*
 * Shows a trailer preview image with two banner ads and, when tapped, opens a YouTube search for
 * the movie's trailers. The preview image and movie name come from a callback handed to
 * BoxOfficeDetailActivity. They are kept in static fields, so a later instance of this page shows
 * the last image at once.
 */
package com.torrobex.org;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.squareup.picasso.Picasso;
import com.torrobex.org.listener.DefaultImageCallbackVideo;

public class MovieTrailerFragment extends Fragment {
	View rootView = null;

	/**
	 * Static, so the values outlive this fragment and are seen by the next one created.
	 */
	public static String movieNam = "";
	public static String imageUrl;
	AdView mAdView = null;
	AdView mAdView1 = null;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.verticalpagerview_video, container, false);
		mAdView = rootView.findViewById(R.id.adView);
		mAdView1 = rootView.findViewById(R.id.adView1);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);
		mAdView1.loadAd(adRequest);

		// Final so that the callback below can load into it.
		final ImageView ivPosterImage1 = rootView.findViewById(R.id.ivPosterVideo);
		// Null until the callback has run once; after that the stored image is shown without
		// waiting.
		if (imageUrl != null) {
			Picasso.get().load(imageUrl)
					.placeholder(R.drawable.small_movie_poster)
					.into(ivPosterImage1);
		}
		BoxOfficeDetailActivity
				.regisDefaultImageCallbackVideo(new DefaultImageCallbackVideo() {
					@Override
					public void onComplete(String img, String movieName) {
						imageUrl = img;
						movieNam = movieName;
						Picasso.get().load(imageUrl)
								.placeholder(R.drawable.small_movie_poster)
								.into(ivPosterImage1);
					}
				});
		RelativeLayout layvideo = rootView
				.findViewById(R.id.layvideo);
		layvideo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The name is encoded; "Star Wars" gives search_query=Star%20Wars%20movie.
				// Until a name arrives, movieNam is "" and the query is just "%20movie".
				Uri uri = Uri.parse("https://www.youtube.com/results?search_query="+Uri.encode(movieNam)+"%20movie");
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivityForResult(intent, 1);
			}
		});
		return rootView;
	}
	@Override
	public void onPause() {

		// Ads pause before the fragment does and resume after it, as in the poster page.
		if (mAdView != null) {
			mAdView.pause();
		}
		if (mAdView1 != null) {
			mAdView1.pause();
		}
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (mAdView != null) {
			mAdView.resume();
		}
		if (mAdView1 != null) {
			mAdView1.resume();
		}
	}

	/**
	 * Called when the fragment is destroyed
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mAdView != null) {
			mAdView.destroy();
		}
		if (mAdView1 != null) {
			mAdView1.destroy();
		}
	}}
