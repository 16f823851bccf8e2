package com.jalnotia.french2000vocabulary;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.jalnotia.french2000vocabulary.database.ReadDB;
import com.jalnotia.french2000vocabulary.entry.GeneralEntry;

import java.util.ArrayList;

/**
 * Shows one phrase, opened from a row of the phrase list: the position indexes the list passed
 * along, or with the search flag every phrase.
 */
public class PracticePhraseActivity extends Activity {

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_practice_phrase);

		ArrayList<GeneralEntry> list;
		if (getIntent().getBooleanExtra("EXTRA_IS_SEARCH", false))
			list = new ReadDB(this).getAllListPharse();
		else
			list = (ArrayList<GeneralEntry>) getIntent().getSerializableExtra("EXTRA_PHRASE_LIST_DATA");
		GeneralEntry entry = list.get(getIntent().getIntExtra("EXTRA_POSITION_PHRASE_ENTRY", 0));

		((TextView) findViewById(R.id.tv_title)).setText(entry.getTitle());
		((TextView) findViewById(R.id.tv_translate)).setText(entry.getTranslate());
	}
}
