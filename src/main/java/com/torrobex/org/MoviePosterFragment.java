/*
 * Shows up to ten poster images for one movie with two banner ads, and opens a poster's source
 * page when it is tapped. onCreateView reads the "movie" argument list, whose entries are an image
 * URL and a page URL joined by "##", and fills slot n from entry n-1 with Picasso. A slot whose
 * entry is missing is hidden, except the first, which falls back to the "DEFULT" backdrop path.
 * onClick uses the same indexes to pick the page URL, and the pause, resume and destroy hooks pass
 * the lifecycle on to both ad views.
 */
package com.torrobex.org;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class MoviePosterFragment extends Fragment implements View.OnClickListener{
	/**
	 * Slot k shows list entry k-1, both when loading and when clicked.
	 */
	private ImageView ivPosterImage1,ivPosterImage2,ivPosterImage3,ivPosterImage4,ivPosterImage5,ivPosterImage6,ivPosterImage7,ivPosterImage8,ivPosterImage9,ivPosterImage10;
	View rootView = null;
	/**
	 * Kept as a field because onClick reads it after the view is built.
	 */
	ArrayList<String> mPosterUrl;
	AdView mAdView = null;
	AdView mAdView1 = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.verticalpagerview_poster, container, false);
		mAdView = rootView.findViewById(R.id.adView);
		mAdView1 = rootView.findViewById(R.id.adView1);
		// One request serves both banners.
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);
		mAdView1.loadAd(adRequest);

		ivPosterImage1 = rootView.findViewById(R.id.ivPosterImage1);
		ivPosterImage2 = rootView.findViewById(R.id.ivPosterImage2);
		ivPosterImage3 = rootView.findViewById(R.id.ivPosterImage3);
		ivPosterImage4 = rootView.findViewById(R.id.ivPosterImage4);
		ivPosterImage5 = rootView.findViewById(R.id.ivPosterImage5);
		ivPosterImage6 = rootView.findViewById(R.id.ivPosterImage6);
		ivPosterImage7 = rootView.findViewById(R.id.ivPosterImage7);
		ivPosterImage8 = rootView.findViewById(R.id.ivPosterImage8);
		ivPosterImage9 = rootView.findViewById(R.id.ivPosterImage9);
		ivPosterImage10 = rootView.findViewById(R.id.ivPosterImage10);

		// All ten slots share this fragment as their listener; onClick tells them apart by view
		// id.
		ivPosterImage1.setOnClickListener(this);
		ivPosterImage2.setOnClickListener(this);
		ivPosterImage3.setOnClickListener(this);
		ivPosterImage4.setOnClickListener(this);
		ivPosterImage5.setOnClickListener(this);
		ivPosterImage6.setOnClickListener(this);
		ivPosterImage7.setOnClickListener(this);
		ivPosterImage8.setOnClickListener(this);
		ivPosterImage9.setOnClickListener(this);
		ivPosterImage10.setOnClickListener(this);
		Bundle bundle = this.getArguments();
		// Read straight from the arguments, so they must be set before the view is created.
		mPosterUrl = bundle.getStringArrayList("movie");
		// Logs the fallback path and every entry to standard output.
		System.out.println("default:"+bundle.getString("DEFULT"));
		for (String posters : mPosterUrl){
			System.out.println("posters:"+posters);
		}
		// Part 0 of an entry is the image URL: with "a.jpg##p.html" Picasso loads a.jpg and shows
		// the placeholder until it arrives.
		try {
			Picasso.get().load(mPosterUrl.get(0).split("##")[0])
					.placeholder(R.drawable.large_movie_poster)
					.into(ivPosterImage1);
		}catch(Exception e){
			Picasso.get().load(bundle.getString("DEFULT"))
					.placeholder(R.drawable.large_movie_poster)
					.into(ivPosterImage1);
		}
		try {
			Picasso.get().load(mPosterUrl.get(1).split("##")[0])
					.placeholder(R.drawable.large_movie_poster)
					.into(ivPosterImage2);
		}catch(Exception e){
			// With fewer results the slot is removed. Three results fill slots 1 to 3, and slots 4
			// to 10 are set GONE, so they take no space and cannot be tapped.
			ivPosterImage2.setVisibility(View.GONE);
		}
		try {
			Picasso.get().load(mPosterUrl.get(2).split("##")[0])
					.placeholder(R.drawable.large_movie_poster)
					.into(ivPosterImage3);
		}catch(Exception e){
			ivPosterImage3.setVisibility(View.GONE);
		}
		try {
			Picasso.get().load(mPosterUrl.get(3).split("##")[0])
					.placeholder(R.drawable.large_movie_poster)
					.into(ivPosterImage4);
		}catch(Exception e){
			ivPosterImage4.setVisibility(View.GONE);
		}
		try {
			Picasso.get().load(mPosterUrl.get(4).split("##")[0])
					.placeholder(R.drawable.large_movie_poster)
					.into(ivPosterImage5);
		}catch(Exception e){
			ivPosterImage5.setVisibility(View.GONE);
		}
		try {
			Picasso.get().load(mPosterUrl.get(5).split("##")[0])
					.placeholder(R.drawable.large_movie_poster)
					.into(ivPosterImage6);
		}catch(Exception e){
			ivPosterImage6.setVisibility(View.GONE);
		}
		try {
			Picasso.get().load(mPosterUrl.get(6).split("##")[0])
					.placeholder(R.drawable.large_movie_poster)
					.into(ivPosterImage7);
		}catch(Exception e){
			ivPosterImage7.setVisibility(View.GONE);
		}
		try {
			Picasso.get().load(mPosterUrl.get(7).split("##")[0])
					.placeholder(R.drawable.large_movie_poster)
					.into(ivPosterImage8);
		}catch(Exception e){
			ivPosterImage8.setVisibility(View.GONE);
		}
		try {
			Picasso.get().load(mPosterUrl.get(8).split("##")[0])
					.placeholder(R.drawable.large_movie_poster)
					.into(ivPosterImage9);
		}catch(Exception e){
			ivPosterImage9.setVisibility(View.GONE);
		}
		try {
			Picasso.get().load(mPosterUrl.get(9).split("##")[0])
					.placeholder(R.drawable.large_movie_poster)
					.into(ivPosterImage10);
		}catch(Exception e){
			// Last slot, so an eleventh result or any later one is never shown.
			ivPosterImage10.setVisibility(View.GONE);
		}

		return rootView;
	}

	@Override
	public void onClick(View v) {
		// With no results the first slot shows the backdrop, which has no page to open.
		if (v.getId() == R.id.ivPosterImage1 && mPosterUrl.isEmpty()) {
			return;
		}
		// The toast appears before the viewer for the page opens.
		Toast.makeText(getActivity(), "Please wait..",
				Toast.LENGTH_SHORT).show();
		switch (v.getId()) {
			case R.id.ivPosterImage1:
				// Part 1 of the entry is the page URL; for "a.jpg##p.html" this opens p.html with
				// an ACTION_VIEW intent.
				Uri uri1 = Uri.parse(mPosterUrl.get(0).split("##")[1]);
				Intent intent1 = new Intent(Intent.ACTION_VIEW, uri1);
				// Every slot uses the same request code 1.
				startActivityForResult(intent1, 1);
				break;
			case R.id.ivPosterImage2:
				Uri uri2 = Uri.parse(mPosterUrl.get(1).split("##")[1]);
				Intent intent2 = new Intent(Intent.ACTION_VIEW, uri2);
				startActivityForResult(intent2, 1);
				break;
			case R.id.ivPosterImage3:
				Uri uri3 = Uri.parse(mPosterUrl.get(2).split("##")[1]);
				Intent intent3 = new Intent(Intent.ACTION_VIEW, uri3);
				startActivityForResult(intent3, 1);
				break;
			case R.id.ivPosterImage4:
				Uri uri4 = Uri.parse(mPosterUrl.get(3).split("##")[1]);
				Intent intent4 = new Intent(Intent.ACTION_VIEW, uri4);
				startActivityForResult(intent4, 1);
				break;
			case R.id.ivPosterImage5:
				Uri uri5 = Uri.parse(mPosterUrl.get(4).split("##")[1]);
				Intent intent5 = new Intent(Intent.ACTION_VIEW, uri5);
				startActivityForResult(intent5, 1);
				break;
			case R.id.ivPosterImage6:
				Uri uri6 = Uri.parse(mPosterUrl.get(5).split("##")[1]);
				Intent intent6 = new Intent(Intent.ACTION_VIEW, uri6);
				startActivityForResult(intent6, 1);
				break;
			case R.id.ivPosterImage7:
				Uri uri7 = Uri.parse(mPosterUrl.get(6).split("##")[1]);
				Intent intent7 = new Intent(Intent.ACTION_VIEW, uri7);
				startActivityForResult(intent7, 1);
				break;
			case R.id.ivPosterImage8:
				Uri uri8 = Uri.parse(mPosterUrl.get(7).split("##")[1]);
				Intent intent8 = new Intent(Intent.ACTION_VIEW, uri8);
				startActivityForResult(intent8, 1);
				break;
			case R.id.ivPosterImage9:
				Uri uri9 = Uri.parse(mPosterUrl.get(8).split("##")[1]);
				Intent intent9 = new Intent(Intent.ACTION_VIEW, uri9);
				startActivityForResult(intent9, 1);
				break;
			case R.id.ivPosterImage10:
				// Only reached when the list has at least ten entries, since with fewer this slot
				// is hidden.
				Uri uri10 = Uri.parse(mPosterUrl.get(9).split("##")[1]);
				Intent intent10 = new Intent(Intent.ACTION_VIEW, uri10);
				startActivityForResult(intent10, 1);
				break;
		}
	}
	@Override
	public void onPause() {

		// Ads are paused before the fragment itself pauses, and in onResume they resume only after
		// it does.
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
		// The null checks cover a fragment destroyed before onCreateView set the ad views.
		if (mAdView != null) {
			mAdView.destroy();
		}
		if (mAdView1 != null) {
			mAdView1.destroy();
		}
	}
}
