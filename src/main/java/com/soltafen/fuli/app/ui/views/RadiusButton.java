/*
 * A Button that paints its own rounded, solid-colour background and text colour according to its
 * own selected flag, taking colours, corner radius and the starting selection from XML. onDraw
 * picks the background and text colour on every pass, and setSelected changes the flag and
 * requests a redraw. The two background drawables are built lazily on first use and then cached,
 * so the colours and radius they hold stay fixed afterwards.
 */
package com.soltafen.fuli.app.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.Button;

import com.soltafen.fuli.app.R;

/**
* @Description:    带圆角的按钮 
*/
public class RadiusButton extends Button {

    /**
     * All colours start fully transparent and the radius at zero; the one-argument constructor
     * never calls initAttributes, so it keeps these values.
     */
    private int selectedColor = 0x00000000;
    private int selectedTextColor = 0x00000000;
    private int unselectedColor = 0x00000000;
    private int unselectedTextColor = 0x00000000;
    private int cornerRadius = 0;

    /**
     * Kept separately from the View's own state and returned by isSelected; the XML starting value
     * is not passed to super.setSelected.
     */
    private boolean           selected              = false;

    private ShapeDrawable selectedDrawable   = null;
    private ShapeDrawable unselectedDrawable = null;

    public RadiusButton(Context context) {
        super(context);
    }

    public RadiusButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        initAttributes(context, attrs);
    }

    public RadiusButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initAttributes(context, attrs);
    }

    public RadiusButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.RadiusButton, 0, 0);

        // The selected background defaults to 0, which is transparent, while the unselected
        // background defaults to v22_gray and both text colours to black.
        selectedColor = array.getColor(2, 0);
        selectedTextColor = array.getColor(3,
                                           context.getResources().getColor(R.color.black));

        unselectedColor = array.getColor(4,
                                         context.getResources().getColor(R.color.v22_gray));

        unselectedTextColor = array.getColor(5,
                                             context.getResources().getColor(R.color.black));

        // Read as a pixel size, so a dimension such as 6dp becomes a whole number of pixels for
        // the current density.
        cornerRadius = array.getDimensionPixelSize(0, 0);
        selected = array.getBoolean(1, false);

        array.recycle();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // setBackground exists from API 16; older versions use setBackgroundDrawable for the same
        // effect.
        if (Build.VERSION.SDK_INT >= 16) {
            // Background and text colour are reapplied on each draw from the flag, so they always
            // follow the latest setSelected call.
            setBackground(isSelected() ? getSelectedDrawable() : getUnselectedDrawable());
        } else {
            setBackgroundDrawable(isSelected() ? getSelectedDrawable() : getUnselectedDrawable());
        }

        setTextColor(isSelected() ? selectedTextColor : unselectedTextColor);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);

        // The field must be updated as well as the parent, because isSelected and onDraw read only
        // this field.
        this.selected = selected;

        invalidate();
    }

    @Override
    public boolean isSelected() {
        return selected;
    }

    /**
     * Created on the first draw that needs it and reused afterwards.
     */
    private ShapeDrawable getSelectedDrawable() {
        if (selectedDrawable == null) {
            selectedDrawable = createShapeDrawable(selectedColor);
        }

        return selectedDrawable;
    }

    private ShapeDrawable getUnselectedDrawable() {
        if (unselectedDrawable == null) {
            unselectedDrawable = createShapeDrawable(unselectedColor);
        }

        return unselectedDrawable;
    }


    private ShapeDrawable createShapeDrawable(int color) {
        // Eight values give the x and y radius of each of the four corners; with cornerRadius 12
        // every corner is a 12 px circular arc.
        float[] radiusArray = {cornerRadius, cornerRadius, cornerRadius, cornerRadius,
                               cornerRadius, cornerRadius, cornerRadius, cornerRadius};

        // Null inset and inner radii make a solid rounded rectangle with no hole, filled with the
        // given colour.
        ShapeDrawable drawable = new ShapeDrawable(new RoundRectShape(radiusArray, null, null));
        drawable.getPaint().setColor(color);
        drawable.getPaint().setStyle(Paint.Style.FILL);


        return drawable;
    }
}
