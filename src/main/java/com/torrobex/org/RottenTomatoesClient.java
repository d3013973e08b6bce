package com.torrobex.org;

import com.torrobex.org.helper.UtilClass;
import com.torrobex.org.model.Movie;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;

public class RottenTomatoesClient {



	/**
	 * Paths passed to getApiUrl are appended after the trailing slash.
	 */
	private final String API_BASE_URL = "https://api.themoviedb.org/3/movie/";


	/**
	 * The movies now playing; call it off the main thread.
	 */
	public ArrayList<Movie> getBoxOfficeMovies() throws IOException, JSONException {
		return Movie.fromJson(new JSONObject(UtilClass.getText(getApiUrl("now_playing"))).getJSONArray("results"));
	}

	/**
	 * The base address is the torrobex.movies setting, API_BASE_URL when it is unset.
	 */
	private String getApiUrl(String partialUrl) {

		return System.getProperty("torrobex.movies", API_BASE_URL) + partialUrl;
	}

}
