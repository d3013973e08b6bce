package com.torrobex.org.util;

import com.torrobex.org.datamodel.ImageSearchResults;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * An image search answer: each of its "items" gives the image "link" and its page,
 * "image.contextLink". An answer without items has no results.
 */
public class GoogleResults {
	public final ArrayList<ImageSearchResults> items = new ArrayList<ImageSearchResults>();

	public GoogleResults(String json) throws JSONException {
		// The body must be a JSON object, otherwise this throws.
		JSONArray array = new JSONObject(json).optJSONArray("items");
		for (int i = 0; array != null && i < array.length(); i++) {
			JSONObject item = array.getJSONObject(i);
			ImageSearchResults result = new ImageSearchResults();
			result.imageUrl = item.getString("link");
			// An item missing "link" or "image.contextLink" throws and fails the whole answer.
			result.webUrl = item.getJSONObject("image").getString("contextLink");
			items.add(result);
		}
	}
}
