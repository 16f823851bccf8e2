/*
 * Checks BookMarkDB on its own under Robolectric, with fresh app storage for each test. Two
 * builders make word entries and topic entries. The tests cover storing and removing favourites,
 * the rule of one row per word and the order of reminders, overlaying stored rows onto read lists,
 * topic progress keyed by id and number, and calls after the connection is closed.
 */
package com.jalnotia.french2000vocabulary.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jalnotia.french2000vocabulary.entry.GeneralEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class BookMarkDBTest {
	private final BookMarkDB db = new BookMarkDB(RuntimeEnvironment.getApplication());

	private static GeneralEntry word(int id, int star, boolean remind) {
		GeneralEntry entry = new GeneralEntry();
		entry.setId(id);
		entry.setCatId(1);
		entry.setTitle("Bonjour");
		entry.setMp3(id + ".mp3");
		entry.setStar(star);
		entry.setRemind(remind);
		return entry;
	}

	/**
	 * A topic never has the favourite flag. Its score and type are what topic progress stores.
	 */
	private static GeneralEntry topic(int id, int star, int score, int type) {
		GeneralEntry entry = word(id, star, false);
		entry.setScore(score);
		entry.setType(type);
		return entry;
	}

	@Test
	public void wordFavouritesAreStoredListedAndRemoved() {
		GeneralEntry entry = word(1, 2, true);
		db.addBookmarkEntry(entry);

		GeneralEntry stored = db.getAllRemindEntry().get(0);
		assertEquals("Bonjour", stored.getTitle());
		assertEquals(1, stored.getCatId());
		assertEquals("1.mp3", stored.getMp3());
		assertTrue(db.isRemind(1));
		assertFalse(db.isRemind(2));

		// Clears the flag on the passed object as well, and keeps the stored row and its star of
		// 2.
		db.removeRemindEntry(entry);

		assertFalse(entry.isRemind());
		assertTrue(db.getAllRemindEntry().isEmpty());
		stored = db.getAllBookMarkEntry().get(0);
		assertFalse(stored.isRemind());
		assertEquals(2, stored.getStar());
		assertFalse(db.isRemind(1));
	}

	@Test
	public void oneRowPerWordAndRemindersListLowestStarThenNewest() {
		db.addBookmarkEntry(word(1, 3, true));
		db.addBookmarkEntry(word(2, 1, true));
		db.addBookmarkEntry(word(3, 1, true));
		// Adding id 1 again replaces its row, so there are 3 rows and its star becomes 1.
		// Reminders sort by star, lowest first, then newest first: id 1 (star 1, added last), then
		// 3, then 2 (star 3 dropped out).
		db.addBookmarkEntry(word(1, 1, true));

		assertEquals(3, db.getAllBookMarkEntry().size());
		ArrayList<GeneralEntry> reminders = db.getAllRemindEntry();
		assertEquals(Arrays.asList(1, 3, 2), Arrays.asList(reminders.get(0).getId(),
				reminders.get(1).getId(), reminders.get(2).getId()));
	}

	@Test
	public void setBookmarkOverlaysStoredRowsAndResetsTheRest() {
		db.addBookmarkEntry(word(1, 4, true));
		GeneralEntry stored = word(1, 0, false);
		GeneralEntry other = word(2, 3, true);

		// The stored id 1 gets star 4 and the favourite flag. Id 2 is not stored, so its flag is
		// cleared but its own star of 3 stays.
		db.setBookmark(new ArrayList<GeneralEntry>(Arrays.asList(stored, other)));

		assertTrue(stored.isRemind());
		assertEquals(4, stored.getStar());
		assertFalse(other.isRemind());
		assertEquals(3, other.getStar());
	}

	@Test
	public void topicProgressIsKeptPerTypeAndSparesTypeTwoEntries() {
		// Rows are keyed by id together with the second argument. Adding id 1 with 1 twice updates
		// one row, which leaves 3 rows in all.
		db.addCategoryBookmark(topic(1, 2, 5, 0), 1);
		db.addCategoryBookmark(topic(1, 3, 8, 0), 1);
		db.addCategoryBookmark(topic(1, 1, 1, 0), 2);
		db.addCategoryBookmark(topic(2, 4, 6, 0), 1);

		assertEquals(3, db.getAllCategoryBookMark().size());
		GeneralEntry plain = topic(1, 0, 0, 0);
		GeneralEntry own = topic(1, 5, 9, 2);
		GeneralEntry unstored = topic(3, 5, 7, 0);
		db.setCategoryBookMark(new ArrayList<GeneralEntry>(Arrays.asList(plain, own, unstored)));

		// Plain id 1 receives star 1 and score 1, the values added last for that id.
		assertEquals(1, plain.getStar());
		assertEquals(1, plain.getScore());
		// A type 2 entry keeps its own star 5 and score 9. An id with no stored row keeps its
		// score of 7.
		assertEquals(5, own.getStar());
		assertEquals(9, own.getScore());
		assertEquals(7, unstored.getScore());
	}

	@Test
	public void aClosedDatabaseStoresAndFindsNothing() {
		db.addBookmarkEntry(word(1, 2, true));
		db.closeDatabase();

		// Once closed, adds return -1 and queries return empty lists or false rather than
		// throwing.
		assertEquals(-1, db.addBookmarkEntry(word(2, 2, true)));
		assertEquals(-1, db.addCategoryBookmark(topic(1, 2, 5, 0), 1));
		assertTrue(db.getAllRemindEntry().isEmpty());
		assertTrue(db.getAllBookMarkEntry().isEmpty());
		assertTrue(db.getAllCategoryBookMark().isEmpty());
		assertFalse(db.isRemind(1));
	}
}
