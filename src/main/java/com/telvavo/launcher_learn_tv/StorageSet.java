/*
 * Builds a deduplicated list of existing storage directories as soon as it is constructed. It
 * first reads paths from the note rows of NotePad.Notes whose title matches a fixed value, and
 * keeps each one that exists on disk. Only if none qualify does it probe a fixed list of common
 * mount points and then the platform external storage directory. Entries are compared by canonical
 * path, so two spellings of one directory yield a single entry, the first one found.
 */
package com.telvavo.launcher_learn_tv;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class StorageSet
{
	private Context mContext;

	public class Sd_Type
	{
		public String RelativePath;
		public String AbsolutePath;
	}

	String[] all_sd_path =
	{ "/mnt/sdcard", "/mnt/external_sd", "/mnt/sdcard2", "/storage/sdcard1", "/sdcard",
			"/mnt/extSdCard", "/mnt/sdcard/external_sd", "/mnt/external1", "/mnt/sdcard-ext",
			"/sdcard/_ExternalSD", "/sdcard2", "/mnt/ext_card",
			"/storage/extSdCard", "/emmc", "/sdcard/external_sd", "/mnt/emmc", "/storage/sdcard0",
			"/mnt/sdcard/external_storage/sdcard1", "/mnt/extsd", };

	public ArrayList<Sd_Type> sd_path = new ArrayList<Sd_Type>();

	public StorageSet(Context context)
	{
		mContext = context;

		sd_path.clear();
		find_sd_path();
	}

	void find_sd_path()
	{
		find_notepad_sd_path();

		if (sd_path.size() == 0)
		{
			find_local_sd_path();
		}
	}

	void find_notepad_sd_path()
	{
		Sd_Type sd_type;
		String[] projection =
		{ "title", "note" };
		// The context must be an Activity, or the cast throws ClassCastException; the cursor is
		// stored in the static NotePadProvider.cur, which is shared with any other code that uses
		// that field.
		NotePadProvider.cur = ((Activity) mContext).managedQuery(NotePad.Notes.CONTENT_URI,
				projection, "title=?", new String[]
				{ "\u8def\u5f84" }, null);

		if (NotePadProvider.cur != null && NotePadProvider.cur.moveToFirst())
		{
			do
			{
				String path = NotePadProvider.cur.getString(NotePadProvider.cur
						.getColumnIndex("note"));

				int i;
				File datafile = new File(path);
				if (datafile.exists())
				{
					sd_type = new Sd_Type();
					sd_type.RelativePath = path;
					try
					{
						sd_type.AbsolutePath = datafile.getCanonicalPath();
					}
					catch (IOException e)
					{
						e.printStackTrace();
					}

					// i reaches sd_path.size() only when no kept entry has the same canonical
					// path; for example, a second row naming a directory that is already listed
					// stops the loop early and is not added.
					for (i = 0; i < sd_path.size(); i++)
					{
						if (sd_type.AbsolutePath.equals(sd_path.get(i).AbsolutePath))
						{
							break;
						}
					}

					if (i == sd_path.size())
					{
						sd_path.add(sd_type);
					}
				}
			}
			while (NotePadProvider.cur.moveToNext());
		}
	}

	void find_local_sd_path()
	{
		for (int i = 0; i < all_sd_path.length; i++)
		{
			try
			{
				File datafile = new File(all_sd_path[i]);
				if (datafile.exists())
				{
					Sd_Type sd_type = new Sd_Type();
					sd_type.RelativePath = all_sd_path[i];
					sd_type.AbsolutePath = datafile.getCanonicalPath();

					int j;
					for (j = 0; j < sd_path.size(); j++)
					{
						if (sd_type.AbsolutePath.equals(sd_path.get(j).AbsolutePath))
						{
							break;
						}
					}

					if (j == sd_path.size())
					{
						sd_path.add(sd_type);
					}
				}
			}
			catch (Exception e)
			{
				// A path whose existence check or canonical form throws is skipped, and probing
				// continues with the next entry.
				continue;
			}
		}

		// Checked last, so it is added only when no probed path has already resolved to the same
		// directory.
		String path = Environment.getExternalStorageDirectory().getAbsolutePath();
		try
		{
			File datafile = new File(path);
			if (datafile.exists())
			{
				Sd_Type sd_type = new Sd_Type();
				sd_type.RelativePath = path;
				sd_type.AbsolutePath = datafile.getCanonicalPath();

				int j;
				for (j = 0; j < sd_path.size(); j++)
				{
					if (sd_type.AbsolutePath.equals(sd_path.get(j).AbsolutePath))
					{
						break;
					}
				}

				if (j == sd_path.size())
				{
					sd_path.add(sd_type);
				}
			}
		}
		catch (Exception e)
		{
		}
	}
}
