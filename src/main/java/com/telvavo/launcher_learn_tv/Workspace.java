/*
 * Lays its children side by side, each page the full size of the workspace, and shows one by
 * scrolling horizontally to it. snapToScreen is the only method that changes the current page.
 * scrollLeft and scrollRight step through it, and it tells the Launcher given to setLauncher to
 * redraw its page index and title. setLauncher therefore has to be called before any page change.
 */
package com.telvavo.launcher_learn_tv;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Holds the launcher's pages side by side, each as wide as the workspace, and shows one of them
 * at a time. A change of page shows on the launcher's page index and title.
 */
public class Workspace extends ViewGroup {

	private Launcher mLauncher;
	private int mCurrentScreen;

	public Workspace(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setLauncher(Launcher launcher) {
		mLauncher = launcher;
	}

	public int getCurrentScreen() {
		return mCurrentScreen;
	}

	public void snapToScreen(int whichScreen) {
		// Clamped to the existing pages: 5 with two pages becomes 1, and with no pages the result
		// is 0.
		whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
		mCurrentScreen = whichScreen;
		// Page i's left edge is at i times the width. Before the first layout getWidth is 0, and
		// onLayout then repeats the scroll.
		scrollTo(whichScreen * getWidth(), 0);
		mLauncher.clearPageIndex();
		mLauncher.setPageIndex(whichScreen);
		mLauncher.setContentName(whichScreen);
	}

	public void scrollLeft() {
		if (mCurrentScreen > 0)
			snapToScreen(mCurrentScreen - 1);
	}

	public void scrollRight() {
		if (mCurrentScreen < getChildCount() - 1)
			snapToScreen(mCurrentScreen + 1);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		for (int i = 0; i < getChildCount(); i++)
			getChildAt(i).measure(
					MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(i * width, 0, (i + 1) * width, b - t);
		}
		// Scrolling again after each layout keeps the current page in view when the width changes.
		scrollTo(mCurrentScreen * width, 0);
	}
}
