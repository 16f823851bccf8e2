/*
 * Holds one row read from the vocabulary or bookmark tables. Phrases and topics share this shape
 * and leave the unused fields at their defaults. The adapter changes the star and favourite flags
 * in place, so every view of the same list sees those edits.
 */
package com.jalnotia.french2000vocabulary.entry;

import java.io.Serializable;

/**
 * A word or a topic, as ReadDB reads it and BookMarkDB stores it. Serializable, so a list of
 * them can travel in an Intent.
 */
public class GeneralEntry implements Serializable {
	/**
	 * A fixed id lets a list written into an Intent be read back by the same class.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Matched against stored bookmark rows when star and favourite state are overlaid onto read
	 * entries.
	 */
	private int id;
	/**
	 * The id of the topic a phrase belongs to.
	 */
	private int catId;
	/**
	 * From 0 to 5, drawn as that many filled stars out of five in a row.
	 */
	private int star;
	private int score;
	/**
	 * Topic entries of type 2 keep their own star and score when stored topic progress is laid
	 * over them.
	 */
	private int type;
	private String title;
	private String translate;
	private String pinyin;
	/**
	 * For the bundled data this holds the English name, for example "Food" or "Good Morning".
	 */
	private String image;
	private String mp3;
	private boolean remind = false;
	/**
	 * True when the translation shown is English, used because the device language had none.
	 */
	private boolean showTranslate = false;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getCatId() {
		return catId;
	}

	public void setCatId(int catId) {
		this.catId = catId;
	}

	public int getStar() {
		return star;
	}

	public void setStar(int star) {
		this.star = star;
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTranslate() {
		return translate;
	}

	public void setTranslate(String translate) {
		this.translate = translate;
	}

	public String getPinyin() {
		return pinyin;
	}

	public void setPinyin(String pinyin) {
		this.pinyin = pinyin;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getMp3() {
		return mp3;
	}

	public void setMp3(String mp3) {
		this.mp3 = mp3;
	}

	public boolean isRemind() {
		return remind;
	}

	public void setRemind(boolean remind) {
		this.remind = remind;
	}

	public boolean isShowTranslate() {
		return showTranslate;
	}

	public void setShowTranslate(boolean showTranslate) {
		this.showTranslate = showTranslate;
	}
}
