/*
 * Fetches the voice review list for one movie key and fills a ListView with it. The body is a JSON
 * array of objects, and parsing fills two lists in step, so a row's position also picks that
 * review's audio URL. A tap streams that URL in a new MediaPlayer.
 */
package com.torrobex.org.background;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.torrobex.org.helper.UtilClass;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Loads the voice reviews of the movie key it is executed with into the list, a row each with its
 * reviewer; a tap on a row plays that review.
 */
public class VoiceListServiceCall extends AsyncTask<String, Void, String> {
	private final Context context;
	private final ListView listView;
	private final TextView txtInfo;

	public VoiceListServiceCall(Context context, ListView listView, TextView txtInfo) {
		this.context = context;
		this.listView = listView;
		this.txtInfo = txtInfo;
	}

	@Override
	protected String doInBackground(String... keys) {
		try {
			// The key goes into the query string as given, without URL encoding; an I/O failure,
			// including a non-200 status from getText, returns null.
			return UtilClass.getText(System.getProperty("torrobex.voices", UtilClass.VOICE_SERVER) + "list?key=" + keys[0]);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	protected void onPostExecute(String json) {
		final ArrayList<String> reviewers = new ArrayList<String>();
		final ArrayList<String> urls = new ArrayList<String>();
		try {
			// A null body becomes "", which JSONArray rejects, so a failed fetch shows the same
			// could-not-load text as a malformed answer and leaves the list unchanged.
			JSONArray reviews = new JSONArray(json == null ? "" : json);
			for (int i = 0; i < reviews.length(); i++) {
				JSONObject review = reviews.getJSONObject(i);
				reviewers.add(review.getString("reviewer"));
				urls.add(review.getString("url"));
			}
		} catch (JSONException e) {
			txtInfo.setText("Voice reviews could not be loaded.");
			return;
		}
		// An empty array still sets the empty adapter below, so rows from an earlier load are
		// cleared.
		if (reviewers.isEmpty()) {
			txtInfo.setText("No voice reviews yet for this movie.");
		}
		listView.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, reviewers));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				try {
					MediaPlayer player = new MediaPlayer();
					player.setDataSource(urls.get(position));
					// prepareAsync returns at once; playback starts from the prepared callback,
					// and the player releases itself when the clip completes.
					player.setOnPreparedListener(MediaPlayer::start);
					player.setOnCompletionListener(MediaPlayer::release);
					player.prepareAsync();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		});
	}
}
