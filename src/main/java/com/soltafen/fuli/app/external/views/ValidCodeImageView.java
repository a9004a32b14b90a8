/*
 * Holds a code string and draws it over random noise lines, each character in its own colour and
 * at a slightly shifted height. refreshCode and setValidcode both end in storing the string and
 * requesting a redraw, so onDraw always shows the current value.
 */
package com.soltafen.fuli.app.external.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.Random;

/**
 * Draws an image code: either one made here by refreshCode() or one set from the server.
 */
public class ValidCodeImageView extends View {

    private static final String CODE_CHARS = "23456789abcdefghjkmnpqrstuvwxyzABCDEFGHJKLMNPQRSTUVWXYZ";

    private final Random random = new Random();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String validcode = "";

    public ValidCodeImageView(Context context) {
        super(context);
    }

    public ValidCodeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ValidCodeImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 生成新的4位验证码并重绘
     */
    public void refreshCode() {
        StringBuilder sb = new StringBuilder();
        // Each of the 4 characters is picked independently, so repeats are possible.
        for (int i = 0; i < 4; i++) {
            sb.append(CODE_CHARS.charAt(random.nextInt(CODE_CHARS.length())));
        }
        setValidcode(sb.toString());
    }

    public String getValidcode() {
        return validcode;
    }

    public void setValidcode(String validcode) {
        // Null is stored as empty, in which case onDraw draws only the background and noise lines.
        this.validcode = validcode == null ? "" : validcode;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        canvas.drawColor(Color.rgb(238, 238, 238));
        // 干扰线
        paint.setStrokeWidth(2);
        // Random values are taken on every pass, so lines and colours change with each redraw. The
        // +1 keeps the bound positive when the view has zero size, because nextInt needs a
        // positive bound.
        for (int i = 0; i < 4; i++) {
            // Line colours stay below 200 and text colours below 150 per channel, darker than the
            // 238 grey background.
            paint.setColor(Color.rgb(random.nextInt(200), random.nextInt(200), random.nextInt(200)));
            canvas.drawLine(random.nextInt(width + 1), random.nextInt(height + 1),
                    random.nextInt(width + 1), random.nextInt(height + 1), paint);
        }
        if (validcode.length() == 0) {
            return;
        }
        paint.setTextSize(height * 0.6f);
        // Example: width 200 and 4 characters give a step of 40, so characters start at x = 20,
        // 60, 100 and 140.
        float step = (float) width / (validcode.length() + 1);
        for (int i = 0; i < validcode.length(); i++) {
            paint.setColor(Color.rgb(random.nextInt(150), random.nextInt(150), random.nextInt(150)));
            // The baseline is 70% of the height moved by up to a tenth of it either way: a height
            // of 100 gives a baseline from 60 to 80.
            canvas.drawText(String.valueOf(validcode.charAt(i)), step * (i + 0.5f),
                    height * 0.7f + random.nextInt(height / 5 + 1) - height / 10, paint);
        }
    }
}
