/*
 * Rescales a loaded topic photo so its width fills the screen minus a margin, keeping the aspect
 * ratio, and puts the result in the header's photo view. The loaded bitmap is re-encoded to PNG
 * bytes, measured, then decoded again with a sample size before scaling. Only the completion
 * callback does any work.
 */
package com.solralix.ui.view;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

import com.common.util.ScreenSize;
import com.solralix.tiger.utils.AppUtils;
import com.solralix.widget.orientation.Orientation;
import com.solralix.widget.scale.ScaleMode;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.ByteArrayOutputStream;

final class ScaledImageLoadingListener
    implements ImageLoadingListener
{

    final TopicCommentHeader commentHeader;

    ScaledImageLoadingListener(TopicCommentHeader topiccommentheader)
    {
        super();
        commentHeader = topiccommentheader;
    }

    public final void onLoadingCancelled(String s, View view)
    {
    }

    public final void onLoadingComplete(String s, View view, Bitmap bitmap)
    {
        Bitmap scaledBitmap = null;
        bitmap.getWidth();
        // The loaded bitmap's own height becomes the starting target height; the fit-to-width
        // branch later replaces it.
        int targetHeight = bitmap.getHeight();
        byte imageBytes[];
        if(bitmap == null)
        {
            imageBytes = null;
        } else
        {
            ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream();
            // PNG at quality 100 is lossless, so the bytes keep the loaded image's full size for
            // the bounds pass below.
            bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, bytearrayoutputstream);
            imageBytes = bytearrayoutputstream.toByteArray();
        }
        // fit to the screen width minus a 16dp margin
        int targetWidth = ScreenSize.screenWidth - AppUtils.dpToPx(16F);
        ScaleMode fitMode = ScaleMode.FIT_TO_WIDTH;
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This first pass only fills outWidth and outHeight and allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length, options);
        int maxWidth;
        // A limit of -1 falls back to the source's own dimension, so that side never forces
        // downsampling.
        if(targetWidth == -1)
            maxWidth = options.outWidth;
        else
            maxWidth = targetWidth;
        int maxHeight;
        if(targetHeight == -1)
            maxHeight = options.outHeight;
        else
            maxHeight = targetHeight;
        int srcHeight = options.outHeight;
        int srcWidth = options.outWidth;
        int sampleSize;
        // The shorter side is compared with its limit: landscape sources use the height, all
        // others use the width. Example with targetWidth 1048 and a 2400x3000 source: the width
        // exceeds 1048, so sampleSize = round(2400/1048) = round(2.29) = 2.
        if(srcHeight > maxHeight || srcWidth > maxWidth)
            if(srcWidth > srcHeight)
                sampleSize = Math.round((float)srcHeight / (float)maxHeight);
            else
                sampleSize = Math.round((float)srcWidth / (float)maxWidth);
        else
            sampleSize = 1;
        options.inSampleSize = sampleSize;
        options.inJustDecodeBounds = false;
        // This second pass decodes the pixels, downsampled by inSampleSize.
        Bitmap decodedBitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length, options);
        if(decodedBitmap != null)
        {
            int width = decodedBitmap.getWidth();
            int height = decodedBitmap.getHeight();
            if(fitMode == null || fitMode == ScaleMode.AUTOMATIC)
                if(Orientation.forDimensions(width, height) == Orientation.LANDSCAPE)
                    fitMode = ScaleMode.FIT_TO_WIDTH;
                else
                    fitMode = ScaleMode.FIT_TO_HEIGHT;
            // Fit-to-width keeps the aspect ratio. For example, a 2096x1000 decode with
            // targetWidth 1048 gives a ratio of 2.0, so targetHeight = ceil(1000/2.0) = 500.
            if(fitMode == ScaleMode.FIT_TO_WIDTH)
                targetHeight = (int)Math.ceil((double)height / ((double)width / (double)targetWidth));
            else
            if(fitMode == ScaleMode.FIT_TO_HEIGHT)
                targetWidth = (int)Math.ceil((double)width / ((double)height / (double)targetHeight));
            // Passing true for the filter smooths the resize.
            scaledBitmap = Bitmap.createScaledBitmap(decodedBitmap, targetWidth, targetHeight, true);
        }
        // The loaded bitmap is recycled whenever it differs from the scaled one. If the second
        // decode returned null, scaledBitmap stays null and the photo view is set to null.
        if(bitmap != null && scaledBitmap != bitmap && !bitmap.isRecycled())
            bitmap.recycle();
        commentHeader.photoView.setImageBitmap(scaledBitmap);
    }

    public final void onLoadingFailed(String s, View view, FailReason failreason)
    {
    }

    public final void onLoadingStarted(String s, View view)
    {
    }
}
