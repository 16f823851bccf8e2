package com.jalnotia.french2000vocabulary.interfaceobject;

public interface OnClickPhrase {
	/** Plays the sound of the phrase shown at this position. */
	void playSoundSd(int position);
}
