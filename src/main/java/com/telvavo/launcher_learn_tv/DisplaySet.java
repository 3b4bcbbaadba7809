/*
 * Works out the screen size for an Activity. One shared instance is created on first use.
 * GetScreenSize first reads the default display's width and height. It then overrides each value
 * with an integer stored in the NotePad content provider as the note of an entry with a matching
 * title. Callers read screen_width and screen_height after calling GetScreenSize.
 */
package com.telvavo.launcher_learn_tv;

import android.app.Activity;
import android.content.Context;

public class DisplaySet {
	public int screen_width, screen_height;
	private Context mContext;
	private static DisplaySet display;

	public DisplaySet(Context context) {
		mContext = context;
	}

	/**
	 * Only the first context is kept; later calls return the same instance whatever context they
	 * pass.
	 */
	public static DisplaySet getInstance(Context context) {
		if (display == null) {
			display = new DisplaySet(context);
		}
		return display;
	}

	public void GetScreenSize() {
		screen_width = ((Activity) mContext).getWindowManager()
				.getDefaultDisplay().getWidth();
		screen_height = ((Activity) mContext).getWindowManager()
				.getDefaultDisplay().getHeight();
		String[] proj = { "title", "note" };
		// Each lookup has its own try, so a missing row or a note that is not a number leaves the
		// display value in place. For example, a note "1280" sets the width to 1280.
		try{
		NotePadProvider.cur =  ((Activity) mContext).managedQuery(
				NotePad.Notes.CONTENT_URI, proj, "title=?",
				new String[] { "屏幕宽度" }, null);
		// The cursor is stored in the static NotePadProvider.cur, which the height query then
		// overwrites.
		NotePadProvider.cur.moveToFirst();
		screen_width = Integer.parseInt(NotePadProvider.cur
				.getString((NotePadProvider.cur
						.getColumnIndex("note"))));
		}
		catch (Exception e) {
			System.err.print(e);
			
		}
		try{
		NotePadProvider.cur =  ((Activity) mContext).managedQuery(
				NotePad.Notes.CONTENT_URI, proj, "title=?",
				new String[] { "屏幕高度" }, null);
		NotePadProvider.cur.moveToFirst();
		screen_height = Integer.parseInt(NotePadProvider.cur
				.getString((NotePadProvider.cur
						.getColumnIndex("note"))));
		}
		catch (Exception e) {
			System.err.print(e);
			
		}
	}
}
