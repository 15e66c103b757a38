/*
 * Circular progress view that draws a faint full ring and, over it, an arc of progress degrees
 * starting at the top, both with a stroke of 3 dp. setProgress stores the angle, clears isSpinning
 * and sends an empty message to spinHandler; the arc itself is drawn only in onDraw.
 */
package com.solralix.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

/**
 * Ring that fills clockwise from the top: progress is in degrees (0..360).
 */
public class ProgressWheel extends View {
	int progress = 0;
	boolean isSpinning = false;
	int spinSpeed = 2;
	int delayMillis = 0;
	Handler spinHandler = new ProgressWheelHandler(this);

	private final Paint rimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF circleBounds = new RectF();
	private final int barWidth;

	public ProgressWheel(Context context) {
		this(context, null);
	}

	public ProgressWheel(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 3 dp rounded to whole pixels, and never less than 1.
		barWidth = Math.max(1, Math.round(3 * context.getResources().getDisplayMetrics().density));
		rimPaint.setStyle(Paint.Style.STROKE);
		rimPaint.setStrokeWidth(barWidth);
		rimPaint.setColor(0x33FFFFFF);
		barPaint.setStyle(Paint.Style.STROKE);
		barPaint.setStrokeWidth(barWidth);
		barPaint.setColor(Color.parseColor("#FF4A90E2"));
	}

	public int getProgress() {
		return progress;
	}

	/** Shows the given number of degrees; stops spinning. */
	public void setProgress(int degrees) {
		isSpinning = false;
		progress = degrees;
		// What happens next depends on spinHandler, since this method does not invalidate the view
		// itself.
		spinHandler.sendEmptyMessage(0);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float half = barWidth / 2f;
		// Inset by half the stroke width so the whole stroke stays inside the padded area.
		circleBounds.set(getPaddingLeft() + half, getPaddingTop() + half,
				getWidth() - getPaddingRight() - half, getHeight() - getPaddingBottom() - half);
		// A full 360-degree sweep, so the rim is a closed ring whatever the start angle.
		canvas.drawArc(circleBounds, 360, 360, false, rimPaint);
		// -90 degrees is 12 o'clock: a progress of 90 sweeps clockwise to 3 o'clock, and 360
		// closes the ring.
		canvas.drawArc(circleBounds, -90, progress, false, barPaint);
	}
}
