/*
 * Reports the screen width and height. GetScreenSize first reads the default display's size, then
 * overrides each value with a number stored in a notes content-provider row whose title matches.
 * getInstance keeps a single shared instance built from the first context passed. GetScreenSize
 * casts that context to Activity, so it must be one.
 */
package common.launcher;

import android.app.Activity;
import android.content.Context;

import com.telvavo.launcher_learn_tv.NotePad;
import com.telvavo.launcher_learn_tv.NotePadProvider;

public class DisplaySet {
	
	public int screen_width ;
	public int screen_height ;
	private Context mContext;
	/**
	 * Shared instance; once it exists, later getInstance calls ignore their context argument.
	 */
	private static DisplaySet display ;
	
	public DisplaySet(Context context){
		mContext = context;
	}
	public static DisplaySet getInstance(Context context) {
		if (display == null) {
			display = new DisplaySet(context);
		}
		return display;
	}

	 public void GetScreenSize()  {
		 
		screen_width = ((Activity) mContext).getWindowManager()
				.getDefaultDisplay().getWidth();
		screen_height = ((Activity) mContext).getWindowManager()
				.getDefaultDisplay().getHeight();
		
     String[] columns = new String[] { "title",
				"note", };
     
     // Stored screen sizes override the display's own values when present
     try{
   	NotePadProvider.cur = ((Activity) mContext).managedQuery(
			NotePad.Notes.CONTENT_URI,
			columns,
			"title=?" ,  new String[] { "屏幕宽度" },
			null);
    // When no row matches, moveToFirst returns false and reading the column throws; the catch then
    // keeps the display's width.
    NotePadProvider.cur.moveToFirst();
    screen_width = Integer.parseInt(NotePadProvider.cur.getString(NotePadProvider.cur
			.getColumnIndex("note")));
   		} catch (Exception e) {
   			System.err.print(e);
   		}
   		 
   		 
    // The height lookup has its own try, so a missing or non-numeric width row does not skip it.
    try{
    	NotePadProvider.cur = ((Activity) mContext).managedQuery(
				NotePad.Notes.CONTENT_URI,
				columns,
				"title=?" ,  new String[] { "屏幕高度" },
				null);
		NotePadProvider.cur.moveToFirst();
		screen_height = Integer.parseInt(NotePadProvider.cur.getString(NotePadProvider.cur
			.getColumnIndex("note")));
   		} catch (Exception e) {
   			System.err.print(e);
   		}
	 
	 }
}
