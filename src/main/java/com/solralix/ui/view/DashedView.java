/*
 * Draws a horizontal dashed line across the view's width at half its height. The colour and the
 * dash and gap lengths come from the DashedView styled attributes.
 */
package com.solralix.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.solralix.tiger.R;
import com.solralix.tiger.utils.AppUtils;

public class DashedView extends View {
    private Paint paint;
    private float dashLength = 4;
    private float gapLength = 5;
    
    public DashedView(Context context) {
        super(context);
    }

    public DashedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.DashedView
        );
        
        paint.setColor(typedArray.getColor(0, Color.GRAY));
        // The styled values arrive already in pixels. The defaults are 3 and 4 dp, unlike the field values 4
        // and 5.
        float dash = typedArray.getDimension(1, AppUtils.dpToPx(3));
        float gap = typedArray.getDimension(2, AppUtils.dpToPx(4));
        
        dashLength = dash;
        gapLength = gap;
    }
    
    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        
        int left = getWidth();
        int y = getHeight() / 2;
        
        // Each period is dash plus gap, and the count rounds up so a partial period at the end is
        // still drawn. Width 100, dash 6 and gap 8 give ceil(100 / 14) = 8 dashes. The i-th runs
        // from 14i to 14i + 6, and the last, from 98 to 104, is clipped by the view.
        int count = (int) Math.ceil(left / (dashLength + gapLength));
        for (int i = 0; i < count; i++) {
            canvas.drawLine(i * (dashLength + gapLength), y, (dashLength + gapLength) * (i + 1) - dashLength, y, paint);
        }
    }
}
