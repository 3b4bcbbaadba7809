/*
 * A plain mutable holder for one app's display name, package and activity names, icon bitmap,
 * version code and name, and two path strings. Every field starts as null or 0, is changed only
 * through its setter, and is returned as is by its getter. Nothing is validated or copied.
 */
package common.launcher;

import android.graphics.Bitmap;

public class PackageInformationEn {
	
	private String mAppName = null;
	private String mPackageName = null;
	private String mActivityName = null;
	/**
	 * The bitmap reference is stored exactly as passed in, so if the same bitmap is recycled
	 * elsewhere, this holder still points at the recycled bitmap.
	 */
	private Bitmap  mIcon = null;
	/**
	 * Reads back as 0 until setVersionCode is called.
	 */
	private int	mVersionCode = 0;
	private String mVersionName = null;
	
	private String  mSdPath = null;
	private String  mDownlaodpath = null;
	
	
	
	public void setAppName(String mAppName) {
		this.mAppName = mAppName;
	}
	public void setPackageName(String mPackageName) {
		this.mPackageName = mPackageName;
	}
	public void setActivityName(String mActivityName) {
		this.mActivityName = mActivityName;
	}
	public void setIcon(Bitmap mIcon) {
		this.mIcon = mIcon;
	}
	
	public void setVersionCode(int mVersionCode) {
		this.mVersionCode = mVersionCode;
	}
	
	
	
	public void setSdpath(String mSdpath) {
		this.mSdPath = mSdpath;
	}
	public void setDownlaodpath(String mDownlaodpath) {
		this.mDownlaodpath = mDownlaodpath;
	}
	
	public void setVersionName(String mVersionName) {
		this.mVersionName = mVersionName;
	}
	
	public String getAppName() {
		return mAppName;
	}
	public String getPackageName() {
		return mPackageName;
	}
	public String getActivityName() {
		return mActivityName;
	}
	public Bitmap getIcon() {
		return mIcon;
	}


	public int getVersionCode() {
		return mVersionCode;
	}
	public String getSdpath() {
		return mSdPath;
	}
	public String getDownlaodpath() {
		return mDownlaodpath;
	}
	
	
	
	public String getVersionName() {
		return mVersionName;
	}
	
	
	
}
