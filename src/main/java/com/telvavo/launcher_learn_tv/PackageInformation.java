/*
 * Holds the details of one application entry: display name, package and class, icon, version code,
 * download address, download path, type code and icon drawable name. Callers fill it through
 * setters and read it back through getters. Nothing is checked or derived on the way in or out.
 */
package com.telvavo.launcher_learn_tv;

import android.graphics.drawable.Drawable;

/**
 * 应用属性类
 */
public class PackageInformation {
	private String mAppName;
	private String mPackageName;
	private String mClassName;
	private Drawable mIcon;
	private int mVersionCode;
	private String mHttp;
	/**
	 * Set by setDownlaodpath and returned by getDownlaodpath.
	 */
	private String mDownlaodpath;
	private int mApkType;

	/**
	 * A drawable name stored as given.
	 */
	private String mIconDrawName;
	public void setApkType(int ApkType) {
		mApkType = ApkType;
	}
    public void setIconDrawName(String IconDrawName){
    	mIconDrawName=IconDrawName;
    }
	public void setHttp(String http) {
		mHttp = http;
	}

	/**
	 * These assignments match Java's field defaults; mApkType and mIconDrawName are not set here,
	 * so they start as 0 and null.
	 */
	public PackageInformation() {
		mAppName = null;
		mPackageName = null;
		mClassName = null;
		mIcon = null;
		mVersionCode = 0;
		mHttp = null;
		mDownlaodpath = null;
	}

	public void setClassName(String classname) {
		mClassName = classname;
	}

	public void setAppName(String name) {
		mAppName = name;
	}

	public void setPackageName(String packagename) {
		mPackageName = packagename;
	}

	public void setIcon(Drawable drawable) {
		mIcon = drawable;
	}

	/**
	 * Stores any int without checks; the constructor starts it at 0.
	 */
	public void setVersionCode(int versioncode) {
		mVersionCode = versioncode;
	}

	public String getAppName() {
		return mAppName;
	}

	public String getPackageName() {
		return mPackageName;
	}

	public Drawable getIcon() {
		return mIcon;

	}

	public int getVersionCode() {
		return mVersionCode;
	}

	public String getClassName() {
		return mClassName;
	}

	public String getHttp() {
		return mHttp;
	}
   public String getIconDrawName(){
	   return mIconDrawName;
   }
	public int getApkType(){
		return mApkType;
		
	}
	public void setDownlaodpath(String path) {
		mDownlaodpath = path;
	}

	public String getDownlaodpath() {
		return mDownlaodpath;
		
	}

}
