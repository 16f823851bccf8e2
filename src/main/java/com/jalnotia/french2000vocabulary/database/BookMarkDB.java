/*
 * Stores word bookmarks and per-category progress in a local SQLite file, using the two tables
 * defined in DefDataName. The constructor opens one writable connection into db and creates the
 * tables. The add methods replace rows by key with a delete followed by an insert, and the getAll
 * methods read rows back as GeneralEntry objects. setBookmark and setCategoryBookMark copy stored
 * flags, stars and scores onto lists loaded elsewhere. Every read and write runs under a lock on
 * TAG, and after closeDatabase each method returns its empty or error value.
 */
package com.jalnotia.french2000vocabulary.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.jalnotia.french2000vocabulary.entry.GeneralEntry;

import java.util.ArrayList;

public class BookMarkDB extends SQLiteOpenHelper implements DefDataName{
    public static final int DATABASE_VERSION = 1;
	public static final String DATABASE_NAME = "bookmark.db";
    /**
     * Besides serving as a tag, this single static String is the lock for all database work here,
     * so calls through different BookMarkDB instances are serialized against each other.
     */
    public static final String TAG = BookMarkDB.class.getName();
    
    /**
     * Set only by the constructor; it is null if opening failed or after closeDatabase, and every
     * method checks it before use.
     */
    SQLiteDatabase db = null;
    
	public BookMarkDB(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		synchronized (TAG) {
			try {
				db = getWritableDatabase();
			} catch (Exception e) {
			}
			// onCreate is called directly because both tables are created with IF NOT EXISTS; if
			// getWritableDatabase threw, db stays null and onCreate returns at its null check.
			onCreate(db);
		}
	}	
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		if (db == null) {
			return;
		}
		synchronized (TAG) {
	        db.execSQL(STR_CREATE_REMIND_TABLE);
	        db.execSQL(STR_CREATE_CATEGORY_TABLE);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		if (db == null) {
			return;
		}
		synchronized (TAG) {
	        // A version change drops both tables before recreating them, so all stored bookmarks,
	        // stars and scores are discarded.
	        db.execSQL(STR_DROP_REMIND_TABLE);
	        db.execSQL(STR_DROP_CATEGORY_TABLE);
		}
		onCreate(db);
	}
	
	public void closeDatabase() {
		try {
			if (db != null) {
				if (db.isOpen()) {
					db.close();
				}			
			}
		} catch (Exception e) {
		}
		// Nothing in this class reopens the connection, so once db is null every later call
		// returns an empty list, -1 or false.
		db = null;
	}
	
	//////////////////////////////////////////////////
	////////////////REMIND TABLE//////////////////////
	/////////////////////////////////////////////////
	public int getCurrentVertion() {
		return DATABASE_VERSION;
	}
	
	/**
	 * Returns 0 for a null entry, -1 when there is no connection, and otherwise the result of
	 * insert, which is the new row id or -1 if the insert fails.
	 */
	public long addBookmarkEntry(GeneralEntry entry) {
		if (entry == null) {
			return 0;
		}
		if (db == null) {
			return -1;
		} 
		ContentValues values = new ContentValues();
		values.put("word_id", entry.getId());
		values.put("name", entry.getTitle());
		values.put("trans", entry.getTranslate());
		values.put("pinyin", entry.getPinyin());
		values.put("image", entry.getImage());		
		values.put("cat_id", entry.getCatId());		
		values.put("mp3", entry.getMp3());		
		values.put("star", entry.getStar());	
		values.put("is_remind", entry.isRemind());		
		synchronized (TAG) {
			// Deleting every row with this word_id first keeps one row per word. Doing both steps
			// inside one lock stops another call in this class from running between them.
			db.delete(REMIND_TABLE, "word_id = " + entry.getId(), null);
			
			return db.insert(REMIND_TABLE, null, values);
		}
	}
	
	/**
	 * Rows are keyed by category_id together with type, so category 5 can hold one row for type 1
	 * and another for type 2. entry is used without a null check.
	 */
	public long addCategoryBookmark(GeneralEntry entry, int type) {
		if (db == null) {
			return -1;
		} 
		ContentValues values = new ContentValues();
		values.put("category_id", entry.getId());
		values.put("num_correct", entry.getScore());	
		values.put("star", entry.getStar());
		values.put("type", type);
		synchronized (TAG) {
			db.delete(CATEGORY_TABLE, "category_id = " + entry.getId()
					+ " and type = " + type, null);
			
			return db.insert(CATEGORY_TABLE, null, values);
		}
	}
	
	public void setBookmark(ArrayList<GeneralEntry> listResult) {
		if ((listResult == null) || (listResult.size() == 0)) {
			return;
		}
		ArrayList<GeneralEntry> listBookmark = getAllBookMarkEntry();
		
		// Every entry is reset first, so words with no stored row end with remind false; their
		// star is left as it was.
		for (GeneralEntry entry: listResult) {
			entry.setRemind(false);
		}
		// Matching is by id in a nested loop over both lists, so if listResult holds duplicate
		// ids, each of them receives the stored values.
		for (GeneralEntry entryBookmark: listBookmark) {
			for (GeneralEntry entry: listResult) {
				if (entry.getId() == entryBookmark.getId()) {
					entry.setRemind(entryBookmark.isRemind());		
					entry.setStar(entryBookmark.getStar());				
				}
			}
		}
	}
	
	public void setCategoryBookMark(ArrayList<GeneralEntry> listResult) {
		if ((listResult == null) || (listResult.size() == 0)) {
			return;
		}
		ArrayList<GeneralEntry> listBookmark = getAllCategoryBookMark();
		// Stored rows arrive in ascending row id order and are matched by category id alone,
		// ignoring their type, so a later row overwrites an earlier one. For example, rows for
		// category 5 with row ids 3 and 7 leave the values from row 7.
		for (GeneralEntry entryBookmark: listBookmark) {
			for (GeneralEntry entry: listResult) {
				// entries of type 2 keep their own star and score
				if (entry.getType() == 2) {
					continue;
				}
				if (entry.getId() == entryBookmark.getId()) {
					entry.setStar(entryBookmark.getStar());
					entry.setScore(entryBookmark.getScore());
				}
			}
		}
	}
	
	public ArrayList<GeneralEntry> getAllCategoryBookMark() {
		ArrayList<GeneralEntry> listResult = new ArrayList<GeneralEntry>();
		if (db == null) {
			return listResult;
		}
		
		synchronized (TAG) {
			String selectQuery = "select * from " + CATEGORY_TABLE + " order by id ASC";
			Cursor cursor = db.rawQuery(selectQuery, null);
			if (cursor != null) {
	            if (cursor.moveToFirst()) {
	            	do {
	            		GeneralEntry entry = new GeneralEntry();
	            		// The returned id is category_id, not the row id; type is not read back.
	            		entry.setId((cursor.getInt(cursor.getColumnIndex("category_id"))));
	            		entry.setStar(cursor.getInt(cursor.getColumnIndex("star")));	
	            		entry.setScore(cursor.getInt(cursor.getColumnIndex("num_correct")));	
	            		
	            		listResult.add(entry);
	            	} while (cursor.moveToNext());
	            };	            
	            if (!cursor.isClosed()) {
	                cursor.close();
	            }
			}
		}
		return listResult;
	}
	
	public ArrayList<GeneralEntry> getAllRemindEntry() {
		ArrayList<GeneralEntry> listResult = new ArrayList<GeneralEntry>();
		if (db == null) {
			return listResult;
		}
		
		synchronized (TAG) {
			// Only words still marked for remind, lowest star first and, among equal stars, the
			// most recently inserted row first.
			String selectQuery = "select * from " + REMIND_TABLE 
					+ " where is_remind=1"
					+ " order by star ASC, id DESC";
			Cursor cursor = db.rawQuery(selectQuery, null);
			if (cursor != null) {
	            if (cursor.moveToFirst()) {
	            	do {
	            		GeneralEntry entry = new GeneralEntry();
	            		entry.setId((cursor.getInt(cursor.getColumnIndex("word_id"))));
	            		entry.setCatId(cursor.getInt(cursor.getColumnIndex("cat_id")));
	            		entry.setTitle(cursor.getString(cursor.getColumnIndex("name")));
	            		entry.setTranslate(cursor.getString(cursor.getColumnIndex("trans")));
	            		entry.setPinyin(cursor.getString(cursor.getColumnIndex("pinyin")));
	            		entry.setImage(cursor.getString(cursor.getColumnIndex("image")));	            		
	            		entry.setMp3(cursor.getString(cursor.getColumnIndex("mp3")));		
	            		entry.setStar(cursor.getInt(cursor.getColumnIndex("star")));	
	            		// The where clause already limits rows to is_remind=1, so the flag is set
	            		// without reading the column.
	            		entry.setRemind(true);
	            		
	            		listResult.add(entry);
	            	} while (cursor.moveToNext());
	            };	            
	            if (!cursor.isClosed()) {
	                cursor.close();
	            }
			}
		}
		
		return listResult;
	}
	
	public ArrayList<GeneralEntry> getAllBookMarkEntry() {
		ArrayList<GeneralEntry> listResult = new ArrayList<GeneralEntry>();
		if (db == null) {
			return listResult;
		}
		
		synchronized (TAG) {
			// Unlike getAllRemindEntry, this also returns rows whose remind flag was cleared, and
			// it leaves catId unset.
			String selectQuery = "select * from " + REMIND_TABLE + " order by id ASC";
			Cursor cursor = db.rawQuery(selectQuery, null);
			if (cursor != null) {
	            if (cursor.moveToFirst()) {
	            	do {
	            		GeneralEntry entry = new GeneralEntry();
	            		entry.setId((cursor.getInt(cursor.getColumnIndex("word_id"))));
	            		entry.setTitle(cursor.getString(cursor.getColumnIndex("name")));
	            		entry.setTranslate(cursor.getString(cursor.getColumnIndex("trans")));
	            		entry.setPinyin(cursor.getString(cursor.getColumnIndex("pinyin")));
	            		entry.setImage(cursor.getString(cursor.getColumnIndex("image")));	            		
	            		entry.setMp3(cursor.getString(cursor.getColumnIndex("mp3")));		
	            		entry.setStar(cursor.getInt(cursor.getColumnIndex("star")));	
	            		if (cursor.getInt(cursor.getColumnIndex("is_remind")) == 1) {
	            			entry.setRemind(true);
	            		} else {
	            			entry.setRemind(false);
	            		}	            		
	            		listResult.add(entry);
	            	} while (cursor.moveToNext());
	            };	            
	            if (!cursor.isClosed()) {
	                cursor.close();
	            }
			}
		}
		
        return listResult;
	}
		
	public long removeRemindEntry(GeneralEntry entry) {
		if (entry == null) {
			return 0;
		}
		
		// The row is kept, not deleted. The caller's entry is changed to remind false and written
		// back through addBookmarkEntry, so its star and text stay stored and getAllBookMarkEntry
		// still returns it.
		entry.setRemind(false);
		return addBookmarkEntry(entry);
	}
	
	/**
	 * True when the word's row has is_remind set; a query error gives false.
	 */
	public boolean isRemind(int id) {
		if (db == null) {
			return false;
		}
		boolean result = false;
		synchronized (TAG) {
			try {
		        // Selecting a constant is enough, since moveToFirst reports whether at least one
		        // matching row exists.
		        Cursor cursor = db.rawQuery(String.format("select 1 from " + REMIND_TABLE + " where word_id=%d and is_remind=1", id), null);
		        
		        if (cursor != null) {
		            result = cursor.moveToFirst();
		            cursor.close();
		        }
			} catch (Exception e) {
			}			
		}
        
        return result;
	}
	
}
