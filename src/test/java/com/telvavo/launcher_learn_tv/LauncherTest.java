/*
 * Robolectric tests that drive a real Launcher activity through LauncherDriver and check what a
 * user would see. They cover the two workspace pages and their icons, the page index and the
 * remote's keys, the grade switch, the parent password dialogs, starting or installing an app, and
 * leaving. Screen size comes from notes inserted before start(). The grade and the password carry
 * over into a second start() within the same test. Launches are checked through the shadow's
 * record of started activities, not by running them.
 */
package com.telvavo.launcher_learn_tv;

import static com.telvavo.launcher_learn_tv.LauncherDriver.bubble;
import static com.telvavo.launcher_learn_tv.LauncherDriver.click;
import static com.telvavo.launcher_learn_tv.LauncherDriver.dialog;
import static com.telvavo.launcher_learn_tv.LauncherDriver.idle;
import static com.telvavo.launcher_learn_tv.LauncherDriver.press;
import static com.telvavo.launcher_learn_tv.LauncherDriver.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

	/**
	 * The page title shown in the content_name view.
	 */
	private static String title(Launcher launcher) {
		return ((TextView) launcher.findViewById(R.id.content_name)).getText().toString();
	}

	/**
	 * Checks the current page and title. For each page it also checks that the selected mark is
	 * visible, and the plain mark invisible, only on the current page.
	 */
	private static void assertPage(Launcher launcher, int page, String title) {
		Workspace workspace = launcher.findViewById(R.id.workspace);
		assertEquals(page, workspace.getCurrentScreen());
		assertEquals(title, title(launcher));
		for (int i = 0; i < workspace.getChildCount(); i++) {
			assertEquals(i == page, launcher.findViewById(Launcher.PAGE_SEL_ID + i).getVisibility() == View.VISIBLE);
			assertEquals(i == page, launcher.findViewById(Launcher.PAGE_ID + i).getVisibility() == View.INVISIBLE);
		}
	}

	/**
	 * Registers the package with Robolectric's package manager so that the launcher finds it
	 * installed.
	 */
	private static void install(String packageName) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
	}

	@Test
	public void homeScreenShowsFirstPageHotseatDockAndMenu() {
		Launcher launcher = start();
		Workspace workspace = launcher.findViewById(R.id.workspace);
		assertEquals(2, workspace.getChildCount());
		assertPage(launcher, 0, "小学同步");
		BubbleTextView first = bubble(workspace.getChildAt(0), "语文同步");
		BubbleTextView second = bubble(workspace.getChildAt(0), "数学乐园");
		assertTrue(first.isShown() && first.getIcon() != null);
		// 1280x720: columns from x 60 with the spare width shared out, rows from y 104 scaled.
		assertEquals(60, first.getLeft());
		// 262 follows from CellLayout's x0 + 1 * (cell width + gap) for this cell size and a 1280
		// width.
		assertEquals(262, second.getLeft());
		// Row positions are scaled by 720/768: 104 * 720 / 768 = 97.5, which the int cast cuts to
		// 97.
		assertEquals((int) (104 * 720 / 768f), first.getTop());
		assertNotNull(bubble(launcher.findViewById(R.id.hotlayout), "切换年级"));
		assertNotNull(bubble(launcher.findViewById(R.id.hotlayout), "家长设置"));
		assertEquals(1, ((android.view.ViewGroup) launcher.findViewById(R.id.dock_bar)).getChildCount());
		View menu = launcher.findViewById(R.id.Menu_Button);
		assertTrue(bubble(menu, "软件更新").isShown());
		assertTrue(bubble(menu, "正版注册").isShown());
		assertTrue(launcher.findViewById(Launcher.MENU_ID).isShown());
	}

	@Test
	public void screenSizeNotesOverrideTheDisplay() {
		ContentValues values = new ContentValues();
		values.put("title", "屏幕宽度");
		values.put("note", "1920");
		// Notes inserted before start() are read while the launcher starts.
		RuntimeEnvironment.getApplication().getContentResolver().insert(NotePad.Notes.CONTENT_URI, values);
		values.put("title", "屏幕高度");
		values.put("note", "1152");
		RuntimeEnvironment.getApplication().getContentResolver().insert(NotePad.Notes.CONTENT_URI, values);
		start();
		// Both ratios are 1.5, which is both 1920/1280 and 1152/768.
		assertEquals(1.5f, Launcher.herryWidthRatio, 0.0001f);
		assertEquals(1.5f, Launcher.herryRatio, 0.0001f);
	}

	@Test
	public void pageIndexAndRemoteKeysChangePage() {
		Launcher launcher = start();
		// Clicking a page-index mark jumps straight to that page and changes the title.
		launcher.findViewById(Launcher.PAGE_ID + 1).performClick();
		assertPage(launcher, 1, "趣味学习");
		launcher.findViewById(Launcher.PAGE_ID).performClick();
		assertPage(launcher, 0, "小学同步");

		// An icon without a focus flag moves the focus along the page, not the page.
		pressKey(launcher, "语文同步", KeyEvent.KEYCODE_DPAD_RIGHT);
		assertPage(launcher, 0, "小学同步");
		// This icon does carry such a flag, so DPAD_RIGHT turns the page; the next key turns back
		// from the second page's icon.
		pressKey(launcher, "古诗词", KeyEvent.KEYCODE_DPAD_RIGHT);
		assertPage(launcher, 1, "趣味学习");
		pressKey(launcher, "趣味拼音", KeyEvent.KEYCODE_DPAD_LEFT);
		assertPage(launcher, 0, "小学同步");
	}

	/** The remote's key on a focused icon; Robolectric's activity reports the focus it is told. */
	private static void pressKey(Launcher launcher, String icon, int keyCode) {
		BubbleTextView bubble = bubble(launcher, icon);
		assertTrue(bubble.requestFocus());
		shadowOf(launcher).setCurrentFocus(bubble);
		launcher.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
	}

	@Test
	public void gradeItemSwitchesGradeAndIsRemembered() {
		Launcher launcher = start();
		// The grade item replaces the first page's icons and title with the other grade's set.
		click(bubble(launcher, "切换年级"));
		assertPage(launcher, 0, "中学同步");
		assertNotNull(bubble(launcher, "语文阅读"));
		assertNull(bubble(launcher, "语文同步"));

		// A fresh activity shows the grade that the first one saved, and the item then switches
		// back.
		Launcher next = start();
		assertEquals("中学同步", title(next));
		click(bubble(next, "切换年级"));
		assertEquals("小学同步", title(next));
	}

	private static AlertDialog enter(String password) {
		AlertDialog dialog = dialog();
		assertTrue(dialog.isShowing());
		// The dialog's custom view is a LinearLayout whose first child is the password field.
		EditText field = (EditText) ((LinearLayout) shadowOf(dialog).getView()).getChildAt(0);
		field.setText(password);
		return dialog;
	}

	@Test
	public void passwordItemSetsThenChecksThePassword() {
		Launcher launcher = start();
		BubbleTextView item = bubble(launcher, "家长设置");
		click(item);
		AlertDialog register = enter("1234");
		// With no password stored yet, the first entry sets it and closes the dialog.
		press(register, AlertDialog.BUTTON_POSITIVE);
		assertFalse(register.isShowing());

		// A wrong password only shows a toast: nothing starts and the dialog stays open for
		// another try.
		press(enter("0000"), AlertDialog.BUTTON_POSITIVE);
		assertEquals("你输入的密码有误,请重新输入！", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(launcher).getNextStartedActivity());
		assertTrue(dialog().isShowing());

		// The right password starts the platform's stock launcher component.
		press(enter("1234"), AlertDialog.BUTTON_POSITIVE);
		assertEquals(new ComponentName("com.android.launcher", "com.android.launcher2.Launcher"),
				shadowOf(launcher).getNextStartedActivity().getComponent());

		// Changing it needs the old password first.
		click(item);
		AlertDialog landing = enter("9999");
		// The neutral button begins a password change, but a wrong old password only brings up a
		// toast.
		press(landing, AlertDialog.BUTTON_NEUTRAL);
		assertEquals("请输入原密码后,在修改密码！", ShadowToast.getTextOfLatestToast());
		press(enter("1234"), AlertDialog.BUTTON_NEUTRAL);
		// The right old password opens a new dialog for the new password. After that the old one
		// is refused and the new one accepted.
		assertTrue(dialog() != landing && dialog().isShowing());
		press(enter("5678"), AlertDialog.BUTTON_POSITIVE);
		press(enter("1234"), AlertDialog.BUTTON_POSITIVE);
		assertNull(shadowOf(launcher).getNextStartedActivity());
		press(enter("5678"), AlertDialog.BUTTON_POSITIVE);
		assertNotNull(shadowOf(launcher).getNextStartedActivity());
	}

	@Test
	public void builtInCodeNeitherOpensTheLockNorClearsThePassword() {
		Launcher launcher = start();
		click(bubble(launcher, "家长设置"));
		press(enter("1234"), AlertDialog.BUTTON_POSITIVE);
		// The built-in code is treated like any other wrong password.
		press(enter("subor888"), AlertDialog.BUTTON_POSITIVE);
		assertEquals("你输入的密码有误,请重新输入！", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(launcher).getNextStartedActivity());
		// An empty entry neither opens the lock nor replaces the stored password, which still
		// works afterwards.
		press(enter(""), AlertDialog.BUTTON_POSITIVE);
		assertNull(shadowOf(launcher).getNextStartedActivity());
		press(enter("1234"), AlertDialog.BUTTON_POSITIVE);
		assertNotNull(shadowOf(launcher).getNextStartedActivity());
	}

	@Test
	public void installedAppStarts() {
		// Installed before start() so that the package is already present when the launcher runs.
		install("com.telvavo.learn.chinese");
		Launcher launcher = start();
		click(bubble(launcher, "语文同步"));
		// The launch intent carries the package name as its action.
		assertEquals("com.telvavo.learn.chinese", shadowOf(launcher).getNextStartedActivity().getAction());
	}

	@Test
	public void apkInStorageOpensTheInstaller() throws Exception {
		// This is the same folder that updateSystem downloads APKs into. An app that is not
		// installed but has its APK here opens the installer on that file.
		File folder = new File(Environment.getExternalStorageDirectory(), "教学软件/DownloadFileService");
		folder.mkdirs();
		File apk = new File(folder, "english.apk");
		// The stub APK path is relative to the directory the tests run from.
		Files.copy(Paths.get("stubs/apk/english.apk"), apk.toPath());
		Launcher launcher = start();
		click(bubble(launcher, "英语启蒙"));
		Intent intent = shadowOf(launcher).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(Uri.fromFile(apk), intent.getData());
		assertEquals("application/vnd.android.package-archive", intent.getType());
	}

	@Test
	public void exitButtonAndBackFinish() {
		Launcher launcher = start();
		// The MENU_ID view acts as an exit button and finishes the activity, as the back key does.
		click(launcher.findViewById(Launcher.MENU_ID));
		assertTrue(launcher.isFinishing());

		Launcher other = start();
		other.onBackPressed();
		assertTrue(other.isFinishing());
	}
}
