/*
 * Runs one image search off the main thread and reports it through an ImageCallback on the main
 * thread. The URL is the torrobex.search setting or the default endpoint, plus the query
 * URL-encoded as UTF-8. When any step throws, the task yields an empty list and an Error wrapping
 * the cause, so the callback never gets a null list.
 */
package com.torrobex.org.background;

import android.os.AsyncTask;

import com.torrobex.org.datamodel.ImageSearchResults;
import com.torrobex.org.helper.UtilClass;
import com.torrobex.org.listener.ImageCallback;
import com.torrobex.org.util.GoogleResults;

import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * Searches the image search API (the torrobex.search setting) for the query and hands the results
 * to the callback on the main thread.
 */
public class ImageSearchAsyncTask extends AsyncTask<Void, Void, ArrayList<ImageSearchResults>> {
	private final String query;
	private final ImageCallback imageCallback;
	/**
	 * Set on the background thread only when the search throws, and read in onPostExecute; it
	 * stays null after a success.
	 */
	private Error error;

	public ImageSearchAsyncTask(String query, ImageCallback imageCallback) {
		this.query = query;
		this.imageCallback = imageCallback;
	}

	@Override
	protected ArrayList<ImageSearchResults> doInBackground(Void... params) {
		try {
			String url = System.getProperty("torrobex.search", "https://www.googleapis.com/customsearch/v1")
					+ "?q=" + URLEncoder.encode(query, "UTF-8");
			return new GoogleResults(UtilClass.getText(url)).items;
		} catch (Exception e) {
			error = new Error("Image search failed", e);
			return new ArrayList<ImageSearchResults>();
		}
	}

	@Override
	protected void onPostExecute(ArrayList<ImageSearchResults> imageSearchResults) {
		imageCallback.onComplete(imageSearchResults, error);
	}
}
