/*
 * A lazily created singleton that keeps one shared list of bitmaps so that clearAll can recycle
 * every one of them in a single pass. getInstance creates the list, so it must run before add or
 * get.
 */
package common.launcher;

import android.graphics.Bitmap;

import java.util.ArrayList;

public class ReBitmap {
	//holds bitmaps so they can all be recycled at once
	
	private static ArrayList<Bitmap> mReBitmapList;
	private static ReBitmap mRe;
	public static ReBitmap getInstance()
	{
		if(null == mRe)
		{
			mRe = new ReBitmap();
			mReBitmapList = new ArrayList<Bitmap>();
		}
		return mRe;
	}
	
	public void add(Bitmap b)
	{
		mReBitmapList.add(b);
	}
	
	public Bitmap get(int position)
	{
		return mReBitmapList.get(position);
	}
	
	/**
	 * Null bitmaps and bitmaps that are already recycled are skipped, so calling clearAll again on
	 * the same list does nothing more.
	 */
	public void Recycler(Bitmap b)
	{
		if(null != b)
		{
			if(!b.isRecycled())
			{
				b.recycle();
			}
		}
	}
	
	public void clearAll()
	{
		if(null != mReBitmapList)
		{
			for(int i = 0; i < mReBitmapList.size(); i++)
			{
				Recycler(get(i));
			}
		}
	}
}
