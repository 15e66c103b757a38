/*
 * Clips each draw of the image to the largest centred circle and strokes a ring over its edge. The
 * ring colour starts white, and setBorderColor redraws only when the colour changes.
 */
package com.solralix.tiger.qiangqin;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Image view that shows its image cut to a circle with a coloured ring around it.
 */
public class CircleImageView extends ImageView {
	private final Path clipPath = new Path();
	private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int borderWidth;

	public CircleImageView(Context context) {
		this(context, null);
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// 2 dp in pixels: density 1.5 gives 3, and density 3 gives 6.
		borderWidth = Math.round(2 * context.getResources().getDisplayMetrics().density);
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setStrokeWidth(borderWidth);
		borderPaint.setColor(Color.WHITE);
	}

	public void setBorderColor(int color) {
		if (borderPaint.getColor() != color) {
			borderPaint.setColor(color);
			invalidate();
		}
	}

	public int getBorderColor() {
		return borderPaint.getColor();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cx = getWidth() / 2f, cy = getHeight() / 2f;
		// A 200 by 100 view has its centre at 100, 50 and a radius of 50.
		float radius = Math.min(cx, cy);
		clipPath.reset();
		clipPath.addCircle(cx, cy, radius, Path.Direction.CW);
		canvas.save();
		canvas.clipPath(clipPath);
		super.onDraw(canvas);
		// Restoring before the ring keeps the stroke outside the clip.
		canvas.restore();
		if (borderWidth > 0) {
			// Inset by half the stroke so its outer edge meets the circle: radius 50 and width 6
			// draw at 47, spanning 44 to 50.
			canvas.drawCircle(cx, cy, radius - borderWidth / 2f, borderPaint);
		}
	}
}
