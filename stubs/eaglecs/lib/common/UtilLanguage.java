/*
 * Stand-in for the maker's eaglecs common library, which no registry here serves: only the
 * member ReadDB calls.
 */
package eaglecs.lib.common;

import android.content.Context;

public class UtilLanguage {
	/** The language code of the context's locale, for example "vi": the name of a translation column. */
	public static String getLangCodeForDb(Context context) {
		return context.getResources().getConfiguration().getLocales().get(0).getLanguage();
	}
}
