/*
 * Detects taps on hot zones of an image laid out as a grid of columns by rows. setHotZones stores
 * each zone's bounds, in grid cells, as a Rect key; on each ACTION_UP the tap is turned into cell
 * coordinates and every zone whose Rect holds that cell goes to the listener in one list. Cell
 * sizes in pixels are computed lazily on a tap and reset whenever the zones or the view size
 * change.
 */
package com.soltafen.fuli.app.external.views;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.soltafen.fuli.app.entities.HotZone;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class HotZoneImageView extends ImageView {


    /**
     * Rect compares by its four coordinates, so two zones with the same bounds share one key and
     * only the later zone is kept.
     */
    private HashMap<Rect, HotZone> zoneByRect = null;


    private Set<Rect> zoneRects = null;


    private int gridColumns = 0;


    private int gridRows = 0;


    private float cellWidth = 0f;


    private float cellHeight = 0f;


    private OnHotZoneClickListener clickListener = null;

    public HotZoneImageView(Context context) {
        this(context, null);
    }

    public HotZoneImageView(Context context,
                            AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HotZoneImageView(Context context,
                            AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setHotZoneClickListener(OnHotZoneClickListener listener) {
        clickListener = listener;
    }

    /**
     * A null list clears the zones, so taps find nothing until zones are set again.
     */
    public void setHotZones(List<HotZone> hotZones, int columns, int rows) {
        zoneByRect = null;
        if(hotZones != null) {
            zoneByRect = new HashMap<>();
            for(HotZone zone : hotZones) {
                Rect rect = new Rect(zone.beginX, zone.beginY, zone.endX, zone.endY);
                zoneByRect.put(rect, zone);
            }
            zoneRects = zoneByRect.keySet();
        }
        gridColumns = columns;
        gridRows = rows;
        cellWidth = 0f;
        cellHeight = 0f;
    }

    /**
     * A new view size, after a layout change or rotation, makes the cell sizes stale, so they are
     * recomputed on the next tap.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        cellWidth = 0f;
        cellHeight = 0f;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if(clickListener != null) {
            if(event.getAction() == MotionEvent.ACTION_UP) {

                if(cellWidth == 0f && gridColumns > 0) {
                    // For a view 1080 px wide with 4 columns a cell is 270 px; a tap at x 600
                    // gives 600 / 270 = 2.2, truncated to column 2.
                    cellWidth = getWidth() * 1f / gridColumns;
                }
                if(cellHeight == 0f && gridRows > 0) {
                    cellHeight = getHeight() * 1f / gridRows;
                }
                // Collect the hotzones under the touch point
                if(zoneByRect != null && cellWidth > 0 && cellHeight > 0) {
                    // Calculate grid touch point
                    int touchX = (int) (event.getX() / cellWidth);
                    int touchY = (int) (event.getY() / cellHeight);
                    Log.w("Image Click", "X:" + touchX + " Y:" + touchY);

                    List<HotZone> touchedZones = new ArrayList<>();
                    for(Rect rect : zoneRects) {
                        // Rect.contains treats the end coordinates as exclusive, so a zone from
                        // (0,0) to (2,1) covers columns 0 and 1 of row 0 only.
                        if(rect.contains(touchX, touchY)) {
                            HotZone hotZone = zoneByRect.get(rect);
                            if(hotZone != null) {
                                // Found a hotzone under the touch point
                                touchedZones.add(hotZone);
                            }
                        }
                    }
                    if(touchedZones.size() > 0) {
                        clickListener.onHotZoneClick(touchedZones);
                    }
                }
            }
        }
        // The base handling still runs, so the usual press and click behaviour stays alongside the
        // zone callback.
        return super.onTouchEvent(event);
    }

    public interface OnHotZoneClickListener {

        void onHotZoneClick(List<HotZone> hotZones);
    }
}
