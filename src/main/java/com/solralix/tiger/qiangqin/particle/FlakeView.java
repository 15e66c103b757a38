/*
 * Custom view that recomputes every particle's position from elapsed time on each draw. resume
 * adds 30 particles stamped with the current time and requests a draw. While running, each onDraw
 * advances the shared time and schedules the next frame itself.
 */
package com.solralix.tiger.qiangqin.particle;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.view.View;

/**
 * Falling petals shown after a successful snatch: each resume throws a new burst of particles
 * upward and lets them fall under gravity until pause stops the redraws.
 */
public class FlakeView extends View {
	private static final double GRAVITY = 2;
	private final ParticleSet particles = new ParticleSet();
	private final SparseArray<Drawable> drawables = new SparseArray<Drawable>();
	private boolean running;
	private double time;

	public FlakeView(Context context) {
		super(context);
	}

	public void pause() {
		running = false;
	}

	public void resume() {
		running = true;
		// Particles from earlier bursts stay in the set and keep being drawn alongside the new
		// ones.
		particles.addParticle(30, time);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		for (Particle p : particles.particleSet) {
			double t = time - p.startTime;
			// startX is scaled from a 320-wide layout, so startX 160 on a 640-pixel view starts at
			// 320.
			p.x = (int) (p.startX * getWidth() / 320 + p.hor_v * t);
			// Projectile motion: with GRAVITY 2 and t of 10, the fall term adds 2*10*10/2 = 100
			// pixels.
			p.y = (int) (p.startY + p.ver_v * t + GRAVITY * t * t / 2);
			// Drawables are cached by resource id, so each colour loads once.
			Drawable flake = drawables.get(p.color);
			if (flake == null) {
				flake = getResources().getDrawable(p.color);
				drawables.put(p.color, flake);
			}
			// A drawable without an intrinsic width is drawn as a 12-pixel square.
			int size = flake.getIntrinsicWidth() > 0 ? flake.getIntrinsicWidth() : 12;
			flake.setBounds(p.x, p.y, p.x + size, p.y + size);
			flake.draw(canvas);
		}
		if (running) {
			// Each frame advances time by 0.5 every 40 ms; after pause no further frame is posted.
			time += 0.5;
			postInvalidateDelayed(40);
		}
	}
}
