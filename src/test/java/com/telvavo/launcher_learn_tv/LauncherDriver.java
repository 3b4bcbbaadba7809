package com.telvavo.launcher_learn_tv;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/** Drives the Launcher activity as a user would: clicks, the remote's keys and dialog buttons. */
public class LauncherDriver {

	public static Launcher start() {
		return Robolectric.buildActivity(Launcher.class).setup().get();
	}

	/** The visible icon with this name, anywhere on the screen. */
	public static BubbleTextView bubble(View view, String name) {
		if (view instanceof BubbleTextView && name.equals(((BubbleTextView) view).getName()))
			return (BubbleTextView) view;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				BubbleTextView found = bubble(((ViewGroup) view).getChildAt(i), name);
				if (found != null)
					return found;
			}
		return null;
	}

	public static BubbleTextView bubble(Launcher launcher, String name) {
		return bubble(launcher.getWindow().getDecorView(), name);
	}

	/** Clicks the view and lets its animation run to the end. */
	public static void click(View view) {
		assertTrue(view.performClick());
		idle();
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	/** Lets the main thread run until the condition holds, while other threads do their work. */
	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
			Thread.sleep(50);
			idle();
		}
		assertTrue("timed out", condition.getAsBoolean());
	}

	public static AlertDialog dialog() {
		return (AlertDialog) ShadowAlertDialog.getLatestDialog();
	}

	public static void press(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		idle();
	}
}
