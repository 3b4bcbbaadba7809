package com.alipay.usertraffic;

/**
 * Stand-in for an outside library class that no package registry serves. Launcher reads only
 * DEBUG, which picks its short test timings; here it is false, so the release timings hold.
 */
public final class UserDefine {
	public static final boolean DEBUG = false;
}
