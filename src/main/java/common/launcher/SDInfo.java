package common.launcher;

import android.os.Environment;

import java.io.File;

/**
 * The device's storage: the internal one is the primary external storage directory; the external
 * one is the first removable card that SECONDARY_STORAGE lists and that exists, or null when there
 * is none.
 */
public class SDInfo {

	public static class StorageInfo {
		private final String mPath;

		StorageInfo(String path) {
			mPath = path;
		}

		public String getPath() {
			return mPath;
		}
	}

	private static SDInfo sInstance;

	public static SDInfo getInstance() {
		if (sInstance == null)
			sInstance = new SDInfo();
		return sInstance;
	}

	public StorageInfo getInternalInfo() {
		return new StorageInfo(Environment.getExternalStorageDirectory().getAbsolutePath());
	}

	public StorageInfo getExternalInfo() {
		String secondary = System.getenv("SECONDARY_STORAGE");
		if (secondary != null) {
			for (String path : secondary.split(":")) {
				if (new File(path).isDirectory())
					return new StorageInfo(path);
			}
		}
		return null;
	}
}
