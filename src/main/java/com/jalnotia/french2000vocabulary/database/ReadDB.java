/*
 * Reads topics and vocabulary words from an existing SQLite file at the path given by
 * Util.getDatabasePath. Each query method opens its own connection through getWritableDatabase and
 * runs one query while synchronized on the object Util.getDatabaseName() returns. It maps each row
 * to a GeneralEntry, then closes the cursor and the connection. Text columns are passed through
 * UtilFunction.decryption with the row id. The translation comes from the column named by
 * UtilLanguage.getLangCodeForDb, falling back to en. When the file is unavailable, the methods
 * return an empty list or a blank entry instead of throwing.
 */
package com.jalnotia.french2000vocabulary.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jalnotia.french2000vocabulary.common.Util;
import com.jalnotia.french2000vocabulary.entry.GeneralEntry;

import eaglecs.lib.common.UtilFunction;
import eaglecs.lib.common.UtilLanguage;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

public class ReadDB {
	protected String filePath;
	protected SQLiteDatabase sqlLiteDB = null;

    protected Context context;
	
	public ReadDB(Context context) {
		// The path is resolved once here, while the file itself is opened anew by each query
		// method.
		filePath = Util.getDatabasePath(context);
        this.context = context;
	}
	
	/**
	 * Returns null when there is no path, the file is missing, the existence check throws, or
	 * opening fails. The flags omit CREATE_IF_NECESSARY, so no new file is made.
	 */
	private SQLiteDatabase getWritableDatabase() {
		
		if (filePath == null)
			return null;

		File f = new File(filePath);
		try {
			if (!f.exists())
				return null;
		} catch (Exception e) {
			return null;
		}

		SQLiteDatabase database = null;
		synchronized (Util.getDatabaseName()) {
			try {
				database = SQLiteDatabase.openDatabase(filePath, null,
						SQLiteDatabase.NO_LOCALIZED_COLLATORS);
			} catch (Exception e) {
			}
		}

		return database;
	}
	
	public ArrayList<GeneralEntry> getListCategory() {
		ArrayList<GeneralEntry> listResult = new ArrayList<GeneralEntry>();
		
		SQLiteDatabase sqlLiteDB = getWritableDatabase();
		if (sqlLiteDB == null) {
			return listResult;
		}
		
		// Topics are ordered by the goal column.
		String sql = String.format(Locale.ENGLISH, "SELECT * FROM topic order by goal asc");
		synchronized (Util.getDatabaseName()) {
			Cursor cursor = null;
			try {
				cursor = sqlLiteDB.rawQuery(sql,null);		
			} catch (Exception e) {
			}
			
			if (cursor != null) {
				while (cursor.moveToNext()) {
					GeneralEntry entry = new GeneralEntry();
					entry.setId(cursor.getInt(cursor.getColumnIndex("_id")));
					// Text columns are decrypted with the row's _id as the second argument, so the
					// id must be read first.
					entry.setTitle(UtilFunction.decryption(cursor.getString(cursor
							.getColumnIndex("french")), entry.getId()));
					// The image field takes the decrypted en column, trimmed.
					entry.setImage(UtilFunction.decryption(cursor.getString(cursor
							.getColumnIndex("en")), entry.getId()).trim());	
					// If reading the column named by the language code throws, the en column is
					// used instead.
					try {
						entry.setTranslate(UtilFunction.decryption(cursor.getString(cursor
								.getColumnIndex(UtilLanguage.getLangCodeForDb(context))), entry.getId()));
					} catch (Exception e) {
						entry.setTranslate(UtilFunction.decryption(cursor.getString(cursor
								.getColumnIndex("en")), entry.getId()));
					}
    				
    				listResult.add(entry);
				}
			}
			
			if (cursor != null) {
				try {
					cursor.close();
				} catch (Exception e) {
				}
			}		
			// The cursor and the connection are both closed inside the lock before returning, so
			// no connection outlives the call.
			try {
				sqlLiteDB.close();
			} catch (Exception e) {
			}
		}

		
		return listResult;
	}	
	
	/**
	 * Returns a blank GeneralEntry rather than null when the file cannot be opened or no topic has
	 * this id.
	 */
	public GeneralEntry getCategory(Integer catId) {
		GeneralEntry entry = new GeneralEntry();
		
		SQLiteDatabase sqlLiteDB = getWritableDatabase();
		if (sqlLiteDB == null) {
			return entry;
		}
		
		// catId is formatted as quoted text, so 3 gives WHERE _id = '3'.
		String sql = String.format(Locale.ENGLISH, "SELECT * FROM topic WHERE _id = '%s'", catId);
		synchronized (Util.getDatabaseName()) {
			Cursor cursor = null;
			try {
				cursor = sqlLiteDB.rawQuery(sql,null);		
			} catch (Exception e) {
			}
			
			if (cursor != null && cursor.moveToNext()) {
				entry.setId(cursor.getInt(cursor.getColumnIndex("_id")));
				entry.setTitle(UtilFunction.decryption(cursor.getString(cursor
						.getColumnIndex("french")), entry.getId()));
				entry.setImage(UtilFunction.decryption(cursor.getString(cursor
						.getColumnIndex("en")), entry.getId()).trim());	
				try {
					entry.setTranslate(UtilFunction.decryption(cursor.getString(cursor
							.getColumnIndex(UtilLanguage.getLangCodeForDb(context))), entry.getId()));
				} catch (Exception e) {
					entry.setTranslate(UtilFunction.decryption(cursor.getString(cursor
							.getColumnIndex("en")), entry.getId()));
				}
			}
			
			if (cursor != null) {
				try {
					cursor.close();
				} catch (Exception e) {
				}
			}		
			try {
				sqlLiteDB.close();
			} catch (Exception e) {
			}		
		}

		
		return entry;
	}
	
	public ArrayList<GeneralEntry> getListPharse(int topicId) {
		ArrayList<GeneralEntry> listResult = new ArrayList<GeneralEntry>();
		
		SQLiteDatabase sqlLiteDB = getWritableDatabase();
		if (sqlLiteDB == null) {
			return listResult;
		}
		
		// Words of one topic, in _id order.
		String sql = String.format(Locale.ENGLISH, "SELECT * FROM vocabulary WHERE topic = %d order by _id asc", topicId);
		synchronized (Util.getDatabaseName()) {
			Cursor cursor = null;
			try {
				cursor = sqlLiteDB.rawQuery(sql,null);		
			} catch (Exception e) {
			}
			
			if (cursor != null) {
				while (cursor.moveToNext()) {
					GeneralEntry entry = new GeneralEntry();
					entry.setId(cursor.getInt(cursor.getColumnIndex("_id")));
					entry.setCatId(cursor.getInt(cursor.getColumnIndex("topic")));
					entry.setTitle(UtilFunction.decryption(cursor.getString(cursor
							.getColumnIndex("french")), entry.getId()));
					
					// The audio file name comes from the id alone, so id 42 gives 42.mp3.
					entry.setMp3(entry.getId() + ".mp3");
					entry.setImage(UtilFunction.decryption(cursor.getString(cursor
							.getColumnIndex("en")), entry.getId()).trim());	
					try {
						entry.setTranslate(UtilFunction.decryption(cursor.getString(cursor
								.getColumnIndex(UtilLanguage.getLangCodeForDb(context))), entry.getId()));
					} catch (Exception e) {
						// setShowTranslate(true) is set only on this path, when the en text is
						// used in place of the language column.
						entry.setShowTranslate(true);
						entry.setTranslate(UtilFunction.decryption(cursor.getString(cursor
								.getColumnIndex("en")), entry.getId()));
					}
    				
    				listResult.add(entry);
				}
			}
			
			if (cursor != null) {
				try {
					cursor.close();
				} catch (Exception e) {
				}
			}	
			try {
				sqlLiteDB.close();
			} catch (Exception e) {
			}		
		}
		
		return listResult;
	}
	
	public ArrayList<GeneralEntry> getAllListPharse() {
		ArrayList<GeneralEntry> listResult = new ArrayList<GeneralEntry>();
		
		SQLiteDatabase sqlLiteDB = getWritableDatabase();
		if (sqlLiteDB == null) {
			return listResult;
		}
		// Same row mapping as getListPharse over all words, ordered only by topic; the order
		// within a topic is left to SQLite.
		String sql = String.format(Locale.ENGLISH, "SELECT * FROM vocabulary order by topic asc");
		synchronized (Util.getDatabaseName()) {
			Cursor cursor = null;
			try {
				cursor = sqlLiteDB.rawQuery(sql,null);		
			} catch (Exception e) {
			}
			
			if (cursor != null) {
				while (cursor.moveToNext()) {
					GeneralEntry entry = new GeneralEntry();
					entry.setId(cursor.getInt(cursor.getColumnIndex("_id")));
					entry.setCatId(cursor.getInt(cursor.getColumnIndex("topic")));
					entry.setTitle(UtilFunction.decryption(cursor.getString(cursor
							.getColumnIndex("french")), entry.getId()));
					
					entry.setMp3(entry.getId() + ".mp3");
					entry.setImage(UtilFunction.decryption(cursor.getString(cursor
							.getColumnIndex("en")), entry.getId()).trim());	
					try {
						entry.setTranslate(UtilFunction.decryption(cursor.getString(cursor
								.getColumnIndex(UtilLanguage.getLangCodeForDb(context))), entry.getId()));
					} catch (Exception e) {
						entry.setShowTranslate(true);
						entry.setTranslate(UtilFunction.decryption(cursor.getString(cursor
								.getColumnIndex("en")), entry.getId()));
					}
    				
    				listResult.add(entry);
				}
			}
			
			if (cursor != null) {
				try {
					cursor.close();
				} catch (Exception e) {
				}
			}	
			try {
				sqlLiteDB.close();
			} catch (Exception e) {
			}		
		}

		
		return listResult;
	}
}
