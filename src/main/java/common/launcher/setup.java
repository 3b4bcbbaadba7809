/*
 * Runs device registration as a started Android service, checking a local notes provider first and
 * a remote MySQL database when needed, then reporting the outcome by broadcast. onCreate derives a
 * device UUID and queries the provider for a row titled with that UUID encrypted, storing the
 * cursor in the shared NotePadProvider.cur. onStart either stores a numeric setting or, if
 * CheckNote finds no non-trial registration, starts a worker thread that runs FindSetUp and then
 * sqlCon. The worker posts result codes to mHandler, which rewrites the local notes through
 * SysEnCrypt and broadcasts a TAG value. FindSetUp opens conn and stmt and sets SetupId and
 * permissions, and sqlCon reads all four afterwards.
 */
package common.launcher;

import android.app.Service;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.mysql.jdbc.Connection;
import com.mysql.jdbc.Statement;
import com.telvavo.launcher_learn_tv.NotePad;
import com.telvavo.launcher_learn_tv.NotePadProvider;
import com.telvavo.launcher_learn_tv.SimpleCrypto;

import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.UUID;

public class setup extends Service {

	public final static String ACTION = "mb.setup.setup";
	private final static String TAG = "Setup";
	Thread loginThread = null;
	private String userName;
	private String password;
	/**
	 * 0 looks up the users table with the supplied credentials; 1 looks up the wifi table with the
	 * network's SSID and BSSID.
	 */
	int mode = 0;
	/**
	 * Set once in onCreate and used as the plaintext whose encrypted form titles this device's
	 * registration row.
	 */
	static String Uuid;
	String encrypt = "";
	/**
	 * Filled from the remote setup, users or wifi row, then stored encrypted under the "权限" title
	 * by SysEnCrypt.
	 */
	String permissions = "";
	/**
	 * Opened by FindSetUp and left open so that sqlCon on the same worker thread reuses them.
	 */
	Connection conn = null;
	Statement stmt = null;
	/**
	 * Id of the remote setup row matching this device's hardware id, or 0 when none matched;
	 * FindSetUp resets it before each lookup.
	 */
	int SetupId;
	/**
	 * Candidate storage mount points; SysEnCrypt writes each one as a separate "路径" note.
	 */
	public static final String[] all_sd_path = { "/mnt/sdcard", "/mnt/external_sd", "/mnt/sdcard2", "/storage/sdcard1",
			"/sdcard", "/mnt/extSdCard", "/mnt/sdcard/external_sd", "/mnt/external1", "/mnt/sdcard-ext",
			"/sdcard/_ExternalSD", "/sdcard2", "/mnt/ext_card", "/storage/extSdCard", "/emmc", "/sdcard/external_sd",
			"/mnt/emmc", "/storage/sdcard0", "/mnt/sdcard/external_storage/sdcard1", "/mnt/extsd",
			"/mnt/sdcard/external_sdcard", "/mnt/local", "/mnt/sd-ext", "/mnt/udisk", "/mnt/sdcardEx" };
	/**
	 * Owner level from the last users row AdmisqlCon examined.
	 */
	int admi = 0;

	@Override
	public IBinder onBind(Intent intent) {
		Log.v(TAG, "SetuponBind");
		// Returning null makes the service start-only; clients cannot bind to it.
		return null;
	}

	@Override
	public void onCreate() {
		Log.v(TAG, "SetuponCreate");
		// Uuid must be set before Get_Cursour, which encrypts it to build the lookup query.
		Uuid = getUUID(this);
		Get_Cursour();

		super.onCreate();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		// Callers must supply both "username" and "password" extras, since userName is
		// dereferenced immediately.
		Bundle bundle = intent.getExtras();
		userName = bundle.getString("username");
		password = bundle.getString("password");
		// Two reserved usernames carry a numeric setting in the password field; for example
		// username "屏幕高度" with password "720" stores the note "720" under that title. A
		// non-numeric password throws NumberFormatException here.
		if (userName.equals("摄像头")) {
			SetScreenCamera(Integer.parseInt(password));
			mHandler.sendMessage(mHandler.obtainMessage(104));

		} else if (userName.equals("屏幕高度")) {
			SetScreenHeight(Integer.parseInt(password));
			mHandler.sendMessage(mHandler.obtainMessage(104));
		} else {
			try {
				// When a non-trial local registration exists, only the "already registered" code
				// is posted. Otherwise the JDBC work runs on a separate thread because it blocks.
				if (!CheckNote()) {
					Log.v(TAG, "new Thread");
					loginThread = new Thread(new LoginFailureHandler());
					Log.v(TAG, "Thread start");
					loginThread.start();
				} else {
					mHandler.sendMessage(mHandler.obtainMessage(101));
				}
			} catch (Exception exception) {
				exception.printStackTrace();
			}

		}

		super.onStart(intent, startId);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		// The default implementation calls onStart, which is where every request is handled.
		return super.onStartCommand(intent, flags, startId);

	}

	/**
	 * Rebuilds the local registration notes: the encrypted-UUID marker that Get_Cursour finds, the
	 * encrypted permissions, and 25 path rows (24 fixed paths plus the real external storage
	 * path).
	 */
	private void SysEnCrypt() {
		// The two setting rows are excluded so camera and screen height survive re-registration.
		getContentResolver().delete(NotePad.Notes.CONTENT_URI, "title!='屏幕高度' and title!='摄像头'", null);
		ContentValues values = new ContentValues();
		try {
			encrypt = SimpleCrypto.encrypt("mb", Uuid);
		} catch (Exception e) {
			e.printStackTrace();
		}
		values.put("title", encrypt);
		values.put("note", "" + Environment.getExternalStorageDirectory());
		getContentResolver().insert(NotePad.Notes.CONTENT_URI, values);
		// The same ContentValues object is reused, so each later insert only replaces title and
		// note.
		values.put("title", "权限");
		String p = null;
		// With null permissions, p stays null and a null note is stored, which Istryto treats as
		// not a trial.
		if (permissions != null) {
			try {
				p = SimpleCrypto.encrypt("mb", permissions);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		values.put("note", p);
		getContentResolver().insert(NotePad.Notes.CONTENT_URI, values);

		values.put("title", "路径");
		for (int i = 0; i < all_sd_path.length; i++) {
			values.put("note", all_sd_path[i]);
			getContentResolver().insert(NotePad.Notes.CONTENT_URI, values);
		}
		values.put("note", Environment.getExternalStorageDirectory().getAbsolutePath());
		getContentResolver().insert(NotePad.Notes.CONTENT_URI, values);
	}

	private void SetScreenCamera(int camera) {
		// Delete-then-insert keeps at most one row for this title.
		getContentResolver().delete(NotePad.Notes.CONTENT_URI, "title='摄像头'", null);
		ContentValues values = new ContentValues();
		values.put("title", "摄像头");
		values.put("note", String.valueOf(camera));
		getContentResolver().insert(NotePad.Notes.CONTENT_URI, values);
	}

	private void SetScreenHeight(int ScreenHeight) {
		// Same delete-then-insert pattern, so only the latest height is kept.
		getContentResolver().delete(NotePad.Notes.CONTENT_URI, "title='屏幕高度'", null);
		ContentValues values = new ContentValues();
		values.put("title", "屏幕高度");
		values.put("note", String.valueOf(ScreenHeight));
		getContentResolver().insert(NotePad.Notes.CONTENT_URI, values);
	}

	/**
	 * Builds a UUID from string hashes: the androidId hash forms the high 64 bits, the device id
	 * hash shifted left 32 bits is OR-ed with the SIM serial hash for the low 64. Concatenating
	 * with "" turns a null value into the text "null" instead of throwing.
	 */
	public String getUUID(Context context) {
		final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

		final String tmDevice, tmSerial, androidId;
		tmDevice = "" + tm.getDeviceId();
		tmSerial = "" + tm.getSimSerialNumber();
		androidId = "" + Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		UUID deviceUuid = new UUID(androidId.hashCode(), ((long) tmDevice.hashCode() << 32) | tmSerial.hashCode());
		String deviceId = deviceUuid.toString();
		return deviceId;
	}

	/**
	 * Returns the Wi-Fi MAC address, falling back to the telephony device id when it is null; the
	 * result is the name key of the remote setup table.
	 */
	public String getID(Context context) {
		WifiManager wifi_service = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiinfo = wifi_service.getConnectionInfo();
		String id = wifiinfo.getMacAddress();
		if (id == null)
			id = ((TelephonyManager) getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
		return id;
	}

	/**
	 * Depends on NotePadProvider.cur having been set by Get_Cursour in onCreate. Returns true only
	 * when the encrypted-UUID row exists and the stored permissions are not a trial.
	 */
	private boolean CheckNote() {

		boolean ret;
		ret = NotePadProvider.cur.moveToFirst();
		if (ret)
			if (Istryto())
				ret = false;
		return ret;
	}

	void Get_Cursour() {
		String[] projection0 = new String[] { "title", "note" };
		try {
			encrypt = SimpleCrypto.encrypt("mb", Uuid);
		} catch (Exception e) {
			e.printStackTrace();
		}
		NotePadProvider.cur = getContentResolver().query(NotePad.Notes.CONTENT_URI, projection0,
				"title=?", new String[] { encrypt }, null);
	}

	/**
	 * Reads the first "权限" row, decrypts its note with the same key used by SysEnCrypt, and
	 * reports whether it contains "试用".
	 */
	boolean Istryto() {
		String[] projection0 = new String[] { "title", "note" };
		String note = null;
		Cursor cur = null;
		try {
			encrypt = SimpleCrypto.encrypt("mb", Uuid);
		} catch (Exception e) {
			e.printStackTrace();
		}
		cur = getContentResolver().query(NotePad.Notes.CONTENT_URI, projection0,
				"title=?", new String[] { "权限" }, null);
		if (cur.moveToFirst()) {
			note = cur.getString(cur.getColumnIndex("note"));
			if (note != null) {
				try {
					note = SimpleCrypto.decrypt("mb", note);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (note.contains("试用")) {
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * Posts 102 when AdmisqlCon finds a qualifying users row, otherwise 103.
	 */
	class AdmiHandler implements Runnable {
		public void run() {
			if (AdmisqlCon()) {
				mHandler.sendMessage(mHandler.obtainMessage(102));
			} else {
				mHandler.sendMessage(mHandler.obtainMessage(103));
			}
		}
	}

	/**
	 * Tries to restore an existing device registration first (posting 105). Only if that fails
	 * does it pick a credential mode and register through sqlCon, posting 100 on success. A failed
	 * registration posts nothing.
	 */
	class LoginFailureHandler implements Runnable {
		public void run() {
			if (FindSetUp()) {
				mHandler.sendMessage(mHandler.obtainMessage(105));
			} else {
				// Both strings must be non-empty for account login; otherwise the Wi-Fi identity
				// replaces them.
				if (userName.length() != 0 && password.length() != 0) {
					mode = 0;
				} else {
					// without credentials, the connected wifi network is used instead
					WifiManager wifi_service = (WifiManager) getSystemService(Context.WIFI_SERVICE);
					WifiInfo wifiinfo = wifi_service.getConnectionInfo();
					// SSID and BSSID become the name and pwd values matched against the wifi table
					// in sqlCon.
					userName = wifiinfo.getSSID();
					password = wifiinfo.getBSSID();
					mode = 1;
				}

				if (sqlCon()) {
					mHandler.sendMessage(mHandler.obtainMessage(100));
				}
			}
		}
	}

	/**
	 * Parses the string form of the SDK level and returns 0 if it is not numeric.
	 */
	int getAndroidSDKVersion() {
		int version = 0;
		try {
			version = Integer.valueOf(Build.VERSION.SDK);
		} catch (NumberFormatException e) {
		}
		return version;
	}

	/**
	 * Returns true only when a matching account with remaining activations is found and every
	 * follow-up update affects a row.
	 */
	private boolean sqlCon() {
		try {
			Class.forName("com.mysql.jdbc.Driver");
		} catch (Exception sqle) {
			sqle.printStackTrace();
		}
		boolean ret = false;
		try {
			String url = "jdbc:mysql://db.launcher.example:3306/vdata?user=USER&password=PASSWORD";
			if (conn == null)
				conn = (Connection) DriverManager.getConnection(url);
			if (stmt == null)
				stmt = (Statement) conn.createStatement(ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_UPDATABLE);

			PreparedStatement query;
			int count = 0;
			int id = 0;
			if (mode == 0) {
				query = conn.prepareStatement("select * from users where name = ? and  pwd = ?");

			} else {
				query = conn.prepareStatement("select * from wifi  where name = ? and  pwd = ?");
			}
			query.setString(1, userName);
			query.setString(2, password);
			ResultSet rs = query.executeQuery();
			// The first row with a nonzero count wins, and its count is reduced by one for writing
			// back; for example count 5 becomes 4. Rows with count 0 are skipped, so an exhausted
			// account yields false.
			while (rs.next()) {

				if (rs.getInt("count") != 0) {
					count = rs.getInt("count") - 1;
					id = rs.getInt("id");
					permissions = rs.getString("permissions");
					ret = true;
					break;
				}

			}

			if (ret) {
				// Trial permissions skip every setup-table write and go straight to decrementing
				// the account counter.
				if (permissions == null || !permissions.contains("试用")) {
					ret = false;
					DateFormat fmtDateAndTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					Calendar now = Calendar.getInstance();
					String datetime = "" + fmtDateAndTime.format(now.getTime());
					// With no existing setup row a new one is inserted with max 8 and count 0;
					// otherwise the existing row's count is reset to 0 and its details refreshed.
					if (SetupId == 0) {
						String name = getID(setup.this);
						int vcode = getAndroidSDKVersion();
						PreparedStatement insert = conn.prepareStatement(
								"insert into setup(name,riqi,newriqi,max,count,usr,sdk,product,permissions) values(?,?,?,8,0,?,?,?,?)");
						insert.setString(1, name);
						insert.setString(2, datetime);
						insert.setString(3, datetime);
						insert.setString(4, userName);
						insert.setString(5, String.valueOf(vcode));
						insert.setString(6, Build.PRODUCT);
						insert.setString(7, permissions);

						if (insert.executeUpdate() != 0)
							ret = true;
						else
							ret = false;
					} else {
						if (stmt.executeUpdate(String.format(
								"update setup set newriqi = '%s', count = '%d' , sdk = '%d' , product = '%s', permissions = '%s'  where id = '%d'",
								datetime, 0, getAndroidSDKVersion(), Build.PRODUCT, permissions,
								SetupId)) != 0)
							ret = true;
					}
				}

				// The result becomes true only if the account's decremented count is written back.
				if (ret) {
					ret = false;
					StringBuffer sql1;
					if (mode == 0) {
						sql1 = new StringBuffer(
								String.format("update users set count = '%d' where id = '%d'", count, id));
					} else {
						sql1 = new StringBuffer(String.format("update  wifi set count = '%d' where id = '%d'", count, id));
					}
					if (stmt.executeUpdate(sql1.toString()) != 0) {
						ret = true;

					}
				}

			}
			rs.close();
			stmt.close();
			conn.close();
		} catch (Exception sqle) {
			sqle.printStackTrace();
		}

		return ret;
	}

	/**
	 * Always opens a fresh connection and statement and leaves both open for sqlCon. If max
	 * exceeds count, the row's count is incremented and true is returned. For example, max 8 and
	 * count 7 becomes 8 and succeeds; the next call fails, sqlCon runs, and with SetupId set it
	 * resets count to 0.
	 */
	private boolean FindSetUp() {
		try {
			Class.forName("com.mysql.jdbc.Driver");
		} catch (Exception sqle) {
			sqle.printStackTrace();
		}
		boolean ret = false;
		SetupId = 0;
		try {
			String url = "jdbc:mysql://db.launcher.example:3306/vdata?user=USER&password=PASSWORD";
			conn = (Connection) DriverManager.getConnection(url);
			stmt = (Statement) conn.createStatement(ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_UPDATABLE);
			StringBuffer sql;
			String mac = getID(this);
			sql = new StringBuffer(String.format("select * from setup where name = '%s'", mac));

			ResultSet rs = stmt.executeQuery(sql.toString());
			DateFormat fmtDateAndTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Calendar now = Calendar.getInstance();
			String datetime = "" + fmtDateAndTime.format(now.getTime());
			if (rs.next()) {
				SetupId = rs.getInt("id");
				int count = rs.getInt("count");
				// SetupId and permissions stay set even when the count check fails, so sqlCon can
				// update this row.
				permissions = rs.getString("permissions");
				if (rs.getInt("max") > count) {
					StringBuffer sql1;
					sql1 = new StringBuffer(
							String.format(
									"update setup set newriqi = '%s',count = '%d', sdk = '%d', product = '%s' where id = '%d'",
									datetime, count + 1, getAndroidSDKVersion(), Build.PRODUCT, SetupId));

					if (stmt.executeUpdate(sql1.toString()) != 0)
						ret = true;
				}
			}
			rs.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * Returns true for the first users row with a nonzero count whose owner value is at least 3.
	 */
	private boolean AdmisqlCon() {
		try {
			Class.forName("com.mysql.jdbc.Driver");
		} catch (Exception sqle) {
			sqle.printStackTrace();
		}
		boolean ret = false;
		try {
			String url = "jdbc:mysql://db.launcher.example:3306/vdata?user=USER&password=PASSWORD";
			if (conn == null)
				conn = (Connection) DriverManager.getConnection(url);
			if (stmt == null)
				stmt = (Statement) conn.createStatement(ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_UPDATABLE);
			PreparedStatement query = conn.prepareStatement("select * from users where name = ? and pwd = ?");
			query.setString(1, userName);
			query.setString(2, password);
			ResultSet rs = query.executeQuery();
			while (rs.next()) {
				if (rs.getInt("count") != 0) {
					admi = rs.getInt("owner");
					if (admi >= 3) {
						ret = true;
						break;
					}
				}
			}

			rs.close();
			stmt.close();
			conn.close();

		} catch (Exception sqle) {
			sqle.printStackTrace();
		}
		return ret;
	}

	/**
	 * Created during field initialisation, so it is bound to the looper of the thread that builds
	 * the service, and the worker's results run there.
	 */
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Intent intent = new Intent();
			Handler userHandler = new Handler();
			// Codes 100 and 105 rewrite the local notes before broadcasting TAG 0 or 2. Code 101
			// broadcasts TAG 1 and leaves the notes as they are.
			switch (msg.what) {
			case 100:// 注册成功
				SysEnCrypt();
				intent.putExtra("TAG", 0);
				intent.setAction("com.telvavo.action.broadcast");
				setup.this.sendBroadcast(intent);
				Log.v(TAG, "注册成功!!!");
				break;
			case 105:// 恢复注册
				SysEnCrypt();
				intent.putExtra("TAG", 2);
				intent.setAction("com.telvavo.action.broadcast");
				setup.this.sendBroadcast(intent);
				Log.v(TAG, "恢复注册!!!");
				break;
			case 101:// 已经注册
				intent.putExtra("TAG", 1);
				intent.setAction("com.telvavo.action.broadcast");
				setup.this.sendBroadcast(intent);
				Log.v(TAG, "已经注册!!!");
				break;

			}

		}
	};

}
