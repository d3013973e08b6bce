package com.torrobex.org.datamodel;

/**
 * One image search result: the image and the page it stands on.
 */
public class ImageSearchResults {
	/**
	 * imageUrl comes from the result's "link", webUrl from "image.contextLink".
	 */
	public String imageUrl;
	public String webUrl;
}
