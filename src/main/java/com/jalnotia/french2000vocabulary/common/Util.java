package com.jalnotia.french2000vocabulary.common;

import android.content.Context;

public class Util {
	/** One constant name: ReadDB also locks on it. */
	private static final String DATABASE_NAME = "vocabulary.db";

	public static String getDatabaseName() {
		return DATABASE_NAME;
	}

	/** The vocabulary file in the app's databases folder. */
	public static String getDatabasePath(Context context) {
		return context.getDatabasePath(DATABASE_NAME).getPath();
	}
}
