/*
 * Shows a list of image URLs as ViewPager pages, with a row of dot indicators along the bottom,
 * and advances the page on a timer. setImageUrlList is the entry point: it empties the page and
 * dot lists, populateItems builds the pager once and then one NetworkImageView per URL plus, for
 * more than one URL, one dot each, and startAutoScroll posts the first timer message. The
 * imageViews list is shared by the adapter, the timer handler and onPageSelected, which matches
 * dots to pages through each dot's tag. Touching pauses the timer and lifting resumes it;
 * detaching stops it and attaching restarts it.
 */
package com.soltafen.fuli.app.external.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.soltafen.fuli.app.R;
import com.soltafen.fuli.app.external.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class GallaryView extends RelativeLayout implements ViewPager.OnPageChangeListener {

    private Context context;

    /**
     * Passed to every loadImage call and read only while a list is being set, so it must be set
     * before setImageUrlList.
     */
    private int defaultImageResId = -1;
    /**
     * When true, each loaded image resets this view's height to keep the image's aspect ratio at
     * screen width.
     */
    private boolean autoSize = true;
    /**
     * When false the timer keeps ticking but leaves the current page where it is.
     */
    private boolean autoChange = true;
    private OnItemClickListener itemClickListener;
    private OnItemChangedListener itemChangedListener;

    /**
     * Held by reference, not copied; the pages themselves are counted from imageViews.
     */
    private List<String> imageUrls;

    private List<NetworkImageView> imageViews;

    private ViewPager viewPager;
    private ImagePagerAdapter pagerAdapter;

    private Handler autoScrollHandler;
    /**
     * Delay in milliseconds between automatic page changes; read on every post, so a change
     * applies from the next tick.
     */
    private int autoScrollTime = 5000;

    /**
     * Each dot's tag holds the image view of its page.
     */
    private List<ImageView> dotViews;
    private int dotsVisibility = View.VISIBLE;
    private int unselectedDotResId = 0;
    private int selectedDotResId = 0;

    private boolean paused = false; // Runtime status flag for auto scroll

    /**
     * This constructor reads no attributes, so both dot resource ids stay 0 and the dots stay
     * visible.
     */
    public GallaryView(Context context) {
        super(context);
        this.context = context;
    }

    public GallaryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        readAttributes(context, attrs, 0);
    }

    public GallaryView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        readAttributes(context, attrs, defStyleAttr);
    }

    /**
     * defStyleRes is not passed on or read.
     */
    public GallaryView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        readAttributes(context, attrs, defStyleAttr);
    }

    private void readAttributes(Context context, AttributeSet attrs, int defStyle) {
        // Load attributes (index 2: dot visibility, 1: unselected dot, 0: selected dot)
        final TypedArray array = context.obtainStyledAttributes(attrs,
                R.styleable.NetworkImageView, defStyle, 0);

        dotsVisibility = array.getInt(2, View.VISIBLE);
        // Without these attributes the dots use the gray and green mipmap images.
        unselectedDotResId = array.getResourceId(1,
                R.mipmap.dot_gray);
        selectedDotResId = array.getResourceId(0,
                R.mipmap.dot_green);

    }

    public OnItemClickListener getItemOnClickListener() {
        return itemClickListener;
    }

    public void setItemOnClickListener(OnItemClickListener itemOnClickListener) {
        this.itemClickListener = itemOnClickListener;
    }

    public OnItemChangedListener getItemOnChangedListener() {
        return itemChangedListener;
    }

    public void setItemOnChangedListener(OnItemChangedListener onItemChangedListener) {
        this.itemChangedListener = onItemChangedListener;
    }

    public int getDefaultImageResId() {
        return defaultImageResId;
    }

    public void setDefaultImageResId(int defaultImageResId) {
        this.defaultImageResId = defaultImageResId;
    }

    public void setAutoSize(boolean autoSize) {
        this.autoSize = autoSize;
    }

    public void setAutoChange(boolean autoChange) {
        this.autoChange = autoChange;
    }

    public List<String> getImageUrlList() {
        return imageUrls;
    }

    public int getAutoScrollTime() {
        return autoScrollTime;
    }

    public void setAutoScrollTime(int autoScrollTime) {
        this.autoScrollTime = autoScrollTime;
    }

    /**
     * Emptying imageViews and notifying the adapter before populateItems lets the pager drop its
     * old pages while the count is zero. A null list builds no pages, and the timer it starts
     * stops on its first tick because there are fewer than two pages.
     */
    public void setImageUrlList(List<String> imageUrls) {
        this.imageUrls = imageUrls;

        if(imageViews == null) {
            imageViews = new ArrayList<>();
        }
        imageViews.clear();
        if(pagerAdapter != null) {
            pagerAdapter.notifyDataSetChanged();
        }

        if(dotViews == null) {
            dotViews = new ArrayList<>();
        }
        dotViews.clear();

        populateItems();

        // Start scheduling auto scroll
        startAutoScroll();
    }

    /**
     * The handler is created only once, and a pending tick is removed before the first one is
     * posted, so repeated calls never start a second chain of delayed messages.
     */
    private void startAutoScroll() {
        if(autoScrollHandler == null) {
            // A Handler built with no arguments binds to the looper of the calling thread, so
            // messages are handled on that thread.
            autoScrollHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    // With zero or one page it returns without posting again, which ends the chain
                    // of ticks until startAutoScroll runs again.
                    if(imageViews == null || imageViews.size() <= 1) {
                        return;
                    }
                    // Update display item
                    int curItem = viewPager.getCurrentItem();
                    if(autoChange) {
                        // Wraps to the first page: with 3 images on page 2, (2 + 1) % 3 gives page
                        // 0.
                        int target = (curItem + 1) % imageViews.size();
                        viewPager.setCurrentItem(target);
                    }
                    // Schedule message to animate again
                    scheduleAutoScroll();
                }
            };
        }
        // Posts the first tick, also for a new list after a single image ended the loop.
        autoScrollHandler.removeMessages(0);
        scheduleAutoScroll();
    }

    private void populateItems() {
        // Create view pager
        if(imageUrls != null) {
            initViewPager();
            // One listener serves every image, so the image whose load finishes last sets the
            // final height.
            NetworkImageView.OnImageLoadedListener loadedListener =
                    new NetworkImageView.OnImageLoadedListener() {
                        @Override
                        public void onImageLoaded(Drawable drawable, int width, int height) {
                            if(width > 0) {
                                // The screen width is cast to int before the multiply and the
                                // division is integer: a 1080 px screen and an 800 by 400 image
                                // give 1080 * 400 / 800 = 540.
                                int vHeight = (int) AppUtils.getScreenWidthFloat(context) * height
                                        / width;
                                // The gallery's own LayoutParams object is changed in place, so
                                // the gallery must already have one, as it does once added to a
                                // parent.
                                ViewGroup.LayoutParams vLayout = getLayoutParams();
                                vLayout.height = vHeight;
                            }
                        }
                    };

            // Create paging indicator
            LinearLayout dotContainer = getDotContainer();
            dotContainer.removeAllViews();
            // Three density-independent pixels; at density 2.0 that is 6 px of side padding and a
            // 24 px square dot.
            int dotPadding = (int) (3 * AppUtils.getScreenDensity(context));
            for(int i = 0; i < imageUrls.size(); i++) {
                String url = imageUrls.get(i);
                NetworkImageView imageView = new NetworkImageView(context);
                imageView.setClickable(true);
                // loadImage calls setTag(null) first, so this tag is cleared again at once.
                imageView.setTag(url + imageView.hashCode());
                LayoutParams layoutParams = new LayoutParams(
                        LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                imageView.setLayoutParams(layoutParams);

                if(autoSize) {
                    imageView.loadImage(url, defaultImageResId, loadedListener);
                }
                else {
                    imageView.loadImage(url, defaultImageResId, null);
                }

                // The click callback reports this image's index in the URL list.
                final int position = i;
                imageView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(itemClickListener != null) {
                            itemClickListener.onItemClick(view, position);
                        }
                    }
                });
                imageViews.add(imageView);

                if(pagerAdapter != null) {
                    // Notifying after each addition keeps the adapter count in step with
                    // imageViews as it grows.
                    pagerAdapter.notifyDataSetChanged();
                }

                // A single image gets no dot, so dotViews stays empty and onPageSelected changes
                // nothing.
                if(imageUrls.size() > 1) {
                    ImageView dotView = new ImageView(context);
                    dotView.setPadding(dotPadding, 0, dotPadding, 0);
                    // Set layout parameters
                    int dotSize = dotPadding * 4;
                    LinearLayout.LayoutParams dotLayout =
                            new LinearLayout.LayoutParams(dotSize, dotSize);
                    // The first dot starts selected because the pager is set to item 0 below.
                    if(i == 0) {
                        dotView.setImageResource(selectedDotResId);
                    }
                    else {
                        dotView.setImageResource(unselectedDotResId);
                    }
                    dotViews.add(dotView);
                    dotView.setTag(imageView);
                    dotContainer.addView(dotView, dotLayout);
                }
            }
            if(dotsVisibility == View.VISIBLE) {
                dotContainer.setVisibility(VISIBLE);
            }
            else {
                dotContainer.setVisibility(GONE);
            }
            // A non-empty new list starts at its first image.
            if(imageViews.size() > 0) {
                viewPager.setCurrentItem(0, true);
            }
        }
    }

    private LinearLayout getDotContainer() {
        // Found by tag, so later lists reuse the one container; it is added after the pager and so
        // is drawn above the pages at the bottom edge.
        LinearLayout dotContainer = (LinearLayout) findViewWithTag("dotContainer");
        if(null == dotContainer) {
            dotContainer = new LinearLayout(context);
            dotContainer.setGravity(Gravity.CENTER);
            dotContainer.setOrientation(LinearLayout.HORIZONTAL);
            dotContainer.setPadding(0, 0, 0, 0);
            LayoutParams indicatorLayoutParams = new LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            indicatorLayoutParams.addRule(ALIGN_PARENT_BOTTOM);
            dotContainer.setLayoutParams(indicatorLayoutParams);
            dotContainer.setTag("dotContainer");
            addView(dotContainer);
        }
        return dotContainer;
    }

    private void initViewPager() {
        // Runs once; later lists reuse the same pager, touch listener and adapter.
        if(viewPager == null) {
            viewPager = new ViewPager(context);
            LayoutParams vpLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT);
            viewPager.setLayoutParams(vpLayoutParams);
            viewPager.addOnPageChangeListener(this);
            viewPager.setOnTouchListener(new OnTouchListener() {

                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    switch(event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                        case MotionEvent.ACTION_MOVE:
                            // Pause auto scrolling
                            paused = true;
                            if(autoScrollHandler != null) {
                                autoScrollHandler.removeMessages(0);
                            }
                            break;
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL:
                            // Continue auto scrolling
                            paused = false;
                            scheduleAutoScroll();
                            break;
                    }
                    return false;
                }
            });
            if(pagerAdapter == null) {
                pagerAdapter = new ImagePagerAdapter();
            }
            else {
                pagerAdapter.notifyDataSetChanged();
            }
            viewPager.setAdapter(pagerAdapter);
            addView(viewPager);
        }
    }

    /**
     * Reached only after startAutoScroll has created the handler; while paused nothing is posted
     * until the finger lifts.
     */
    private void scheduleAutoScroll() {
        if(!paused) {
            autoScrollHandler.sendEmptyMessageDelayed(0, autoScrollTime);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Ticks stopped on detach start again when the view is shown again.
        if(autoScrollHandler != null) {
            startAutoScroll();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Pending ticks would otherwise keep rescheduling and hold this view and its context.
        if(autoScrollHandler != null) {
            autoScrollHandler.removeMessages(0);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Update the indicator display accordingly
        if(dotViews != null && imageViews != null) {
            for(ImageView dotView : dotViews) {
                if(dotView.getTag().equals(
                        imageViews.get(position % imageViews.size()))
                        ) {
                    // This is the current slot in use
                    dotView.setImageResource(selectedDotResId);
                }
                else {
                    dotView.setImageResource(unselectedDotResId);
                }
            }
        }
        // Notify the item position change
        if(itemChangedListener != null) {
            itemChangedListener.onItemSelected(position);
        }
    }

    /**
     * Pages are the image views in imageViews themselves, so the adapter keeps no list of its own.
     */
    private class ImagePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // Reads the list live, so the count follows imageViews, and the notify calls tell the
            // pager when it changes.
            return imageViews == null ? 0 : imageViews.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A view is added only when it has no parent, so a page already in the container is
            // not added twice; an empty list yields null.
            if(imageViews.size() > 0) {
                int index = position % imageViews.size();
                ImageView page = imageViews.get(index);
                if(page.getParent() == null) {
                    container.addView(page);
                }
                return page;
            }
            return null;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The page handed back, which after a new URL list is no longer in imageViews.
            View page = (View) object;
            if(page.getParent() != null) {
                container.removeView(page);
            }
        }

        @Override
        public int getItemPosition(Object object) {
            // A new URL list brings new views, so every page the pager holds is built again.
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // instantiateItem returns the view itself, so identity decides the match.
            return view == o;
        }
    }

    /**
     * position is the index of the clicked image in the URL list.
     */
    public interface OnItemClickListener {

        void onItemClick(View view, int position);
    }

    public interface OnItemChangedListener {

        void onItemSelected(int position);
    }
}
