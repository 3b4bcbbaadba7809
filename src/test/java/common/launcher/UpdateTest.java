/*
 * Exercises the 软件更新 bubble, and the click on an app that is not installed, against two local HTTP
 * servers. One, on port 12508, answers from a catalogue file that each test writes; the other, on
 * port 80, serves APKs from stubs/apk. The chinese package is installed at version 4 for catalogue
 * entries to be compared against. Tests then check the offered list, the ACTION_VIEW intent for
 * the downloaded APK, or the toast that reports each failure.
 */
package common.launcher;

import static com.telvavo.launcher_learn_tv.LauncherDriver.bubble;
import static com.telvavo.launcher_learn_tv.LauncherDriver.click;
import static com.telvavo.launcher_learn_tv.LauncherDriver.dialog;
import static com.telvavo.launcher_learn_tv.LauncherDriver.press;
import static com.telvavo.launcher_learn_tv.LauncherDriver.start;
import static com.telvavo.launcher_learn_tv.LauncherDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Environment;
import android.widget.ListAdapter;

import com.sun.net.httpserver.HttpServer;
import com.telvavo.launcher_learn_tv.Launcher;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.AppFileServer;
import standin.UpdateServer;

/** 软件更新 and the fetching of an app that is not installed, against the stand-in servers. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

	private HttpServer files;
	private HttpServer updates;
	private Path catalogue;

	@Before
	public void setUp() throws Exception {
		files = AppFileServer.start(80, Paths.get("stubs/apk").toAbsolutePath());
		// A fresh temporary file per test. catalogue(...) overwrites it, and the server rereads it
		// on each request, so tests can fill it after setUp.
		catalogue = Files.createTempFile("catalogue", ".tsv");
		updates = UpdateServer.start(12508, catalogue);
		PackageInfo info = new PackageInfo();
		info.packageName = "com.telvavo.learn.chinese";
		info.versionCode = 4;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
	}

	@After
	public void tearDown() {
		files.stop(0);
		updates.stop(0);
	}

	/**
	 * Each line is tab-separated: package, name, versionCode, APK file name.
	 */
	private void catalogue(String... lines) throws Exception {
		Files.write(catalogue, String.join("\n", lines).getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * Polls until the dialog has a list view, then checks its items in order; each item reads as
	 * the name, two spaces and the version in parentheses.
	 */
	private static AlertDialog offered(String... names) throws Exception {
		waitFor(() -> dialog().getListView() != null);
		ListAdapter list = dialog().getListView().getAdapter();
		assertEquals(names.length, list.getCount());
		for (int i = 0; i < names.length; i++)
			assertEquals(names[i], list.getItem(i));
		return dialog();
	}

	/**
	 * The installer intent must point at the file in the external download folder, and that file's
	 * length must equal the served APK's length, so a truncated download fails.
	 */
	private static void assertInstallerOpens(Launcher launcher, String apk) throws Exception {
		waitFor(() -> shadowOf(launcher).peekNextStartedActivity() != null);
		Intent intent = shadowOf(launcher).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		File file = new File(Environment.getExternalStorageDirectory(), "教学软件/DownloadFileService/" + apk);
		assertEquals(Uri.fromFile(file), intent.getData());
		assertEquals(Files.size(Paths.get("stubs/apk", apk)), file.length());
	}

	private static void assertToast(String text) throws Exception {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void updateOffersOnlyNewerVersions() throws Exception {
		// Only the launcher row at version 2 is offered. chinese at 4 equals the installed version
		// and is left out; music at 9 is not installed and is not offered either.
		catalogue("com.telvavo.launcher_learn_tv\t系统软件\t2\tlauncher_learn_tv.apk",
				"com.telvavo.learn.chinese\t语文同步\t4\tenglish.apk",
				"com.telvavo.learn.music\t音乐欣赏\t9\tenglish.apk");
		Launcher launcher = start();
		click(bubble(launcher, "软件更新"));
		press(offered("系统软件  (2)"), AlertDialog.BUTTON_POSITIVE);
		assertInstallerOpens(launcher, "launcher_learn_tv.apk");
	}

	@Test
	public void updateWithAllCurrentSaysSo() throws Exception {
		// Version 1 for the launcher is not newer than the installed version, so nothing is
		// offered and the toast says so.
		catalogue("com.telvavo.launcher_learn_tv\t系统软件\t1\tlauncher_learn_tv.apk");
		click(bubble(start(), "软件更新"));
		assertToast(" 所有应用程序为最新版 ，无最新程序。  ");
	}

	@Test
	public void updateWithTheServerDownReportsTheNetwork() throws Exception {
		// With nothing listening on 12508 the connection fails, and the launcher reports this as a
		// network problem.
		updates.stop(0);
		click(bubble(start(), "软件更新"));
		assertToast("  网络出现异常，请检查网络连接情况！  ");
	}

	@Test
	public void updateWithAServerErrorReportsTheServer() throws Exception {
		updates.stop(0);
		// Replaces the update server with one that answers 500 with no body on every path; the
		// launcher reports this differently from a refused connection.
		updates = HttpServer.create(new InetSocketAddress("127.0.0.1", 12508), 0);
		updates.createContext("/", exchange -> {
			exchange.sendResponseHeaders(500, -1);
			exchange.close();
		});
		updates.start();
		click(bubble(start(), "软件更新"));
		assertToast("  服务器出现异常，请稍后再试！  ");
	}

	@Test
	public void missingAppIsFetchedAndHandedToTheInstaller() throws Exception {
		// The catalogue holds only mb.setup; clicking the uninstalled 正版注册 offers that single
		// entry.
		catalogue("mb.setup\t正版注册\t1\tmb_setup.apk");
		Launcher launcher = start();
		click(bubble(launcher, "正版注册"));
		press(offered("正版注册  (1)"), AlertDialog.BUTTON_POSITIVE);
		assertInstallerOpens(launcher, "mb_setup.apk");
	}

	@Test
	public void appThatTheCatalogueLacksIsReported() throws Exception {
		catalogue("mb.setup\t正版注册\t1\tmb_setup.apk");
		Launcher launcher = start();
		// 英语启蒙 has no catalogue row, so the reply lists no apps and no installer is started.
		click(bubble(launcher, "英语启蒙"));
		assertToast("  服务器上没有该应用程序的相关信息！  ");
		assertNull(shadowOf(launcher).getNextStartedActivity());
	}
}
