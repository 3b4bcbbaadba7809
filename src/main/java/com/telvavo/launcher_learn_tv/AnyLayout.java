/*
 * Places one view at a fixed offset and size inside a parent RelativeLayout. The constructor turns
 * an AnyPara into RelativeLayout size and margins, and measure and layout then stretch each child
 * over the whole of this view.
 */
package com.telvavo.launcher_learn_tv;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

/**
 * Holds one view at a fixed place and size inside the RelativeLayout that it is added to; the
 * view fills it.
 */
public class AnyLayout extends ViewGroup {

	public static class AnyPara {
		final int x, y, width, height;

		public AnyPara(int x, int y, int width, int height) {
			this.x = x;
			this.y = y;
			this.width = width;
			this.height = height;
		}
	}

	public static class LayoutParams extends ViewGroup.LayoutParams {
		public LayoutParams() {
			super(MATCH_PARENT, MATCH_PARENT);
		}
	}

	public AnyLayout(Context context, AnyPara para) {
		super(context);
		// AnyPara's width and height become the RelativeLayout size and x and y its left and top
		// margins, so AnyPara(60, 100, 200, 150) gives a 200x150 box 60 from the left and 100 from
		// the top.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(para.width, para.height);
		lp.leftMargin = para.x;
		lp.topMargin = para.y;
		setLayoutParams(lp);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		// The spec sizes are used whatever their mode, and each child is then forced to exactly
		// that size.
		setMeasuredDimension(width, height);
		for (int i = 0; i < getChildCount(); i++)
			getChildAt(i).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// Child coordinates are relative to this view, so each child spans from 0,0 to this
			// view's own width and height.
			child.layout(0, 0, r - l, b - t);
		}
	}

	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		return p instanceof LayoutParams;
	}
}
