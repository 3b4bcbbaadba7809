/*
 * Static helpers for a launcher laid out on a 1280×768 design. getDisplayMetrics stores the height
 * and width scale factors against that size in static fields, and setCellPara and
 * setWidgetPosition multiply design coordinates by them, so it must run first. setExtenalPath
 * derives the data, shortcut-image and download folder paths, which storeInSD and delSDcardFile
 * rely on. The remaining methods scale or copy bitmaps, and some of them recycle the source.
 */
package common.launcher;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import com.telvavo.launcher_learn_tv.CellLayout;
import com.telvavo.launcher_learn_tv.Launcher;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Various utilities shared amongst the Launcher's classes.
 */
public final class Utilities {
	
	public static final int WXGA_SCREEN_WIDTH = 1280;
	public static final int WXGA_TABLET_HEIGHT = 768;
	/**
	 * The height scale against 768. It stays 0 until getDisplayMetrics runs, and until then every
	 * height-scaled coordinate comes out as 0.
	 */
	public static float herryRatio = 0.0f;
	/**
	 * The width scale against 1280, also 0 until getDisplayMetrics runs.
	 */
	public static float herryWidthRatio = 0.0f;
	/**
	 * External storage sdcard path.
	 */
	public static String mExternalSDPath = null;
	public static String mInternalSDPath = null;

	/**
	 * Launcher data root folder on the sdcard.
	 */
	public static String ExtendSdPath_Launcher = null;

	/**
	 * Folder for the shortcut pictures.
	 */
	public static String ExtendSdPath_ShortCutPng = null;

	/**
	 * Folder for the downloaded apk files.
	 */
	public static String ExtendSdPath_DownFileApk = null;
	
	/**
	 * Scales all but the last pixel column of src through a filtered matrix, then recycles src, so
	 * callers must not use src afterwards. For example, a 100×50 source with x=y=2 gives 198×100.
	 */
	public static Bitmap getSacleBitmap(Bitmap src,float x,float y)
	{  
	    Bitmap newMap=null;
	    Matrix m=new Matrix();  
	    m.setScale(x,y);
	    newMap=Bitmap.createBitmap(src,0,0,src.getWidth()-1,src.getHeight(),m,true);
	    if(!src.isRecycled())
	    {
	    	src.recycle();
	    }
	    return newMap;
	} 
	
	/**
	 * Scales vertically only and does not recycle src, so the caller keeps ownership of both
	 * bitmaps.
	 */
	public static Bitmap getSacleBackBitmap(Bitmap src,float y)
	{  
	    Bitmap newMap=null;
	    Matrix m=new Matrix();  
	    m.setScale(1, y);
	    newMap=Bitmap.createBitmap(src,0,0,src.getWidth(),src.getHeight(),m,true);
	    return newMap;
	} 

	
	public static void getDisplayMetrics(DisplayMetrics dm)
	{
		int Display_Height,Display_Width;
		Display_Height = dm.heightPixels;
		Display_Width = dm.widthPixels;
		//转成横屏 
		if(Display_Height > Display_Width){
			int temp = Display_Height;
			Display_Height = Display_Width;
			Display_Width = temp;
		}
		// For example, a 1080×1920 portrait display is swapped to a height of 1080 and a width of
		// 1920, giving herryRatio 1080/768 = 1.40625 and herryWidthRatio 1920/1280 = 1.5.
		herryRatio = Display_Height/(float)WXGA_TABLET_HEIGHT;
		herryWidthRatio = Display_Width/(float)WXGA_SCREEN_WIDTH;
	}
	
	/**
	 * The same landscape swap and ratio computation, but from explicit sizes instead of
	 * DisplayMetrics.
	 */
	public static void getDisplayMetrics(int Display_Width , int Display_Height)
	{
		if(Display_Height > Display_Width){
			int temp = Display_Height;
			Display_Height = Display_Width;
			Display_Width = temp;
		}
		herryRatio = Display_Height/(float)WXGA_TABLET_HEIGHT;
		herryWidthRatio = Display_Width/(float)WXGA_SCREEN_WIDTH;
	}
	
	// sets up the launcher data folders on the sdcard
	public static void setExtenalPath()
	{
        // If getInstance or either info getter returns null, the NullPointerException sends both
        // paths to the primary external storage directory.
        try
        {
            SDInfo sdInfo =SDInfo.getInstance();
            mExternalSDPath  = sdInfo.getExternalInfo().getPath();
            mInternalSDPath = sdInfo.getInternalInfo().getPath();
        } 
        catch (NullPointerException exception) 
        {
            mExternalSDPath = mInternalSDPath = android.os.Environment.getExternalStorageDirectory().getAbsolutePath();
        }
        
        // The external path is overwritten with the internal one, so all three folders below are
        // derived from the internal path.
        mExternalSDPath = mInternalSDPath;
       
        ExtendSdPath_Launcher = mExternalSDPath + "/" + "SuborLauncher";
    	
    	ExtendSdPath_ShortCutPng = ExtendSdPath_Launcher + "/shortcut";  
    	 
    	ExtendSdPath_DownFileApk = ExtendSdPath_Launcher + "/DownFile";
	}
	
	// sd function
	public static String replaceExtensions(String picName, String filetype)
	{
		// Drops everything from the last dot onward, and filetype must include its own dot:
		// ("a.b.jpg", ".png") gives "a.b.png". A name without a dot makes lastIndexOf return -1,
		// and substring then throws.
		String string =  picName.substring(0 , picName.lastIndexOf("."));
		return string + filetype; 
		
	}
	
	public static String getFileExtensions(String picName)
	{
		// The result includes the dot: "icon.jpg" gives ".jpg".
		String string =  picName.substring(picName.lastIndexOf(".") , picName.length());
		return string; 
	}
	
	/**
	 * Deletes a file from the shortcut folder.
	 */
	public static void delSDcardFile(String fullFileName)
	{
		String filename;
		// The name is used exactly as given. storeInSD appends ".png", so deleting a stored image
		// needs that suffix included here.
		filename = ExtendSdPath_ShortCutPng + "/" + fullFileName;
		File file = new File(filename);
		if(file.exists())
		{
			file.delete();
		}

	}
	
	/**
	 * Saves the bitmap as a png in the shortcut folder.
	 */
	public static void storeInSD(Bitmap bitmap , String fullFileName)
	{
		File dirFile = new File(ExtendSdPath_ShortCutPng);
		if (!dirFile.exists()) 
		{
			 // mkdir creates only the final folder, so the launcher root folder must already exist
			 // for the shortcut folder to be made.
			 dirFile.mkdir();	 
		}
		
		 File myCaptureFile = new File(dirFile,fullFileName+".png");
		 
		 try 
		 {
			// An existing file is truncated by the stream and overwritten. Any failure is
			// swallowed, so the caller never learns whether the image was saved.
			myCaptureFile.createNewFile();
			try (FileOutputStream fos = new FileOutputStream(myCaptureFile)) {
				bitmap.compress(Bitmap.CompressFormat.PNG,100, fos);  
				
				fos.flush();
			}
		 } catch (FileNotFoundException e) {

		} catch (IOException e) {

		}
	}
	
	public static Bitmap getFromSd(String file_name) {
		Bitmap bitmap = null;
		// Returns null when external storage is not mounted, when the file is missing, or when
		// decoding fails.
		Boolean isSDPresent = android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
		   
		if(isSDPresent)
		{
			File mfile = new File(file_name);
			if(mfile.exists())
			{
				bitmap = BitmapFactory.decodeFile(file_name);
			}
		}
	    return bitmap;
	} 
	
	/**
	 * array needs at least 8 entries. Indices 0, 1 and 4 are scaled by width, 2, 3 and 5 by
	 * height, and 6 and 7 are copied unscaled. The int cast truncates, so 101 at a ratio of 1.5
	 * gives 151.
	 */
	public static CellLayout.Cell setCellPara(int array[])
	{
		int cellpara[] = new int[array.length];
		
		cellpara[0] = (int)(array[0] * herryWidthRatio);
		cellpara[1] = (int)(array[1] * herryWidthRatio);
		cellpara[2] = (int)(array[2] * herryRatio);
		cellpara[3] = (int)(array[3] * herryRatio);
		cellpara[4] = (int)(array[4] * herryWidthRatio);
		cellpara[5] = (int)(array[5] * herryRatio);
		cellpara[6] = array[6];
		cellpara[7] = array[7];
		CellLayout.Cell cell = new CellLayout.Cell(cellpara);
		
		return cell;
	}
	
	/**
	 * right and bottom are edge coordinates in design space, and the margins are their distances
	 * from the 1280 and 768 edges. For example, right=1180 at a width ratio of 1.5 gives a right
	 * margin of (1280-1180)*1.5 = 150. The view's layout params must be MarginLayoutParams.
	 */
	public static void setWidgetPosition(View view ,int left ,int top ,int right ,int bottom)
	{
		Rect pos = new Rect();
		pos.left = (int)(left * herryWidthRatio);
		pos.top = (int)(top * herryRatio);
		pos.right = (int)((WXGA_SCREEN_WIDTH - right) * herryWidthRatio);
		pos.bottom = (int)((WXGA_TABLET_HEIGHT - bottom) * herryRatio);
		
        ((ViewGroup.MarginLayoutParams)view.getLayoutParams()).setMargins(pos.left, pos.top,pos.right , pos.bottom);
		
	}
	
	
	/**
	 * Returns Bitmap.createBitmap(src) without any scaling and leaves src unrecycled.
	 */
	public static Bitmap getSacleBitmap(Bitmap src)
	{  
	    Bitmap newMap=null;
	    newMap=Bitmap.createBitmap(src);
		if(newMap.isRecycled()){
			newMap.recycle();
			newMap = null;
		}
	    return newMap;
	} 
    
	/**
	 * The same trimmed scaling as the two-float overload, but src is not recycled and mLauncher is
	 * not used.
	 */
	public static Bitmap getSacleBitmap00(Launcher mLauncher,Bitmap src,float x,float y)
	{  
	    Bitmap newMap=null;
	    Matrix m=new Matrix();  
	    m.setScale(x,y);  
	    newMap=Bitmap.createBitmap(src,0,0,src.getWidth()-1,src.getHeight(),m,true);  
	    return newMap;
	} 
	
	
    /**
     * Works like the two-float overload, including recycling src, and also appends the result to
     * mLauncher.mAllBitmap.
     */
    public static Bitmap getSacleBitmap(Launcher mLauncher,Bitmap src,float x,float y)
	{  
	    Bitmap newMap=null;
	    Matrix m=new Matrix();  
	    m.setScale(x,y);  
	    newMap=Bitmap.createBitmap(src,0,0,src.getWidth()-1,src.getHeight(),m,true);
	    
	    if(!src.isRecycled())
	    {
	    	src.recycle();
	    }
	    mLauncher.mAllBitmap.add(newMap);
	    return newMap;
	} 
	
	
}
