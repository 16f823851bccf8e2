/*
 * Sets up the app's first screen: it copies the bundled vocabulary database into place, reads
 * every phrase, marks the stored favourites and stars on them, and shows them in a list with a
 * search box. Each keystroke in the box turns the adapter's filtering on or off and runs its
 * filter. The adapter calls playSoundSd back when a row's speak button is pressed, and that plays
 * the row's mp3 through the single player this activity keeps.
 */
package com.jalnotia.french2000vocabulary;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.ListView;

import com.jalnotia.french2000vocabulary.adapter.PhraseAdapter;
import com.jalnotia.french2000vocabulary.common.Util;
import com.jalnotia.french2000vocabulary.database.BookMarkDB;
import com.jalnotia.french2000vocabulary.database.ReadDB;
import com.jalnotia.french2000vocabulary.entry.GeneralEntry;
import com.jalnotia.french2000vocabulary.interfaceobject.OnClickPhrase;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * The launcher: puts the bundled vocabulary database in place, then lists every phrase with a
 * search box above it.
 */
public class HomeActivity extends Activity implements OnClickPhrase {
	/**
	 * Static and shared with other classes, so the image loader is set up once per process. The
	 * check below keeps a later onCreate from setting it up a second time.
	 */
	public static ImageLoader imageloader;

	PhraseAdapter adapter;
	/**
	 * Only one player is kept, so a new sound stops and frees the one before it. The tests read
	 * this field from the same package.
	 */
	MediaPlayer mediaPlayer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before ReadDB is created below, or the first launch would query a file that
		// does not exist yet.
		copyDatabase();
		imageloader = ImageLoader.getInstance();
		if (!imageloader.isInited()) {
			imageloader.init(ImageLoaderConfiguration.createDefault(this));
		}
		setContentView(R.layout.activity_home);

		// The list is read with plain values first. setBookmark then overlays each stored row's
		// star and favourite flag onto it, and resets the flag on rows that are not stored.
		ArrayList<GeneralEntry> list = new ReadDB(this).getAllListPharse();
		BookMarkDB markDB = new BookMarkDB(this);
		markDB.setBookmark(list);
		// The bookmark connection is only needed for this overlay, so it is closed right away.
		markDB.closeDatabase();
		adapter = new PhraseAdapter(this, 0, list, this);
		// With this flag set, a row click sends the search extra, and the practice screen then
		// reloads every phrase instead of getting a list.
		adapter.setSearch(true);
		((ListView) findViewById(R.id.list_phrase)).setAdapter(adapter);

		((EditText) findViewById(R.id.edt_search)).addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Empty text, such as after clearing the box, switches filtering off, so the full
				// list of 6 comes back.
				adapter.setFiltering(s.length() > 0);
				adapter.getFilter().filter(s);
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	/** Copies the vocabulary database from the assets when it is not yet where ReadDB looks. */
	private void copyDatabase() {
		File file = new File(Util.getDatabasePath(this));
		if (file.exists()) {
			return;
		}
		// On a fresh install the databases folder may be missing, and FileOutputStream would then
		// fail.
		file.getParentFile().mkdirs();
		try (InputStream in = getAssets().open(Util.getDatabaseName());
				OutputStream out = new FileOutputStream(file)) {
			byte[] buffer = new byte[8192];
			int read;
			// read returns -1 at the end of the asset, which ends the loop. It never returns 0
			// here, because the buffer is not empty.
			while ((read = in.read(buffer)) > 0) {
				out.write(buffer, 0, read);
			}
		} catch (Exception e) {
			// Removes a partly written file. Otherwise exists() would be true on the next start
			// and the copy would be skipped for good.
			file.delete();
		}
	}

	/** Plays the shown entry's mp3 from the app's external files folder. */
	@Override
	public void playSoundSd(int position) {
		// The position counts within the adapter's current, possibly filtered, entries.
		GeneralEntry entry = (GeneralEntry) adapter.getItem(position);
		if (mediaPlayer != null) {
			mediaPlayer.release();
		}
		mediaPlayer = new MediaPlayer();
		try {
			// The file name comes from the entry. For example, the second phrase gives "2.mp3"
			// inside the app's external files folder.
			mediaPlayer.setDataSource(new File(getExternalFilesDir(null), entry.getMp3()).getPath());
			mediaPlayer.prepare();
			mediaPlayer.start();
		} catch (Exception e) {
		}
	}
}
