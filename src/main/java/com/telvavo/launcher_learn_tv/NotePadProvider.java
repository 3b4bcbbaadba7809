/*
 * Serves note rows from one SQLite table as a ContentProvider. The open helper creates the notes
 * table the first time the database is opened. Query, insert, delete and update go straight to
 * that table and use the URI only to watch or notify. Each write notifies the URI it was given and
 * each query's cursor watches its URI, so observers of those cursors hear of later writes. Inserts
 * fill in the created and modified times when they are missing.
 */
package com.telvavo.launcher_learn_tv;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * The notes store behind NotePad.Notes.CONTENT_URI, kept in SQLite. An insert stamps created and
 * modified with the current time unless the values carry them.
 */
public class NotePadProvider extends ContentProvider {

	/** The cursor of the last notes query, shared by DisplaySet, StorageSet, setup and Launcher. */
	public static Cursor cur;

	private static final String TABLE = "notes";
	private SQLiteOpenHelper mHelper;

	@Override
	public boolean onCreate() {
		// The helper opens the database file only on the first getReadableDatabase or
		// getWritableDatabase call, so onCreate does no disk work.
		mHelper = new SQLiteOpenHelper(getContext(), "note_pad.db", null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY, title TEXT, note TEXT,"
						+ " created INTEGER, modified INTEGER)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		// The URI is not parsed, so an id appended to it, as in notes/5, does not limit the rows;
		// only selection does.
		Cursor cursor = mHelper.getReadableDatabase().query(TABLE, projection, selection,
				selectionArgs, null, null, sortOrder);
		cursor.setNotificationUri(getContext().getContentResolver(), uri);
		return cursor;
	}

	@Override
	public Uri insert(Uri uri, ContentValues initialValues) {
		// The values are copied so that adding the timestamps leaves the caller's object
		// unchanged.
		ContentValues values = new ContentValues(initialValues);
		// One timestamp serves both columns, so a new note starts with created equal to modified.
		Long now = Long.valueOf(System.currentTimeMillis());
		if (!values.containsKey("created"))
			values.put("created", now);
		if (!values.containsKey("modified"))
			values.put("modified", now);
		long id = mHelper.getWritableDatabase().insert(TABLE, null, values);
		getContext().getContentResolver().notifyChange(uri, null);
		// SQLiteDatabase.insert returns -1 when the row is not written, and that -1 is then
		// appended as the id.
		return ContentUris.withAppendedId(uri, id);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int count = mHelper.getWritableDatabase().delete(TABLE, selection, selectionArgs);
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		int count = mHelper.getWritableDatabase().update(TABLE, values, selection, selectionArgs);
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}
}
