/*
 * Starts the setup service from an intent resolved through the package manager, with username and
 * password extras, then inspects the notes provider, broadcasts and the Launcher. Two tests store
 * notes and check their effect. Two send credentials that the remote MySQL database refuses, and
 * count server connections around the attempt. One checks that the launcher's wait dialog closes
 * on the registration broadcast.
 */
package common.launcher;

import static com.telvavo.launcher_learn_tv.LauncherDriver.dialog;
import static com.telvavo.launcher_learn_tv.LauncherDriver.idle;
import static com.telvavo.launcher_learn_tv.LauncherDriver.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;

import com.telvavo.launcher_learn_tv.Launcher;
import com.telvavo.launcher_learn_tv.NotePad;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The registration service, started as Android starts it, against the database's stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SetupServiceTest {

	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * The resolveService assert proves the action resolves to setup before the service is built.
	 * startCommand(0, 1) passes no flags and start id 1.
	 */
	private setup startSetup(String action, String username, String password) {
		Intent intent = new Intent(action).setPackage(app.getPackageName());
		assertEquals(setup.class.getName(), app.getPackageManager().resolveService(intent, 0).serviceInfo.name);
		intent.putExtra("username", username).putExtra("password", password);
		return Robolectric.buildService(setup.class, intent).create().startCommand(0, 1).get();
	}

	/**
	 * Joins every note as title=note; in the order the provider returns them; an empty store gives
	 * "".
	 */
	private String notes() {
		StringBuilder notes = new StringBuilder();
		try (Cursor cursor = app.getContentResolver().query(NotePad.Notes.CONTENT_URI,
				new String[] { "title", "note" }, null, null, null)) {
			while (cursor.moveToNext())
				notes.append(cursor.getString(0)).append('=').append(cursor.getString(1)).append(';');
		}
		return notes.toString();
	}

	@Test
	public void screenHeightNoteSizesTheNextLauncher() {
		startSetup(setup.ACTION, "屏幕高度", "900");
		assertEquals("屏幕高度=900;", notes());
		start();
		// The launcher's ratio is the stored height over 768: 900 / 768 = 1.171875.
		assertEquals(900 / 768f, Launcher.herryRatio, 0.0001f);
	}

	@Test
	public void cameraNoteReplacesTheEarlierOne() {
		// Both actions reach setup. The second note for the same title leaves a single row, valued
		// 2.
		startSetup("common.launcher.setup", "摄像头", "1");
		startSetup(setup.ACTION, "摄像头", "2");
		assertEquals("摄像头=2;", notes());
	}

	/**
	 * Reads MySQL's global Connections counter, which rises for each connection opened, this one
	 * included. Column 2 of the row holds the count.
	 */
	private static int connections() throws Exception {
		try (Connection conn = DriverManager.getConnection(
				"jdbc:mysql://db.launcher.example:3306/vdata?user=USER&password=PASSWORD");
				ResultSet rs = conn.createStatement().executeQuery("SHOW GLOBAL STATUS LIKE 'Connections'")) {
			rs.next();
			return rs.getInt(2);
		}
	}

	private void assertRefused(String username, String password) throws Exception {
		int before = connections();
		setup service = startSetup(setup.ACTION, username, password);
		// Waits up to 30 s for the service's login thread, then drains the main looper so that any
		// posted results run before the checks.
		service.loginThread.join(30000);
		idle();
		// The service's own connection, besides the two that count them.
		assertTrue(connections() - before >= 2);
		assertEquals("", notes());
		assertTrue(shadowOf(app).getBroadcastIntents().isEmpty());
		// A refusal stores no note, sends no broadcast and leaves the service running.
		assertFalse(shadowOf(service).isStoppedBySelf());
	}

	@Test
	public void accountIsRefusedByTheDatabase() throws Exception {
		assertRefused("albb1", "albb1");
	}

	@Test
	public void emptyFieldsTryTheWifiAndAreRefused() throws Exception {
		// Empty credentials go through the same refusal checks as a wrong account.
		assertRefused("", "");
	}

	@Test
	public void registrationBroadcastClosesTheWaitDialog() {
		Launcher launcher = start();
		launcher.createRegisterWaitDialog("正在注册，请稍候");
		assertTrue(dialog().isShowing());
		// The launcher dismisses the dialog on receiving this action with TAG 0, once idle() runs
		// the looper.
		app.sendBroadcast(new Intent("com.telvavo.action.broadcast").putExtra("TAG", 0));
		idle();
		assertFalse(dialog().isShowing());
	}
}
