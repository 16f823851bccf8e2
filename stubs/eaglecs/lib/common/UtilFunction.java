/*
 * Stand-in for the maker's eaglecs common library, which no registry here serves: only the
 * members ReadDB and PhraseAdapter call.
 */
package eaglecs.lib.common;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class UtilFunction {
	/** By the owner's rule this is no decoder: the stored text is handed back unchanged. */
	public static String decryption(String text, int key) {
		return text;
	}

	/** Opens the text in a web translator, from the given source language. */
	public static void translate(Activity activity, String text, String fromLang) {
		Uri uri = Uri.parse("https://translate.google.com/?sl=" + Uri.encode(fromLang)
				+ "&text=" + Uri.encode(text));
		activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
	}
}
