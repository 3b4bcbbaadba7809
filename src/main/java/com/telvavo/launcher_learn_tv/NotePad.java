package com.telvavo.launcher_learn_tv;

import android.net.Uri;

/**
 * The notes store that the launcher and the setup service keep their settings in. Each note has
 * the columns title, note, created and modified (milliseconds).
 */
public final class NotePad {

	public static final class Notes {
		public static final Uri CONTENT_URI = Uri
				.parse("content://com.telvavo.launcher_learn_tv.NotePad/notes");
	}
}
