package com.torrobex.org.listener;

import com.torrobex.org.datamodel.ImageSearchResults;

import java.util.ArrayList;

/**
 * Gets the poster search results on the main thread; a failed search gives an empty list and the
 * error.
 */
public interface ImageCallback {
	/**
	 * From ImageSearchAsyncTask the list is never null, and error is null unless the search threw.
	 */
	void onComplete(ArrayList<ImageSearchResults> imageSearchResults, Error error);
}
