/*
 * Checks SimpleCrypto's string cipher and the notes content provider behind
 * NotePad.Notes.CONTENT_URI. The cipher test round-trips a non-ASCII string and compares the
 * output under two seeds. The provider test inserts two rows through the application's
 * ContentResolver, reads one back by title, and deletes with a negated title filter.
 */
package com.telvavo.launcher_learn_tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The notes store and the cipher of the notes that the launcher and the setup service share. */
@RunWith(RobolectricTestRunner.class)
public class NotesTest {

	@Test
	public void cipherIsReversibleDeterministicAndKeyedBySeed() throws Exception {
		String text = "试用7天";
		String encrypted = SimpleCrypto.encrypt("mb", text);
		assertEquals(encrypted, SimpleCrypto.encrypt("mb", text));
		// The ciphertext must consist only of uppercase hexadecimal digits, with no lowercase
		// letters or separators.
		assertTrue(encrypted.matches("[0-9A-F]+"));
		assertEquals(text, SimpleCrypto.decrypt("mb", encrypted));
		// The same text under another seed must give another ciphertext, so the seed acts as the
		// key.
		assertNotEquals(encrypted, SimpleCrypto.encrypt("other", text));
	}

	@Test
	public void insertStampsTimesAndSelectionPicksByTitle() {
		ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
		long before = System.currentTimeMillis();
		ContentValues values = new ContentValues();
		values.put("title", "路径");
		values.put("note", "/mnt/sdcard");
		// The same ContentValues object is reused for the second insert, and both puts overwrite
		// their keys, so the second row carries only the new title and note.
		resolver.insert(NotePad.Notes.CONTENT_URI, values);
		values.put("title", "摄像头");
		values.put("note", "1");
		resolver.insert(NotePad.Notes.CONTENT_URI, values);

		try (Cursor cursor = resolver.query(NotePad.Notes.CONTENT_URI,
				new String[] { "note", "created", "modified" }, "title=?", new String[] { "路径" }, null)) {
			assertEquals(1, cursor.getCount());
			cursor.moveToFirst();
			assertEquals("/mnt/sdcard", cursor.getString(0));
			// modified is read as a string and parsed, while created is read with getLong. Both
			// must be the same millisecond stamp, falling between before and now.
			long modified = Long.parseLong(cursor.getString(2));
			assertTrue(modified >= before && modified <= System.currentTimeMillis());
			assertEquals(cursor.getLong(1), modified);
		}
		// The filter spares 屏幕高度 and 摄像头 rows, so of the two rows inserted here only the 路径 row
		// matches and exactly one deletion is expected.
		assertEquals(1, resolver.delete(NotePad.Notes.CONTENT_URI, "title!='屏幕高度' and title!='摄像头'", null));
	}
}
