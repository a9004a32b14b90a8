package com.soltafen.fuli.app.ui.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.journeyapps.barcodescanner.ViewfinderView;
import com.soltafen.fuli.app.R;
import com.soltafen.fuli.app.external.util.AppUtils;

public class MyViewFinderView extends ViewfinderView {

    protected int                 labelSize   = 15;

    protected int                 labelColor  = 0x00000000;

    private String labelText     = "";
    protected Rect       laserRect;

    protected int frameResId;

    protected int laserResId;

    private Bitmap frameBitmap;

    private Bitmap laserBitmap;

    private Rect        frameRect;

    @SuppressLint("WrongViewCast")
    public MyViewFinderView(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MyViewFinderView, 0, 0);
        // A missing frame or laser attribute yields -1, and draw skips any bitmap that is null.
        frameResId = typedArray.getResourceId(0, -1);
        laserResId = typedArray.getResourceId(2, -1);
        labelText = typedArray.getString(1);
        typedArray.recycle();

        frameBitmap = BitmapFactory.decodeResource(getResources(), frameResId);
        laserBitmap = BitmapFactory.decodeResource(getResources(), laserResId);
        // Replaces the transparent default, so the label is always drawn in R.color.white.
        labelColor = getResources().getColor(R.color.white);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);

        if (framingRect != null) {
            if (frameRect == null) {
                // Built once on the first draw from framingRect, one pixel wider on the right and one taller
                // at the bottom; later changes to framingRect are not picked up.
                frameRect = new Rect(framingRect.left, framingRect.top, framingRect.right + 1, framingRect.bottom + 1);
            }

            if (frameBitmap != null) {
                paint.setAlpha(255);
                canvas.drawBitmap(frameBitmap, null, frameRect, paint);
            }

            if (laserBitmap != null) {
                int laserPadding = AppUtils.dpToPx(getContext(), 15.0F);
                if (laserRect == null) {
                    // The laser starts laserPadding inside framingRect's top-left corner. For example, with
                    // a 30 px padding and framingRect.top at 100, its top is at 130.
                    laserRect = new Rect(framingRect.left + laserPadding,
                                         framingRect.top + laserPadding,
                                         framingRect.right - laserPadding,
                                         framingRect.top + laserPadding + laserBitmap.getHeight());

                }
                canvas.drawBitmap(laserBitmap, null, laserRect, paint);

                // Moves 5 px per frame, which at the 80 ms repaint is about 62 px per second.
                laserRect.top += 5;
                laserRect.bottom += 5;

                // Once the top passes laserPadding above framingRect.bottom, the laser restarts at the top.
                if (laserRect.top > framingRect.bottom - laserPadding) {
                    laserRect.top = framingRect.top + laserPadding;
                    laserRect.bottom = framingRect.top + laserPadding + laserBitmap.getHeight();
                }
            }

            //绘制提示文字
            if (!TextUtils.isEmpty(labelText)) {
                paint.setColor(labelColor);
                paint.setTextSize(AppUtils.dpToPx(getContext(), labelSize));
                float textWidth = paint.measureText(labelText);
                // frameRect is non-null here because it is set earlier in this same block.
                float x = frameRect.centerX() - textWidth / 2;
                float y = frameRect.bottom + AppUtils.dpToPx(getContext(), 20.0F);
                canvas.drawText(labelText, x, y, paint);
            }

            // Request another update at the animation interval, but only repaint the laser line,
            // not the entire viewfinder mask.
            postInvalidateDelayed(
                    80L, framingRect.left, framingRect.top, framingRect.right, framingRect.bottom);

        }
        scannerAlpha = 0;
    }
}
