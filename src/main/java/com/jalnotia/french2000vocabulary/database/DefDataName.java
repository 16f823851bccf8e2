/*
 * Holds the SQL text and table names that BookMarkDB reaches by implementing this interface;
 * fields declared here are implicitly public static final.
 */
package com.jalnotia.french2000vocabulary.database;

public interface DefDataName {
	/**
	 * IF NOT EXISTS lets BookMarkDB run this on each construction without touching existing rows.
	 */
	final String STR_CREATE_REMIND_TABLE = "CREATE TABLE IF NOT EXISTS remind_tbl_v2(id INTEGER UNIQUE PRIMARY KEY AUTOINCREMENT, word_id INTEGER, name TEXT, trans TEXT, pinyin TEXT, image TEXT, cat_id INTEGER, star INTEGER, is_remind INTEGER, is_record INTEGER, type INTEGER, mp3 TEXT );" ;	
	final String STR_DROP_REMIND_TABLE = "DROP TABLE IF EXISTS remind_tbl_v2";
	
	final String STR_CREATE_CATEGORY_TABLE = "CREATE TABLE IF NOT EXISTS category_tbl_v0(id INTEGER UNIQUE PRIMARY KEY AUTOINCREMENT, category_id INTEGER, name TEXT, trans TEXT, star INTEGER, percent INTEGER, num_correct INTEGER, type INTEGER);" ;	
	final String STR_DROP_CATEGORY_TABLE = "DROP TABLE IF EXISTS category_tbl_v0";
	
	/**
	 * These names must match the ones written inside the create and drop statements above.
	 */
	public static final String REMIND_TABLE = "remind_tbl_v2";
	public static final String CATEGORY_TABLE = "category_tbl_v0";
}
