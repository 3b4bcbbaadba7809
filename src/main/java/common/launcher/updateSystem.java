package common.launcher;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;

import com.telvavo.launcher_learn_tv.Launcher;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Asks the update server which of the launcher's apps have a newer version, or for one app that
 * is not installed, offers them, downloads the chosen APKs from the file server into
 * <storage>/教学软件/DownloadFileService and opens the installer for each.
 */
public class updateSystem {

	public static final String MAP_PACKAGE_NAME = "package_name";
	public static final String MAP_APP_NAME = "app_name";
	public static final String MAP_ICON = "icon";

	/** True whenever no server query is running. */
	public volatile boolean mConnectOver = true;

	private Launcher mLauncher;
	private List<Map<String, Object>> mLocalApkList;
	private Handler mHandler = new Handler();

	public updateSystem(Launcher launcher, List<Map<String, Object>> localApkList) {
		mLauncher = launcher;
		mLocalApkList = localApkList;
	}

	public static Map<String, Object> getHashMap(String packageName, String name, Drawable icon) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put(MAP_PACKAGE_NAME, packageName);
		map.put(MAP_APP_NAME, name);
		map.put(MAP_ICON, icon);
		return map;
	}

	/** Offers the newer versions of apps in apkList, or in the launcher's own list when null. */
	public void clickDownloadPro(String appType, List<Map<String, Object>> apkList) {
		StringBuilder packages = new StringBuilder();
		for (Map<String, Object> map : apkList == null ? mLocalApkList : apkList) {
			// The grade switch and the password item have no package.
			if (map.get(MAP_PACKAGE_NAME) == null)
				continue;
			if (packages.length() > 0)
				packages.append(',');
			packages.append(map.get(MAP_PACKAGE_NAME));
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("type", appType);
		params.put("packages", packages.toString());
		query(UrlConfig.ACTION_GET_UPDATELIST, params, true);
	}

	public void askDownloadApk(String packageName) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("packageName", packageName);
		query(UrlConfig.ACTION_GET_SINGLEAPP, params, false);
	}

	private void query(final String url, final Map<String, String> params, final boolean update) {
		mConnectOver = false;
		mLauncher.createWaitDialog();
		new Thread() {
			public void run() {
				final List<JSONObject> apps = new ArrayList<JSONObject>();
				int message = answer(HttpClientUtil.postRequest(url, params), update, apps);
				mConnectOver = true;
				if (message != 0) {
					mLauncher.mHandler.sendEmptyMessage(message);
					return;
				}
				mLauncher.mHandler.sendEmptyMessage(2);
				mHandler.post(new Runnable() {
					public void run() {
						offer(apps, update ? "发现新版本" : "下载应用");
					}
				});
			}
		}.start();
	}

	/**
	 * Fills apps with what the reply offers and returns 0, or returns the launcher's message for
	 * why there is nothing: 4 server error, 5 network error, 7 no such app, 12 all up to date.
	 */
	private int answer(String result, boolean update, List<JSONObject> apps) {
		if (HttpClientUtil.TIME_OUT.equals(result) || HttpClientUtil.SOCKET_ERROR.equals(result)
				|| HttpClientUtil.CLIENT_ERROR.equals(result) || HttpClientUtil.IO_ERROR.equals(result))
			return 5;
		if (result == null)
			return 4;
		// SERVER_ERROR, HTTP_ERROR and any other reply that is not the list are server errors.
		try {
			JSONArray list = new JSONObject(result).getJSONArray("apps");
			for (int i = 0; i < list.length(); i++) {
				JSONObject app = list.getJSONObject(i);
				if (!update || app.getInt("versionCode") > installedVersion(app.getString("packageName")))
					apps.add(app);
			}
		} catch (JSONException e) {
			return 4;
		}
		if (apps.isEmpty())
			return update ? 12 : 7;
		return 0;
	}

	/** The installed versionCode; an app that is not installed has none to update, so none beats it. */
	private int installedVersion(String packageName) {
		try {
			return mLauncher.getPackageManager().getPackageInfo(packageName, 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return Integer.MAX_VALUE;
		}
	}

	private void offer(final List<JSONObject> apps, String title) {
		final String[] names = new String[apps.size()];
		final boolean[] checked = new boolean[apps.size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = apps.get(i).optString("name") + "  (" + apps.get(i).optInt("versionCode") + ")";
			checked[i] = true;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(mLauncher);
		builder.setTitle(title);
		builder.setMultiChoiceItems(names, checked, new DialogInterface.OnMultiChoiceClickListener() {
			public void onClick(DialogInterface dialog, int which, boolean isChecked) {
				checked[which] = isChecked;
			}
		});
		builder.setPositiveButton("下  载", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				for (int i = 0; i < names.length; i++) {
					if (checked[i])
						downloadApk(apps.get(i).optString("name"), apps.get(i).optString("apk"));
				}
			}
		});
		builder.setNegativeButton("取  消", null);
		builder.show();
	}

	private void downloadApk(String name, final String apkFile) {
		final String url = String.format(DefaultIntent.APP_WXSERVER_URL,
				DefaultIntent.APP_WXSERVER_DATA_PATH + "/" + apkFile);
		final File dest = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
				+ DefaultIntent.DOWNLOAD_PATH, apkFile);
		final ProgressDialog progress = DownloadAppData.createProgressDialog(mLauncher, name);
		new Thread() {
			public void run() {
				final boolean ok = DownloadAppData.download(url, dest, progress, mHandler);
				mHandler.post(new Runnable() {
					public void run() {
						progress.dismiss();
						if (!ok) {
							mLauncher.mHandler.sendEmptyMessage(3);
							return;
						}
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setDataAndType(Uri.fromFile(dest), "application/vnd.android.package-archive");
						mLauncher.startActivity(intent);
					}
				});
			}
		}.start();
	}
}
