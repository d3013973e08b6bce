package com.torrobex.org.helper;

import android.app.Activity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Movie keys for review files and requests, and the HTTP calls to the outside services.
 */
public class UtilClass {

	/** The voice review server, unless the torrobex.voices setting names another. */
	public static final String VOICE_SERVER = "http://localhost:8080/";

	/**
	 * Keeps only letters and digits, so the key never holds the "___" marks of a review file name.
	 */
	public String replaceSpecialChar(String text) {
		// "Toy Story 2!" becomes "ToyStory2". A title made only of symbols gives an empty key.
		return text.replaceAll("[^A-Za-z0-9]", "");
	}

	/**
	 * Posts the file's bytes to the voice review server under the movie key and the file name, and
	 * returns the HTTP status.
	 */
	public int uploadFile(String key, String path, Activity activity) throws IOException {
		File file = new File(path);
		String url = System.getProperty("torrobex.voices", VOICE_SERVER) + "upload?key=" + key
				+ "&name=" + URLEncoder.encode(file.getName(), "UTF-8");
		try (InputStream in = new FileInputStream(file)) {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			// The body is streamed rather than buffered, and its size must equal the file's length
			// at this point.
			connection.setFixedLengthStreamingMode(file.length());
			try (OutputStream out = connection.getOutputStream()) {
				copy(in, out);
			}
			// Any status is returned unchecked; the caller decides what counts as accepted.
			return connection.getResponseCode();
		}
	}

	/**
	 * The body of a GET answered with status 200; any other status throws.
	 */
	public static String getText(String url) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		// The status is checked before the body is read, so an error page is never returned as
		// text.
		if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
			throw new IOException("HTTP " + connection.getResponseCode() + " from " + url);
		}
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		try (InputStream in = connection.getInputStream()) {
			copy(in, body);
		}
		// The body is decoded as UTF-8 whatever charset the response declares.
		return body.toString("UTF-8");
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[8192];
		// Stops when read returns -1 at the end of the stream. A blocking read into a non-empty
		// buffer never returns 0.
		for (int n; (n = in.read(buffer)) > 0; ) {
			out.write(buffer, 0, n);
		}
	}
}
