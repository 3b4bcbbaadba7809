/*
 * Drives the launcher's click on the 数学乐园 bubble through each state of that app's data: folder
 * present; zip present; zip whose entry leads out of its folder; zip that cannot be unpacked; zip
 * absent and fetched from the local file server; and zip absent from that server. Each test starts
 * with the data and download folders removed and the math package installed. Tests that confirm
 * the dialog then wait for the launcher's toast text to know that background work has ended.
 */
package common.launcher;

import static com.telvavo.launcher_learn_tv.LauncherDriver.bubble;
import static com.telvavo.launcher_learn_tv.LauncherDriver.click;
import static com.telvavo.launcher_learn_tv.LauncherDriver.dialog;
import static com.telvavo.launcher_learn_tv.LauncherDriver.press;
import static com.telvavo.launcher_learn_tv.LauncherDriver.start;
import static com.telvavo.launcher_learn_tv.LauncherDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.pm.PackageInfo;

import com.sun.net.httpserver.HttpServer;
import com.telvavo.launcher_learn_tv.Launcher;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.AppFileServer;

/** An app item with an sdpath: its data is checked, unpacked or downloaded before it starts. */
@RunWith(RobolectricTestRunner.class)
public class DataPackageTest {

	/**
	 * Every path hangs off ExtractAnt.INTERNAL_STORAGE. data is the folder whose presence lets the
	 * app start at once, and zip is where a download lands and where unpacking reads from.
	 */
	private final File root = new File(ExtractAnt.INTERNAL_STORAGE);
	private final File data = new File(root, "学习数据/数学乐园");
	private final File zip = new File(root, "教学软件/DownloadFileService/math_data.zip");
	private HttpServer files;

	@Before
	public void setUp() throws Exception {
		files = AppFileServer.start(80, Paths.get("stubs/apk").toAbsolutePath());
		deleteAll(new File(root, "学习数据"));
		deleteAll(zip.getParentFile());
		PackageInfo info = new PackageInfo();
		info.packageName = "com.telvavo.learn.math";
		// Registers the math package with Robolectric's package manager; presentDataStartsTheApp
		// expects the launch intent's action to be this package name.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
	}

	@After
	public void tearDown() {
		files.stop(0);
	}

	/**
	 * Children are deleted before their folder, since File.delete removes only empty folders. A
	 * missing path gives null from listFiles, and the final delete then just returns false.
	 */
	private static void deleteAll(File file) {
		File[] children = file.listFiles();
		if (children != null)
			for (File child : children)
				deleteAll(child);
		file.delete();
	}

	private static Launcher clickMath() {
		Launcher launcher = start();
		click(bubble(launcher, "数学乐园"));
		return launcher;
	}

	private static void confirm() {
		AlertDialog ask = dialog();
		assertTrue(ask.isShowing());
		press(ask, AlertDialog.BUTTON_POSITIVE);
	}

	@Test
	public void presentDataStartsTheApp() {
		// mkdirs returns false if the folder already exists, so this also checks that setUp
		// removed it.
		assertTrue(data.mkdirs());
		Launcher launcher = clickMath();
		assertEquals("com.telvavo.learn.math", shadowOf(launcher).getNextStartedActivity().getAction());
	}

	@Test
	public void presentZipIsUnpackedAfterAsking() throws Exception {
		zip.getParentFile().mkdirs();
		Files.copy(Paths.get("stubs/apk/math_data.zip"), zip.toPath());
		Launcher launcher = clickMath();
		// With only the zip present, the click asks first instead of starting the app.
		assertEquals(null, shadowOf(launcher).getNextStartedActivity());
		confirm();
		// Unpacking runs off the main thread, so the test polls for the exact completion toast,
		// surrounding spaces included, before looking at files.
		waitFor(() -> " 数据包解压完成 ".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(new File(data, "第一课.txt").isFile());
		click(bubble(launcher, "数学乐园"));
		assertEquals("com.telvavo.learn.math", shadowOf(launcher).getNextStartedActivity().getAction());
	}

	@Test
	public void zipEntryOutsideTheTargetIsRefused() throws Exception {
		zip.getParentFile().mkdirs();
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
			// The entry's name leads out of the folder it would be unpacked into; the launcher
			// must end in its error toast and write nothing outside.
			out.putNextEntry(new ZipEntry("../escaped.txt"));
			out.write(1);
		}
		clickMath();
		confirm();
		waitFor(() -> "  数据包解压出错!  ".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(new File(root.getParentFile(), "escaped.txt").exists());
	}

	/** A file where the package's folder goes: the entry can't be written, and the zip is let go. */
	@Test
	public void zipThatCannotBeWrittenIsClosed() throws Exception {
		zip.getParentFile().mkdirs();
		Files.copy(Paths.get("stubs/apk/math_data.zip"), zip.toPath());
		assertTrue(new File(root, "学习数据").createNewFile());
		clickMath();
		confirm();
		waitFor(() -> "  数据包不存在!  ".equals(ShadowToast.getTextOfLatestToast()));
		// toRealPath resolves links, so the path compares equal to the targets that /proc/self/fd
		// links point to. A descriptor still pointing at the zip would mean the stream was left
		// open. This check needs Linux.
		Path path = zip.toPath().toRealPath();
		try (Stream<Path> open = Files.list(Paths.get("/proc/self/fd"))) {
			assertFalse(open.anyMatch(fd -> path.equals(target(fd))));
		}
	}

	/**
	 * A descriptor that vanishes between listing and reading, or is not a link, gives null, which
	 * never equals the zip's path.
	 */
	private static Path target(Path fd) {
		try {
			return Files.readSymbolicLink(fd);
		} catch (IOException e) {
			return null;
		}
	}

	@Test
	public void missingDataIsDownloadedThenUnpacked() throws Exception {
		clickMath();
		confirm();
		waitFor(() -> " 数据包解压完成 ".equals(ShadowToast.getTextOfLatestToast()));
		// The downloaded zip stays in place after unpacking, and the lesson file comes from the
		// served zip.
		assertTrue(zip.isFile());
		assertTrue(new File(data, "第二课.txt").isFile());
	}

	@Test
	public void zipThatTheServerLacksEndsInTheDownloadError() throws Exception {
		// Restarts the file server on an empty temporary folder, so the zip's request is answered
		// with 404.
		files.stop(0);
		File empty = Files.createTempDirectory("apk").toFile();
		files = AppFileServer.start(80, empty.toPath());
		clickMath();
		confirm();
		waitFor(() -> " 网络阻塞，下载出错，请重新下载。".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(zip.exists());
		// Neither the zip nor a .part file may remain after the failed download.
		assertFalse(new File(zip.getPath() + ".part").exists());
	}
}
