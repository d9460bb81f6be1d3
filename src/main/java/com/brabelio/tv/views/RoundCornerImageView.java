/*
 * Clips ImageView drawing to a rounded rectangle the size of the view, rebuilt on every draw. The
 * corner radius is converted from dp to pixels once, in the constructor.
 */
package com.brabelio.tv.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView whose picture is clipped to a rectangle with rounded corners (5dp), for thumbnails.
 */
public class RoundCornerImageView extends ImageView {

	private final float radius;
	private final Path path = new Path();
	private final RectF rect = new RectF();

	public RoundCornerImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// On a screen of density 2 the radius is 10 px, and it stays fixed for the view's life.
		radius = 5 * context.getResources().getDisplayMetrics().density;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		path.reset();
		// The rectangle spans the whole view and ignores padding.
		rect.set(0, 0, getWidth(), getHeight());
		path.addRoundRect(rect, radius, radius, Path.Direction.CW);
		// The clip is undone after drawing, so later drawing on the canvas is not affected.
		canvas.save();
		canvas.clipPath(path);
		super.onDraw(canvas);
		canvas.restore();
	}
}
