/*
 * Draws a drawable over the whole view and then erases a transparent circle from it, so content
 * beneath the view shows through the hole. Layout attributes or setters supply the drawable, the
 * shape code and the circle radius, and each setter invalidates so onDraw repaints. onDraw renders
 * into an offscreen ARGB bitmap sized to the view, so the CLEAR paint erases only the mask's own
 * pixels, and then copies that bitmap to the screen.
 */
package com.zenlenix.MSLiveVerify.verify.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.zenlenix.MSLiveVerify.ResourceIds;

public class HollowMask extends View {

    /**
     * The only shape code handled; any other hollowShape value draws the mask with no hole.
     */
    private static final int CIRCLE = 0;

    private Drawable mask;

    private int hollowShape;
    private float hollowWidth;

    private Canvas maskCanvas;
    private Bitmap maskBitmap;

    private Paint bitmapPaint;

    private Paint clearPaint;

    public HollowMask(Context context) {
        // This constructor reads no attributes, so mask stays null and only the empty bitmap is
        // drawn until setMask is called.
        super(context);
        initPaints();
    }

    public HollowMask(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HollowMask(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, ResourceIds.styleable.HollowMask, defStyleAttr, defStyleAttr);
        applyAttributes(typedArray);
        typedArray.recycle();

        initPaints();
    }

    private void applyAttributes(TypedArray typedArray) {
        int indexCount = typedArray.getIndexCount();
        // Only attributes present in the layout are visited, so absent ones keep the field
        // defaults: no mask, shape 0 which is CIRCLE, and width 0 which draws no hole.
        for (int i = 0; i < indexCount; i++) {
            int attr = typedArray.getIndex(i);
            if (attr == ResourceIds.styleable.HollowMask_mask) {
                setMask(typedArray.getDrawable(attr));
            } else if (attr == ResourceIds.styleable.HollowMask_hollowShape) {
                setHollowShape(typedArray.getInt(attr, CIRCLE));
            } else if (attr == ResourceIds.styleable.HollowMask_hollowWidth) {
                setHollowWidth(typedArray.getDimension(attr, 0));
            }
        }
    }

    private void initPaints() {
        setBackgroundColor(Color.TRANSPARENT);

        bitmapPaint = new Paint();

        clearPaint = new Paint();
        // Under CLEAR the color is ignored; every pixel the circle covers becomes fully
        // transparent.
        clearPaint.setColor(Color.TRANSPARENT);
        clearPaint.setAntiAlias(true);

        PorterDuffXfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
        clearPaint.setXfermode(xfermode);

    }

    public Drawable getMask() {
        return mask;
    }

    public void setMask(Drawable mask) {
        this.mask = mask;
        invalidate();
    }

    public int getHollowShape() {
        return hollowShape;
    }

    public void setHollowShape(int hollowShape) {
        this.hollowShape = hollowShape;
        invalidate();
    }

    public float getHollowWidth() {
        return hollowWidth;
    }

    public void setHollowWidth(float hollowWidth) {
        this.hollowWidth = hollowWidth;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The bitmap is created lazily because the size is only known after layout. It is
        // recreated when a later layout changes the size.
        if (maskBitmap == null || maskBitmap.getWidth() != getWidth() || maskBitmap.getHeight() != getHeight()) {
            maskBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            maskCanvas = new Canvas(maskBitmap);
        }
        // 绘制遮罩
        if (mask != null) {
            // The drawable is stretched to the full view size before each draw.
            mask.setBounds(0, 0, getWidth(), getHeight());
            mask.draw(maskCanvas);
            drawHollowShape(maskCanvas);
        }

        // When mask is null the bitmap is still drawn, showing whatever it last held.
        canvas.drawBitmap(maskBitmap, 0, 0, bitmapPaint);
    }

    /**
     * 绘制镂空区域
     */
    private void drawHollowShape(Canvas canvas) {
        if (hollowShape == CIRCLE) {
            drawCircleHollow(canvas);
        }
    }

    /**
     * 绘制镂空圆形区域
     */
    private void drawCircleHollow(Canvas canvas) {
        // A zero or negative width means no hole at all.
        if (hollowWidth <= 0f) return;
        int cx = getWidth() / 2;
        // The centre sits one radius above the vertical middle; for a 600 by 800 view with width
        // 200, cx is 300, cy is 200 and the circle spans y 0 to 400.
        float cy = (getHeight() / 2) - hollowWidth;
        float radius = hollowWidth;
        canvas.drawCircle(cx, cy, radius, clearPaint);
    }
}
