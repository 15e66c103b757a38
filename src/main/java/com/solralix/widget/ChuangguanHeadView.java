/*
 * Draws two tilted groups, each a background bitmap with an avatar on top, and loads the avatars
 * off the UI thread. The constructor decodes both backgrounds from resources. Their widths set the
 * avatar size and, on layout, the right-aligned position and tilt of the pink group.
 * loadBlueAvatar and loadPinkAvatar start a HeadLoadTask, which reads the picture from a file
 * cache or downloads it, rounds its corners and hands it to onPostExecute. onPostExecute stores it
 * in the matching field and invalidates. onDraw applies a two-point matrix to each group, then
 * paints its background and avatar.
 */
package com.solralix.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.solralix.tiger.utils.FileUtil;
import com.norvivia.utils.FileCache;
import com.solralix.tiger.R;
import com.solralix.tiger.entity.ZiPaiFile;
import com.solralix.tiger.utils.ImageUtil;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ChuangguanHeadView extends View {
	
	/**
	 * Border in pixels. Avatars are drawn this far inside their background, and HeadLoadTask makes
	 * them twice this much narrower than it, leaving a 5-pixel margin on each side.
	 */
	int inset = 5;
	
	/**
	 * Point pairs for setPolyToPoly. Each maps a group's top edge (source) to a tilted segment
	 * (destination), which fixes rotation, uniform scale and translation. onLayout replaces the
	 * pink pair on a changed layout.
	 */
	float[] pinkSrcPoints = new float[]{0, 0, 99, 0};
	float[] pinkDstPoints = new float[]{79, 16, 174, 40};
	
	float[] blueSrcPoints = new float[]{0, 0, 109, 0};
	/**
	 * The blue top edge (0,0)-(109,0) goes to (0,21)-(105,0), so the blue group rises to the right
	 * and shrinks slightly, to about 107 of 109 pixels.
	 */
	float[] blueDstPoints = new float[]{0, 21, 105, 0};
	
	/**
	 * Both groups in onDraw reuse this matrix. Each setPolyToPoly call overwrites it before
	 * concat, so nothing carries over from one group to the other.
	 */
	private final Matrix matrix = new Matrix();
	
	Bitmap pinkBackground, blueBackground;
	Bitmap pinkAvatar, blueAvatar;
	HeadLoadTask blueLoadTask, pinkLoadTask;
	
	/**
	 * Set in onLayout and the constructor. offsetX is where the pink group starts, so that its
	 * tilted width ends at the view's right edge.
	 */
	int offsetX, pinkWidth, blueWidth;

	public ChuangguanHeadView(Context context, AttributeSet attr) {
		super(context, attr);
		
		// Only the blue background is decoded with dithering; the pink one uses default options.
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inDither = true;
		blueBackground = BitmapFactory.decodeResource(getResources(), R.drawable.angle_blue_head_bg, opt);
		pinkBackground = BitmapFactory.decodeResource(getResources(), R.drawable.angle_pink_head_bg);
		
		// These cached widths drive the pink geometry in onLayout.
		pinkWidth = pinkBackground.getWidth();
		blueWidth = blueBackground.getWidth();
		
		fileCache =  new FileCache(context);
		
	}
	
	/**
	 * Returns null when the file is absent or decoding yields nothing. If scaling runs out of
	 * memory it returns the unscaled decode, and if the rounding canvas runs out of memory it
	 * returns the scaled image without rounding. Otherwise it returns the image passed through
	 * ImageUtil.scaleImage, with width as both targets, and corners rounded by 5 pixels.
	 */
	private static Bitmap decodeRoundedBitmap(File file, int width) {
        Bitmap bitmap = null;
        if (file == null || !file.exists()) return bitmap;
        InputStream is = null;
        try {
            final BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass only reads the dimensions, so no pixel memory is allocated. The
            // stream is then closed and reopened for the real decode.
            options.inJustDecodeBounds = true;
            is = new FileInputStream(file);
            BitmapFactory.decodeStream(is, null, options);
            closeQuietly(is);
            int width2 = options.outWidth;
            int height2 = options.outHeight;
            int inSampleSize = 1;
            // Doubles the sample size while both halved dimensions stay at least 480. A 2000x1500
            // image becomes 1000x750 at size 2; the next halving, 500x375, fails, so inSampleSize
            // is 2. An image under 960 on either side decodes at full size.
            while (true) {
                if ((width2 / 2 < 480) || (height2 / 2 < 480)) {
                    break;
                }
                width2 /= 2;
                height2 /= 2;
                inSampleSize *= 2;
            }
            
            BitmapFactory.Options o2 = new BitmapFactory.Options();
            o2.inSampleSize = inSampleSize;// 缩小1/size
            o2.inPurgeable = true;// 当内存不足时可以被回收
            o2.inInputShareable = true;// 当系统内存不足时可以被回收
            
            Bitmap bitmap2;
            try{
        	is = new FileInputStream(file);
        	bitmap2 = BitmapFactory.decodeStream(is, null, o2);
            }catch(OutOfMemoryError e){
        	return bitmap;
            }
            
            Bitmap scaled;
            try{
        	scaled = ImageUtil.scaleImage(bitmap2, width, width);
        	// A null from scaleImage gives a null result, which makes loadBitmap fall back to
        	// downloading.
        	if(null == scaled)return bitmap;
            }catch(OutOfMemoryError e){
        	// 缩放时内存不足则返回未缩放的图
        	return bitmap2;
            }
        	
        	try{
        		bitmap = Bitmap.createBitmap(scaled.getWidth(), scaled.getHeight(), Bitmap.Config.ARGB_8888);
        		// 创建画布
        		Canvas canvas = new Canvas(bitmap);
        		// 创建画笔
        		Paint paint = new Paint();
        		// 创建矩形
        		Rect rect = new Rect(0, 0, scaled.getWidth(), scaled.getHeight());
        		RectF rectF = new RectF(rect);
        		paint.setAntiAlias(true);
        		// 画板设置成透明
        		canvas.drawARGB(0, 0, 0, 0);
        		// Paints an opaque rounded rectangle first. SRC_IN then keeps the photo's pixels
        		// only where that shape is opaque, which clips the corners.
        		paint.setColor(0xFF424242);
        		canvas.drawRoundRect(rectF, 5, 5, paint);
        		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        		// 把底图绘制到矩形上
        		canvas.drawBitmap(scaled, rect, rect, paint);
        	}catch(OutOfMemoryError e){
        		bitmap = scaled;
        	}
        	return bitmap;
        } catch (FileNotFoundException e) {
            return null;
        } finally {
            // Closes the second stream; the first was closed after the bounds pass.
            closeQuietly(is);
        }
    }
	
	/**
	 * Swallows close failures, so cleanup in finally blocks cannot replace the real result; null
	 * is ignored.
	 */
	private static void closeQuietly(Closeable c) {
		if (c == null) return;
		try {
			c.close();
		} catch (IOException e) {
		}
	}
	
	/**
	 * Slot 0 targets blueAvatar. doInBackground does not read the array passed to execute.
	 */
	public final void loadBlueAvatar(String url){
		blueLoadTask = new HeadLoadTask(0, url);
		blueLoadTask.execute(new ZiPaiFile[]{null, null});
	}
	
	public final void loadPinkAvatar(String url){
		pinkLoadTask = new HeadLoadTask(1, url);
		pinkLoadTask.execute(new ZiPaiFile[]{null, null});
	}

	@Override
	protected void onDraw(Canvas canvas) {
		
		// The draw filter turns on antialiasing and bitmap filtering for every draw on this
		// canvas, so the rotated bitmaps get smooth edges.
		canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG|Paint.FILTER_BITMAP_FLAG));
		//pink group
		canvas.save();
		// save and restore isolate each group's matrix, so the blue group starts from the
		// untransformed canvas.
		matrix.setPolyToPoly(pinkSrcPoints, 0, pinkDstPoints, 0, 2);
		canvas.concat(matrix);//应用Matrix，改变画布
		if(null != pinkBackground){
			// The pink source points start at offsetX, so this x maps to the same x, shifted down
			// by pinkWidth*4/20.
			canvas.drawBitmap(pinkBackground, offsetX, 0, null);
		}
		if(null != pinkAvatar){
			canvas.drawBitmap(pinkAvatar, inset + offsetX, inset , null);
		}
		canvas.restore();
		
		//blue group
		canvas.save();
		matrix.setPolyToPoly(blueSrcPoints, 0, blueDstPoints, 0, 2);
		canvas.concat(matrix);
		if(null != blueBackground){
			canvas.drawBitmap(blueBackground, 0, 0, null);
		}
		
		if(null != blueAvatar){
			canvas.drawBitmap(blueAvatar, inset, inset, null);
		}
		canvas.restore();
	}
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		if(changed){
			// Take a 400-pixel-wide view and a 100-pixel pink background. offsetX is 400-95=305,
			// and source (305,0)-(405,0) maps to (305,20)-(400,45). The group tilts down to the
			// right, shrinks to about 98% and ends at the view's right edge.
			offsetX = (right - left - pinkWidth * 19 / 20);
			pinkSrcPoints = new float[]{offsetX, 0, offsetX + pinkWidth, 0};
			pinkDstPoints = new float[]{offsetX, pinkWidth * 4 / 20, offsetX + pinkWidth * 19 / 20, pinkWidth * 9 / 20};
		}
		
		super.onLayout(changed, left, top, right, bottom);
	}
	
	/**
	 * One task per avatar load. slot picks the target field (0 blue, otherwise pink), and size is
	 * the background width minus both insets. The constructor reads the background bitmaps, and
	 * onPostExecute writes the field on the UI thread.
	 */
	final class HeadLoadTask extends AsyncTask {
		
		String url;
		int slot = 0;
		int size;

		public HeadLoadTask(int slot, String url){
			this.url = url;
			this.slot = slot;
			if(slot == 0){
				size = blueBackground.getWidth() - inset * 2;
			}else{
				size = pinkBackground.getWidth() - inset * 2;
			}
		}
	
		@Override
		protected final Object doInBackground(Object... params) {
			return loadBitmap();
		}
		
		private Bitmap loadBitmap(){
			Bitmap bitmap = null;
			// A null or empty url gives null, which clears that avatar in onPostExecute.
			if(TextUtils.isEmpty(url))return bitmap;
			// FileCache supplies the cache location for the url. Its parent directories are
			// created so the download can be written there.
			File file = fileCache.getFile(url);
			if (!file.getParentFile().exists()) {
				file.getParentFile().mkdirs();
			}
			
			// The cached file is tried first. Only a null result (absent or undecodable) leads to
			// fetching the url.
			bitmap = decodeRoundedBitmap(file, size);
			
			if (bitmap == null) {
				// from web
				HttpURLConnection conn = null;
				InputStream is = null;
				OutputStream os = null;
				try {
					conn = (HttpURLConnection) new URL(url)
							.openConnection();
					conn.setConnectTimeout(30000);
					conn.setReadTimeout(30000);
					is = conn.getInputStream();
					// The raw download goes to the cache file and is decoded and rounded. The file
					// is then overwritten with the rounded PNG, so later cache hits read the
					// already-cropped image.
					os = new FileOutputStream(file);
					FileUtil.copyStream(is, os);
					os.close();
					bitmap = decodeRoundedBitmap(file, size);
					os = new FileOutputStream(file);
					bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
					os.close();
					return bitmap;
				} catch (Exception ex) {
					ex.printStackTrace();
					return null;
				} finally {
					closeQuietly(is);
					closeQuietly(os);
					if (conn != null) conn.disconnect();
				}
			}
			return bitmap;
	    }

		@Override
		protected final void onPostExecute(Object result) {
			// A null result is stored too, leaving that group with only its background. invalidate
			// schedules onDraw with the new avatar.
			Bitmap avatar = (Bitmap)result;
			if(slot == 0){
				blueAvatar = avatar;
			}else{
				pinkAvatar = avatar;
			}
			invalidate();
		}
	}
	 
	/**
	 * Set in the constructor and read by HeadLoadTask on its background thread.
	 */
	private FileCache fileCache;
}
