/*
 * Checks ReadDB against the bundled database, which starting HomeActivity copies into place. The
 * locale qualifiers pick the translation language: Vietnamese has its own texts, and French falls
 * back to English. The tests cover topic order and lookup, the phrases of one topic or of all
 * topics, the fallback flag, and empty results when the file is absent.
 */
package com.jalnotia.french2000vocabulary.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.jalnotia.french2000vocabulary.HomeActivityTest;
import com.jalnotia.french2000vocabulary.entry.GeneralEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class ReadDBTest {
	private final Context context = RuntimeEnvironment.getApplication();

	/** The app puts the bundled database in place when it starts. */
	private ReadDB startedApp() {
		// Starting the activity copies the asset database, so the new ReadDB finds the file.
		HomeActivityTest.start();
		return new ReadDB(context);
	}

	@Test
	@Config(qualifiers = "vi")
	public void topicsComeInGoalOrderInTheDeviceLanguage() {
		ReadDB db = startedApp();
		ArrayList<GeneralEntry> topics = db.getListCategory();

		// Topics come by goal order, not by id: id 2, Food, is listed before id 1.
		assertEquals(2, topics.size());
		assertEquals(2, topics.get(0).getId());
		assertEquals("Nourriture", topics.get(0).getTitle());
		assertEquals("Đồ ăn", topics.get(0).getTranslate());
		assertEquals("Food", topics.get(0).getImage());
		assertEquals(1, topics.get(1).getId());

		GeneralEntry topic = db.getCategory(1);
		assertEquals("Salutations", topic.getTitle());
		assertEquals("Chào hỏi", topic.getTranslate());
		// An unknown id gives an entry with no title rather than null.
		assertNull(db.getCategory(99).getTitle());
	}

	@Test
	@Config(qualifiers = "fr")
	public void topicsFallBackToEnglishWithoutTheTranslateFlag() {
		ReadDB db = startedApp();
		GeneralEntry topic = db.getListCategory().get(0);

		assertEquals("Food", topic.getTranslate());
		// The topic shows English text, but topics leave the fallback flag off.
		assertFalse(topic.isShowTranslate());
		assertEquals("Greetings", db.getCategory(1).getTranslate());
	}

	@Test
	@Config(qualifiers = "vi")
	public void phrasesOfATopicAndOfAllTopics() {
		ReadDB db = startedApp();
		ArrayList<GeneralEntry> phrases = db.getListPharse(1);

		assertEquals(3, phrases.size());
		GeneralEntry first = phrases.get(0);
		assertEquals(1, first.getCatId());
		assertEquals("Bonjour", first.getTitle());
		assertEquals("Chào buổi sáng", first.getTranslate());
		assertEquals("Good Morning", first.getImage());
		assertEquals("1.mp3", first.getMp3());
		// A Vietnamese text exists, so this phrase is not flagged.
		assertFalse(first.isShowTranslate());
		assertEquals("Le pain", db.getListPharse(2).get(0).getTitle());

		ArrayList<GeneralEntry> all = db.getAllListPharse();
		// All 6 phrases come topic by topic: three in topic 1, then topic 2 from index 3, and mp3
		// names follow the ids, such as "4.mp3".
		assertEquals(6, all.size());
		assertEquals(1, all.get(2).getCatId());
		assertEquals(2, all.get(3).getCatId());
		assertEquals("4.mp3", all.get(3).getMp3());
	}

	@Test
	@Config(qualifiers = "fr")
	public void phrasesFallingBackToEnglishAreFlagged() {
		ReadDB db = startedApp();

		for (GeneralEntry phrase : db.getAllListPharse()) {
			assertTrue(phrase.isShowTranslate());
		}
		GeneralEntry first = db.getListPharse(1).get(0);
		assertTrue(first.isShowTranslate());
		assertEquals("Good Morning", first.getTranslate());
	}

	@Test
	public void withoutTheDatabaseFileEveryQueryIsEmpty() {
		// The app was not started, so the file is missing. The lists are empty and the topic
		// lookup still returns an entry, with no title.
		ReadDB db = new ReadDB(context);

		assertTrue(db.getListCategory().isEmpty());
		assertTrue(db.getListPharse(1).isEmpty());
		assertTrue(db.getAllListPharse().isEmpty());
		assertNull(db.getCategory(1).getTitle());
	}
}
