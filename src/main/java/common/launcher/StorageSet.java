/*
 * Builds a list of existing storage directories once, during construction. It first reads the note
 * column of content-provider rows whose title matches a fixed value. Only if that gives no entry
 * does it probe a fixed list of mount points and then the platform's external storage directory. A
 * candidate is kept only if the path exists and its canonical path is not already in the list, so
 * two paths that resolve to the same directory give one entry.
 */
package common.launcher;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;

import com.telvavo.launcher_learn_tv.NotePad;
import com.telvavo.launcher_learn_tv.NotePadProvider;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class StorageSet {
	
	private Context mContext;
	
	/**
	 * Pairs the path as it was found with its canonical form. Duplicate checks compare only
	 * AbsolutePath.
	 */
	public class Sd_Type{
		public String RelativePath;
		public String AbsolutePath;
	}
	//candidate sd card mount points
	String[] all_sd_path = {
			"/mnt/sdcard",
			"/mnt/external_sd",
			"/mnt/sdcard2",
			"/storage/sdcard1",
			"/sdcard",
			
			"/mnt/extSdCard",
			"/mnt/sdcard/external_sd",
			"/mnt/external1",
			"/mnt/sdcard-ext",
			"/sdcard/_ExternalSD",
			"/sdcard2",
			"/mnt/ext_card",
			"/storage/extSdCard",
			"/emmc",
			"/sdcard/external_sd",
			
			"/mnt/emmc",
			"/storage/sdcard0",
			"/mnt/sdcard/external_storage/sdcard1",
			"/mnt/extsd"};
	
	/**
	 * Filled by the constructor in discovery order. Provider entries come first and, when there
	 * are any, they are the only entries.
	 */
	public ArrayList<Sd_Type> sd_path = new ArrayList<Sd_Type>();

	public StorageSet(Context context){
		mContext = context;
		sd_path.clear();
		find_sd_path();
	}
	/**
	 * The mount-point probe is a fallback that runs only when the provider query added nothing.
	 */
	void find_sd_path(){
		find_notepad_sd_path();
		if(sd_path.size() == 0)
		{
			find_local_sd_path();
		}
	}
	void find_notepad_sd_path()
	{
		final String[] projection = new String[] {
				"title",
				"note"
		};
		// The cursor is stored in the shared static field NotePadProvider.cur. The context must be
		// an Activity, or this cast throws ClassCastException.
		NotePadProvider.cur = ((Activity) mContext).managedQuery (
				NotePad.Notes.CONTENT_URI,  
				projection,                      
				"title=?", 
				new String[] {"路锟斤拷"}, 
				null);
		
		if (NotePadProvider.cur != null) {
			if (NotePadProvider.cur.moveToFirst()) {
				do {
					
					int nColumnIndex= NotePadProvider.cur.getColumnIndex( 
							"note"
							);     
					String value = NotePadProvider.cur.getString(nColumnIndex);

					// The note column's text is used directly as a filesystem path.
					File datafile = new File(value);
					if(datafile.exists())
					{
						Sd_Type  sd_type = new Sd_Type();
						
						sd_type.RelativePath = value;
						try {
							sd_type.AbsolutePath = datafile.getCanonicalPath();
						} catch (IOException e) {
							e.printStackTrace();
						}
						
						// A linear scan that ends with i equal to the list size only when no
						// existing entry has the same canonical path.
						int i=0;
						while(i<sd_path.size() && !(sd_type.AbsolutePath.equals(sd_path.get(i).AbsolutePath)))
							i++;
						if(i == sd_path.size() )
							sd_path.add(sd_type);
					}
				}
				while (NotePadProvider.cur.moveToNext());
			}
		}
	}
	void find_local_sd_path(){
		
		for(int i =0;i<all_sd_path.length;++i){
			File datafile;
			try{
				datafile = new File(all_sd_path[i]);
			}catch(Exception e){
				continue;
			}
			// Any exception here skips this candidate without any trace and moves on to the next
			// one.
			try{
				if(datafile.exists()){
					Sd_Type  sd_type = new Sd_Type();
					
					sd_type.RelativePath = all_sd_path[i];
					sd_type.AbsolutePath = datafile.getCanonicalPath();
					
					// For example, if /sdcard is a link to /mnt/sdcard, both give the same
					// canonical path and only the first one probed, /mnt/sdcard, is kept.
					int j=0;
					while(j<sd_path.size() && !(sd_type.AbsolutePath.equals(sd_path.get(j).AbsolutePath)))
						j++;
					if(j == sd_path.size() )
						sd_path.add(sd_type);
				}
			}catch(Exception e){}
		}
		// The platform's primary external directory is checked last, so it is added only when its
		// canonical path differs from every mount point found above.
		String localsAllSdPath = Environment.getExternalStorageDirectory().getAbsolutePath(); 
		try{
			File datafile;
			datafile = new File(localsAllSdPath);
			if(datafile.exists()){
				Sd_Type  sd_type = new Sd_Type();
				
				sd_type.RelativePath = localsAllSdPath;
				sd_type.AbsolutePath = datafile.getCanonicalPath();
				
				int j=0;
				while(j<sd_path.size() && !(sd_type.AbsolutePath.equals(sd_path.get(j).AbsolutePath)))
					j++;
				if(j == sd_path.size() )
					sd_path.add(sd_type);
			}
		}catch(Exception e){}
		
		
	}
	
	
}
