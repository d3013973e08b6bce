/*
 * Shows the movies now playing in a list and opens the movie pager for a tapped row. onCreate sets
 * the tap listener, then fetches the movies on a background thread. Back on the main thread, null
 * means the fetch threw and becomes a toast, and any list becomes the adapter, whose rows show
 * each Movie's toString, its title. The tapped Movie goes to the pager as the Serializable "movie"
 * extra.
 */
package com.torrobex.org;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.torrobex.org.model.Movie;

import java.util.ArrayList;

/**
 * The movies now playing, one row each; a tap opens the movie pager for that movie.
 */
public class BoxOfficeActivity extends Activity {
	ListView lvMovies;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_box_office);
		lvMovies = findViewById(R.id.lvMovies);
		lvMovies.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(BoxOfficeActivity.this, MovieDetailFragmentHolderActivity.class);
				// The cast holds because the only adapter this activity sets is an
				// ArrayAdapter<Movie>.
				intent.putExtra("movie", (Movie) parent.getItemAtPosition(position));
				startActivity(intent);
			}
		});

		new AsyncTask<Void, Void, ArrayList<Movie>>() {
			@Override
			protected ArrayList<Movie> doInBackground(Void... params) {
				try {
					return new RottenTomatoesClient().getBoxOfficeMovies();
				} catch (Exception e) {
					e.printStackTrace();
					// Null rather than an empty list marks the failure, so onPostExecute can tell
					// a failed fetch from an empty box office.
					return null;
				}
			}

			@Override
			protected void onPostExecute(ArrayList<Movie> movies) {
				if (movies == null) {
					Toast.makeText(BoxOfficeActivity.this, "Could not load the box office movies.",
							Toast.LENGTH_SHORT).show();
				} else {
					lvMovies.setAdapter(new ArrayAdapter<Movie>(BoxOfficeActivity.this,
							android.R.layout.simple_list_item_1, movies));
				}
			}
		}.execute();
	}
}
