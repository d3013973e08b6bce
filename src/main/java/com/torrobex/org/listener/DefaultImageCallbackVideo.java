package com.torrobex.org.listener;

/**
 * Told the backdrop and the name of the movie whose details page has loaded it.
 */
public interface DefaultImageCallbackVideo {
	/**
	 * img is the movie's backdrop image; movieName is its title.
	 */
	void onComplete(String img, String movieName);
}
