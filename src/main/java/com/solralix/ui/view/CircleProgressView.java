/*
 * A view that draws a faint full ring, a white arc for the progress clockwise from the top, and
 * the percent text centred inside. The drawing fits the largest centred square of the view.
 */
package com.solralix.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Loading ring of the photo viewers: an arc of progress percent (0..100) with the percent in the
 * middle.
 */
public class CircleProgressView extends View {
	private int progress;
	private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();
	private final float stroke;

	public CircleProgressView(Context context) {
		this(context, null);
	}

	public CircleProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().density;
		// Stroke width is 3 dp in pixels and also the inset of the ring, so the stroke is not
		// clipped at the edges.
		stroke = 3 * density;
		ringPaint.setStyle(Paint.Style.STROKE);
		ringPaint.setStrokeWidth(stroke);
		ringPaint.setColor(0x55FFFFFF);
		arcPaint.setStyle(Paint.Style.STROKE);
		arcPaint.setStrokeWidth(stroke);
		arcPaint.setColor(Color.WHITE);
		textPaint.setColor(Color.WHITE);
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setTextSize(12 * density);
	}

	public int getProgress() {
		return progress;
	}

	public void setProgress(int progress) {
		// Clamps to 0..100. For example, 150 gives 100 and -5 gives 0. invalidate then schedules a
		// redraw.
		this.progress = Math.max(0, Math.min(100, progress));
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float size = Math.min(getWidth(), getHeight());
		// For a 200 x 100 view at density 2: size 100, stroke 6, left 56 and top 6, so the oval
		// spans 56..144 by 6..94.
		float left = (getWidth() - size) / 2 + stroke, top = (getHeight() - size) / 2 + stroke;
		oval.set(left, top, left + size - 2 * stroke, top + size - 2 * stroke);
		canvas.drawArc(oval, 0, 360, false, ringPaint);
		// Starts at -90 degrees (the top) and sweeps 3.6 degrees per percent. For example, 25%
		// gives 90 degrees.
		canvas.drawArc(oval, -90, progress * 3.6f, false, arcPaint);
		// Moves the baseline by half the ascent plus descent so the text sits centred on the oval.
		float baseline = oval.centerY() - (textPaint.descent() + textPaint.ascent()) / 2;
		canvas.drawText(progress + "%", oval.centerX(), baseline, textPaint);
	}
}
