/*
 * Draws a scaled bitmap that follows a drag point. The constructor decodes the resource, scales it
 * with Launcher's static width and height ratios, and records half the bitmap's size. init and
 * dragViewMove subtract those halves so the bitmap is centred on the given point. Each of them
 * then calls invalidate so onDraw paints it at X_r, Y_r.
 */
package com.telvavo.launcher_learn_tv;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import common.launcher.Utilities;

public class DragViewNew extends View {
	public float X_r;
	public float Y_r;

	Canvas mCanvas;

	Bitmap mBitmap;
	Paint mPaint;
	float mWidthOff;
	float mHeightOff;
	float mMoveX;
	float mMoveY;
	Launcher mLauncher;

	public DragViewNew(Context context, int res) {
		super(context);
		mLauncher = (Launcher) context;
		mBitmap = Utilities.getSacleBitmap(mLauncher, BitmapFactory.decodeResource(getResources(), res),Launcher.herryWidthRatio, Launcher.herryRatio);
		if (mCanvas == null) {
			mCanvas = new Canvas(mBitmap);
		}
		// Integer division comes before the float assignment, e.g. a width of 101 gives 50.
		mWidthOff = mBitmap.getWidth() / 2;// 偏移量
		mHeightOff = mBitmap.getHeight() / 2;

		mMoveX = mBitmap.getWidth() / 2;
		mMoveY = mBitmap.getHeight() / 2;

	}

	@Override
	protected void onDraw(Canvas canvas) {

		if (mBitmap != null) {
			canvas.drawBitmap(mBitmap, X_r, Y_r, null);

		}
		super.onDraw(canvas);
	}

	/**
	 * A point of (300, 200) with a 100×60 bitmap sets the drawing origin to (250, 170).
	 */
	public void init(float X_r, float Y_r) {
		this.X_r = X_r - mWidthOff;
		this.Y_r = Y_r - mHeightOff;
		invalidate();

	}

	/**
	 * Uses the same half sizes as init, so the bitmap stays centred while it moves.
	 */
	void dragViewMove(float x, float y) {
		try {
			this.X_r = x - mMoveX;
			this.Y_r = y - mMoveY;
			invalidate();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
	}
}
