/*
 * Runs HomeActivity under Robolectric against the bundled database of six phrases in two topics.
 * Small helpers start the activity with a chosen image address, build rows straight from the
 * adapter, read back text and drawable ids, and wait for filter results on the main looper. The
 * tests cover stored favourites, row colours and stars, the favourite toggle, sound playback,
 * opening the practice screen, the translate link, search, and image requests to a local HTTP
 * server.
 */
package com.jalnotia.french2000vocabulary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalnotia.french2000vocabulary.adapter.PhraseAdapter;
import com.jalnotia.french2000vocabulary.database.BookMarkDB;
import com.jalnotia.french2000vocabulary.entry.GeneralEntry;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDrawable;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

	/** Starts the app with word images pointed at a closed port on this machine. */
	public static HomeActivity start() {
		return start("http://127.0.0.1:9/");
	}

	static HomeActivity start(String imageUrl) {
		// The setting must be stored before setup builds the rows that request images. commit()
		// writes it at once, unlike apply().
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("image_url", imageUrl).commit();
		// setup() runs create, start and resume, so the list is filled when this returns.
		return Robolectric.buildActivity(HomeActivity.class).setup().get();
	}

	static PhraseAdapter adapter(HomeActivity activity) {
		return (PhraseAdapter) ((ListView) activity.findViewById(R.id.list_phrase)).getAdapter();
	}

	/**
	 * A new view each time, with no view to reuse, so it shows the adapter's state at the time of
	 * the call.
	 */
	static View row(HomeActivity activity, int position) {
		ListView list = activity.findViewById(R.id.list_phrase);
		return list.getAdapter().getView(position, null, list);
	}

	static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/**
	 * Gives the resource id the image was made from, so it can be compared with R.drawable values.
	 */
	static int image(View view, int id) {
		return Shadow.<ShadowDrawable>extract(((ImageView) view.findViewById(id)).getDrawable())
				.getCreatedFromResId();
	}

	/**
	 * Polls up to 1000 times, 10 ms apart, which is about ten seconds. Each round runs posted
	 * main-thread work such as filter results. On timeout it returns quietly, and the caller's
	 * assertions report the failure.
	 */
	static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/**
	 * Filtering finishes after setText returns, so the count is what signals that the results
	 * arrived.
	 */
	static void search(HomeActivity activity, String text, int expectedCount) throws InterruptedException {
		((EditText) activity.findViewById(R.id.edt_search)).setText(text);
		waitFor(() -> adapter(activity).getCount() == expectedCount);
	}

	@Test
	public void startListsEveryPhraseWithStoredFavourites() {
		// Stored before the start, so the overlay in onCreate marks phrase 2, the second row, as a
		// favourite.
		GeneralEntry stored = new GeneralEntry();
		stored.setId(2);
		stored.setRemind(true);
		new BookMarkDB(RuntimeEnvironment.getApplication()).addBookmarkEntry(stored);

		HomeActivity activity = start();

		assertEquals(6, adapter(activity).getCount());
		assertEquals("Bonjour", text(row(activity, 0), R.id.tvkorean));
		assertEquals("Good Morning", text(row(activity, 0), R.id.tvtranslate));
		assertEquals(R.drawable.ic_favorate_off, image(row(activity, 0), R.id.img_fav));
		assertEquals(R.drawable.ic_favorate_on, image(row(activity, 1), R.id.img_fav));
	}

	@Test
	public void rowShowsStarsColoursAndNoTranslateIconForOwnLanguage() {
		HomeActivity activity = start();
		PhraseAdapter adapter = adapter(activity);
		// Changes the shown entries in place. Star 3 fills the first three images and star 5 fills
		// all five, while the third row keeps 0. The reminder position makes row 0 red, the
		// current index makes row 1 light, and row 2 stays grey.
		adapter.getEntries().get(0).setStar(3);
		adapter.getEntries().get(1).setStar(5);
		adapter.setPosReminder(0);
		adapter.setIndexCurrent(1);
		int[] stars = {R.id.img_star1, R.id.img_star2, R.id.img_star3, R.id.img_star4, R.id.img_star5};
		int[][] expected = {{1, 1, 1, 0, 0}, {1, 1, 1, 1, 1}, {0, 0, 0, 0, 0}};
		int[] colours = {R.color.text_red_500_color, R.color.main_jalnotia_light, R.color.text_grey_800_color};

		for (int position = 0; position < 3; position++) {
			View row = row(activity, position);
			for (int i = 0; i < 5; i++) {
				assertEquals(expected[position][i] == 1 ? R.drawable.ic_star_on : R.drawable.ic_star_off,
						image(row, stars[i]));
			}
			assertEquals(activity.getColor(colours[position]),
					((TextView) row.findViewById(R.id.tvkorean)).getCurrentTextColor());
			// Under the default locale the translation is not an English fallback, so no row
			// offers the translator.
			assertEquals(View.GONE, row.findViewById(R.id.img_translate).getVisibility());
		}
	}

	/**
	 * Counts open SQLite connections through a hidden static method. It is used to check that a
	 * click leaves no extra connection open.
	 */
	private static int openDatabases() {
		return ReflectionHelpers.<ArrayList<SQLiteDatabase>>callStaticMethod(SQLiteDatabase.class,
				"getActiveDatabases").size();
	}

	@Test
	public void favouriteIconStoresAndRemovesTheWord() {
		HomeActivity activity = start();
		View row = row(activity, 0);
		row.findViewById(R.id.img_fav).performClick();

		BookMarkDB bookmarks = new BookMarkDB(activity);
		// The first row is phrase id 1, so it becomes the only stored favourite.
		assertEquals(1, bookmarks.getAllRemindEntry().get(0).getId());
		assertEquals(activity.getString(R.string.add_remind_sucessful), ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.ic_favorate_on, image(row, R.id.img_fav));

		// A second activity shows the favourite again, so the flag has to come from the stored row
		// and not from the earlier list.
		activity = start();
		row = row(activity, 0);
		assertEquals(R.drawable.ic_favorate_on, image(row, R.id.img_fav));
		int open = openDatabases();
		row.findViewById(R.id.img_fav).performClick();
		assertEquals(open, openDatabases());

		assertTrue(bookmarks.getAllRemindEntry().isEmpty());
		// Removing a favourite keeps the word's row and only clears its flag.
		assertFalse(bookmarks.getAllBookMarkEntry().get(0).isRemind());
		assertEquals(activity.getString(R.string.delete_remind), ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.ic_favorate_off, image(row, R.id.img_fav));
	}

	@Test
	public void speakButtonPlaysTheRowsMp3() {
		HomeActivity activity = start();
		DataSource sound = DataSource.toDataSource(new File(activity.getExternalFilesDir(null), "2.mp3").getPath());
		// Without media info for this exact path, the Robolectric player cannot prepare the
		// source. The path has to match what playSoundSd builds.
		ShadowMediaPlayer.addMediaInfo(sound, new ShadowMediaPlayer.MediaInfo(1000, 0));

		row(activity, 1).findViewById(R.id.ic_speak).performClick();

		ShadowMediaPlayer player = shadowOf(activity.mediaPlayer);
		assertEquals(sound, player.getDataSource());
		assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
	}

	@Test
	public void rowClickOpensPracticeOnThatPhrase() throws InterruptedException {
		HomeActivity activity = start();
		// An unfiltered click sends the search flag, so the practice screen reloads all phrases
		// and shows index 1, "Bonsoir".
		row(activity, 1).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertTrue(intent.getBooleanExtra("EXTRA_IS_SEARCH", false));
		PracticePhraseActivity practice = Robolectric.buildActivity(PracticePhraseActivity.class, intent).setup().get();
		assertEquals("Bonsoir", text(practice.getWindow().getDecorView(), R.id.tv_title));
		assertEquals("Good Evening", text(practice.getWindow().getDecorView(), R.id.tv_translate));

		// After filtering, no flag is sent. Position 0 then points into the passed, filtered list,
		// which gives "Au revoir" rather than "Bonjour".
		search(activity, "a", 1);
		row(activity, 0).performClick();
		intent = shadowOf(activity).getNextStartedActivity();
		assertFalse(intent.hasExtra("EXTRA_IS_SEARCH"));
		practice = Robolectric.buildActivity(PracticePhraseActivity.class, intent).setup().get();
		assertEquals("Au revoir", text(practice.getWindow().getDecorView(), R.id.tv_title));
	}

	@Test
	@Config(qualifiers = "fr")
	public void translateIconShowsForEnglishFallbackAndOpensTheTranslator() {
		HomeActivity activity = start();
		View icon = row(activity, 0).findViewById(R.id.img_translate);
		assertEquals(View.VISIBLE, icon.getVisibility());

		icon.performClick();

		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		Uri uri = intent.getData();
		assertEquals("Bonjour", uri.getQueryParameter("text"));
		assertEquals("fr", uri.getQueryParameter("sl"));
	}

	@Test
	public void searchFiltersByCapitalLetterThenByTitleOrTranslation() throws InterruptedException {
		HomeActivity activity = start();
		PhraseAdapter adapter = adapter(activity);

		// A single "a" matches only "Au revoir", even though "Le pain" contains an a, so one
		// letter is compared with the first letter only.
		search(activity, "a", 1);
		assertEquals("Au revoir", adapter.getEntries().get(0).getTitle());
		assertTrue(adapter.isFiltering());

		search(activity, "", 6);
		assertEquals(6, adapter.getCount());
		assertFalse(adapter.isFiltering());

		// "Le pain" has none of these letters in its title, so this longer text, in another case,
		// has to match through the translation.
		search(activity, "BRE", 1);
		assertEquals("Le pain", adapter.getEntries().get(0).getTitle());
	}

	@Test
	public void wordImagesLoadFromTheImageUrlSetting() throws Exception {
		List<String> requested = Collections.synchronizedList(new ArrayList<String>());
		// Port 0 lets the system pick a free port. Each request path is recorded and gets an empty
		// 404, sent with length -1.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			requested.add(exchange.getRequestURI().getPath());
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
		});
		server.start();
		try {
			// The first phrase's image is asked for under this prefix as "/img/goodmorning.png".
			start("http://127.0.0.1:" + server.getAddress().getPort() + "/img/");
			waitFor(() -> requested.contains("/img/goodmorning.png"));
			assertTrue(requested.toString(), requested.contains("/img/goodmorning.png"));
		} finally {
			// Frees the port even when the wait or the assertion fails.
			server.stop(0);
		}
	}
}
