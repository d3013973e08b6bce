/*
 * Holds one movie parsed from JSON and is Serializable, so it can travel in an Intent extra.
 * fromJson reads each field by its JSON name and turns poster_path and backdrop_path into URLs by
 * prefixing the torrobex.images setting, which it reads on every call, or the default base. The
 * array overload parses each element in order.
 */
package com.torrobex.org.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A movie of the movie database; its image paths are made full URLs with the torrobex.images
 * setting.
 */
public class Movie implements Serializable {
	private String title;
	private String overview;
	private String releaseDate;
	private double voteAverage;
	private int voteCount;
	private String posterPath;
	private String backdropPath;

	public static Movie fromJson(JSONObject json) throws JSONException {
		String images = System.getProperty("torrobex.images", "https://image.tmdb.org/t/p/w500");
		Movie movie = new Movie();
		movie.title = json.getString("title");
		movie.overview = json.getString("overview");
		movie.releaseDate = json.getString("release_date");
		movie.voteAverage = json.getDouble("vote_average");
		movie.voteCount = json.getInt("vote_count");
		movie.posterPath = images + json.getString("poster_path");
		movie.backdropPath = images + json.getString("backdrop_path");
		return movie;
	}

	public static ArrayList<Movie> fromJson(JSONArray array) throws JSONException {
		ArrayList<Movie> movies = new ArrayList<Movie>();
		for (int i = 0; i < array.length(); i++) {
			// An element missing any of the read keys throws JSONException, and no partial list is
			// returned.
			movies.add(fromJson(array.getJSONObject(i)));
		}
		return movies;
	}

	public String getTitle() {
		return title;
	}

	public String getOverview() {
		return overview;
	}

	public String getReleaseDate() {
		return releaseDate;
	}

	public double getVoteAverage() {
		return voteAverage;
	}

	public int getVoteCount() {
		return voteCount;
	}

	public String getPosterPath() {
		return posterPath;
	}

	public String getBackdropPath() {
		return backdropPath;
	}

	/** The row text of the box office list. */
	@Override
	public String toString() {
		return title;
	}
}
