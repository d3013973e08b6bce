package com.torrobex.org;

public class RottenTomatoesClient {



	/**
	 * Paths passed to getApiUrl are appended after the trailing slash.
	 */
	private final String API_BASE_URL = "https://api.themoviedb.org/3/movie/";


	private String getApiUrl(String partialUrl) {

		return API_BASE_URL + partialUrl;
	}

}
