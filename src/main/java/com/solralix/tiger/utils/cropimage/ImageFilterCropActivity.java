/*
 * Shows a decoded picture and lets the user turn it in 90-degree steps. On confirm, a background
 * task takes its centre square, scales it if a target size was given, and writes it out through
 * BitmapFiles. The rotation is held in a BitmapRotator around the decoded bitmap. The turned
 * bitmap is drawn again from that source on each turn and once more when saving. Cancel, a picture
 * that fails to decode, or a failed save all finish with RESULT_CANCELED.
 */
package com.solralix.tiger.utils.cropimage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.solralix.tiger.R;

/**
 * Crops the picture at the "path" extra to its centre square, after the user has turned it with
 * the left/right buttons. With "dstw"/"dsth" extras the square is scaled to that size. The result
 * is saved as a new JPEG whose path is returned in the "path" extra.
 */
public class ImageFilterCropActivity extends Activity implements View.OnClickListener {
	/** Longest side the picture is decoded at. */
	private static final int MAX_SIDE = 1024;

	private ImageView display;
	private View progressBar;
	private BitmapRotator rotator;
	private int dstWidth;
	private int dstHeight;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.imagefilter_crop_activity);
		display = (ImageView) findViewById(R.id.imagefilter_crop_display);
		progressBar = findViewById(R.id.imagefilter_crop_progressbar);
		findViewById(R.id.imagefilter_crop_cancel).setOnClickListener(this);
		findViewById(R.id.imagefilter_crop_determine).setOnClickListener(this);
		findViewById(R.id.imagefilter_crop_left).setOnClickListener(this);
		findViewById(R.id.imagefilter_crop_right).setOnClickListener(this);
		// A missing extra gives 0, which turns scaling off in crop.
		dstWidth = getIntent().getIntExtra("dstw", 0);
		dstHeight = getIntent().getIntExtra("dsth", 0);

		Bitmap bitmap = BitmapFiles.decodeSampledBitmap(getIntent().getStringExtra("path"), MAX_SIDE, MAX_SIDE);
		// Without a decoded picture the activity finishes. The return keeps rotator unset, so no
		// later step runs on a null bitmap.
		if (bitmap == null) {
			Toast.makeText(this, "图片未找到！", Toast.LENGTH_SHORT).show();
			setResult(RESULT_CANCELED);
			finish();
			return;
		}
		rotator = new BitmapRotator(bitmap);
		display.setImageBitmap(bitmap);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.imagefilter_crop_cancel) {
			setResult(RESULT_CANCELED);
			finish();
		} else if (id == R.id.imagefilter_crop_left) {
			rotate(-90);
		} else if (id == R.id.imagefilter_crop_right) {
			rotate(90);
		} else if (id == R.id.imagefilter_crop_determine) {
			// Disabling the button keeps a second tap from starting another save.
			v.setEnabled(false);
			progressBar.setVisibility(View.VISIBLE);
			new SaveTask().execute();
		}
	}

	private void rotate(int degrees) {
		// Keeps the angle in 0..359. For example, 0 turned left gives (0 - 90 + 360) % 360 = 270,
		// and 270 turned right gives 0.
		rotator.setRotation((rotator.getRotation() + degrees + 360) % 360);
		display.setImageBitmap(rotated());
	}

	/** The picture as turned now. */
	private Bitmap rotated() {
		Bitmap src = rotator.getBitmap();
		// At 0 degrees the source itself is returned and no copy is made.
		if (rotator.getRotation() == 0) {
			return src;
		}
		// A new ARGB_8888 bitmap at the turned size, drawn from the source with the rotator's
		// matrix.
		Bitmap out = Bitmap.createBitmap(rotator.getRotatedWidth(), rotator.getRotatedHeight(), Bitmap.Config.ARGB_8888);
		new Canvas(out).drawBitmap(src, rotator.createMatrix(), null);
		return out;
	}

	/** The centre square, scaled to dstw x dsth when both are given. */
	Bitmap crop(Bitmap bitmap) {
		// For example, 800 x 600 gives side 600, a square from x = 100, y = 0. With dstw 200 and
		// dsth 200 it is then scaled to 200 x 200. If dstw and dsth differ, the output is not
		// square.
		int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
		Bitmap square = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2, (bitmap.getHeight() - side) / 2,
				side, side);
		if (dstWidth > 0 && dstHeight > 0) {
			return Bitmap.createScaledBitmap(square, dstWidth, dstHeight, true);
		}
		return square;
	}

	private final class SaveTask extends AsyncTask<Void, Void, String> {
		/**
		 * The field initializer runs when the task is built in onClick on the main thread, so the
		 * picture is captured as turned at the moment of the tap.
		 */
		private final Bitmap source = rotated();

		@Override
		protected String doInBackground(Void... params) {
			// A null path from saveBitmap is treated as failure in onPostExecute.
			return BitmapFiles.saveBitmap(crop(source));
		}

		@Override
		protected void onPostExecute(String path) {
			progressBar.setVisibility(View.GONE);
			if (path == null) {
				Toast.makeText(ImageFilterCropActivity.this, "图片保存失败！", Toast.LENGTH_SHORT).show();
				setResult(RESULT_CANCELED);
			} else {
				setResult(RESULT_OK, new Intent().putExtra("path", path));
			}
			finish();
		}
	}
}
