/*
 * Each printed list comes from names, which walks the view tree depth-first from the given view.
 * The screenshot draws the decor view into a bitmap under the native graphics mode that the class
 * requests, so actual pixels are rendered rather than blank output.
 */
package com.telvavo.launcher_learn_tv;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The host part of ./run start, not a test: creates the Launcher activity through Robolectric on
 * the 1280x720 screen of robolectric.properties, prints what the launcher's code put on screen and
 * writes the screen as target/home-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShowHomeScreen {

	@Test
	public void show() throws Exception {
		Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
		Workspace workspace = launcher.findViewById(R.id.workspace);
		// getCurrentScreen is zero-based, and it is printed plus one, so the first page shows as
		// "showing page 1".
		int current = workspace.getCurrentScreen();
		System.out.println("title:   " + ((TextView) launcher.findViewById(R.id.content_name)).getText());
		System.out.println("pages:   " + workspace.getChildCount() + ", showing page " + (current + 1));
		System.out.println("page:    " + names(workspace.getChildAt(current)));
		System.out.println("hotseat: " + names(launcher.findViewById(R.id.hotlayout)));
		System.out.println("menu:    " + names(launcher.findViewById(R.id.Menu_Button)));

		View screen = launcher.getWindow().getDecorView();
		// The bitmap takes the decor view's laid-out size, which setup() has already measured; a
		// zero width or height would make createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		File png = new File("target/home-screen.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			// The quality argument 100 has no effect for PNG, which is lossless.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screen:  " + png.getAbsolutePath());
	}

	/**
	 * A bubble adds its name and stops the descent. A view with Launcher.MENU_ID adds "exit"
	 * instead of its children. Any other group is searched child by child in order, and a plain
	 * leaf view yields an empty list. For example, a hotseat group holding two bubbles gives their
	 * two names in layout order.
	 */
	private static List<String> names(View view) {
		List<String> names = new ArrayList<String>();
		if (view instanceof BubbleTextView)
			names.add(((BubbleTextView) view).getName());
		else if (view.getId() == Launcher.MENU_ID)
			names.add("exit");
		else if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				names.addAll(names(((ViewGroup) view).getChildAt(i)));
		return names;
	}
}
