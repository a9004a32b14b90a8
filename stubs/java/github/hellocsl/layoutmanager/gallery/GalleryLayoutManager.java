// Stand-in for GalleryLayoutManager (github.hellocsl; not on Maven Central): a horizontal list that
// starts with the selected item in the centre, snaps the nearest item to the centre and hands each
// item's distance from the centre (in item widths) to the ItemTransformer.
package github.hellocsl.layoutmanager.gallery;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Builds on LinearLayoutManager here; the library's GalleryLayoutManager extends
 * RecyclerView.LayoutManager and places its items itself.
 */
public class GalleryLayoutManager extends LinearLayoutManager {
    private ItemTransformer mItemTransformer;
    private int mInitialSelectedPosition = -1;

    public GalleryLayoutManager(int orientation) {
        super(null, orientation, false);
    }

    public void setItemTransformer(ItemTransformer itemTransformer) {
        mItemTransformer = itemTransformer;
    }

    public void attach(RecyclerView recyclerView, int selectedPosition) {
        mInitialSelectedPosition = selectedPosition;
        recyclerView.setLayoutManager(this);
        new LinearSnapHelper().attachToRecyclerView(recyclerView);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (mInitialSelectedPosition >= 0 && mInitialSelectedPosition < state.getItemCount() && getWidth() > 0) {
            View item = recycler.getViewForPosition(mInitialSelectedPosition);
            measureChildWithMargins(item, 0, 0);
            scrollToPositionWithOffset(mInitialSelectedPosition, (getWidth() - getDecoratedMeasuredWidth(item)) / 2);
            recycler.recycleView(item);
            mInitialSelectedPosition = -1;
        }
        super.onLayoutChildren(recycler, state);
    }

    @Override
    public void onLayoutCompleted(RecyclerView.State state) {
        super.onLayoutCompleted(state);
        transformItems();
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int scrolled = super.scrollHorizontallyBy(dx, recycler, state);
        transformItems();
        return scrolled;
    }

    private void transformItems() {
        if (mItemTransformer == null) {
            return;
        }
        // Only the horizontal distance is measured, even for a vertical list, unlike the library,
        // which measures along its orientation.
        float center = getWidth() / 2f;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            float childCenter = (getDecoratedLeft(child) + getDecoratedRight(child)) / 2f;
            mItemTransformer.transformItem(this, child, (childCenter - center) / Math.max(child.getWidth(), 1));
        }
    }

    public interface ItemTransformer {
        void transformItem(GalleryLayoutManager layoutManager, View item, float fraction);
    }
}
