package com.telvavo.launcher_learn_tv;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * A grid of equal cells. The first column starts x0 from the left edge and the last ends x1 from
 * the right edge, with the spare width shared out between the columns; the first row starts y
 * from the top, and rows are ygap apart. Each child sits at its LayoutParams cell and span.
 */
public class CellLayout extends ViewGroup {

	/** The grid's eight values: x0, x1, y, ygap, cell width, cell height, columns, rows. */
	public static class Cell {
		final int x0, x1, y, yGap, width, height, xNum, yNum;

		public Cell(int[] para) {
			x0 = para[0];
			x1 = para[1];
			y = para[2];
			yGap = para[3];
			width = para[4];
			height = para[5];
			xNum = para[6];
			yNum = para[7];
		}
	}

	public static class LayoutParams extends ViewGroup.LayoutParams {
		final int cellX, cellY, spanX, spanY;

		public LayoutParams(int cellX, int cellY, int spanX, int spanY) {
			super(WRAP_CONTENT, WRAP_CONTENT);
			this.cellX = cellX;
			this.cellY = cellY;
			this.spanX = spanX;
			this.spanY = spanY;
		}
	}

	private final Cell mCell;

	public CellLayout(Context context, Cell cell) {
		super(context);
		mCell = cell;
	}

	private int xGap() {
		if (mCell.xNum < 2)
			return 0;
		return (getMeasuredWidth() - mCell.x0 - mCell.x1 - mCell.xNum * mCell.width) / (mCell.xNum - 1);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec),
				MeasureSpec.getSize(heightMeasureSpec));
		int xGap = xGap();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			LayoutParams lp = (LayoutParams) child.getLayoutParams();
			int width = lp.spanX * mCell.width + (lp.spanX - 1) * xGap;
			int height = lp.spanY * mCell.height + (lp.spanY - 1) * mCell.yGap;
			child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int xGap = xGap();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			LayoutParams lp = (LayoutParams) child.getLayoutParams();
			int left = mCell.x0 + lp.cellX * (mCell.width + xGap);
			int top = mCell.y + lp.cellY * (mCell.height + mCell.yGap);
			child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
		}
	}

	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		return p instanceof LayoutParams;
	}
}
