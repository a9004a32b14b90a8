// Stand-in for DKVideoPlayer 3.2's StandardVideoController (com.dueeeke; not on Maven Central): a
// tap shows or hides the controls while playing; in full screen a lock button locks them.
package com.dueeeke.videocontroller;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.dueeeke.videoplayer.controller.BaseVideoController;

public class StandardVideoController extends BaseVideoController implements View.OnClickListener {
    protected ImageView mLockButton;

    private final GestureDetector mGestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            return StandardVideoController.this.onSingleTapConfirmed(e);
        }
    });

    /**
     * Only the three-argument constructor exists here; DKVideoPlayer's class can also be built
     * from just a Context, or from a Context and an AttributeSet.
     */
    public StandardVideoController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView() {
        super.initView();
        mLockButton = new ImageView(getContext());
        mLockButton.setId(getResources().getIdentifier("lock", "id", getContext().getPackageName()));
        mLockButton.setImageResource(android.R.drawable.ic_lock_lock);
        mLockButton.setVisibility(GONE);
        mLockButton.setOnClickListener(this);
        addView(mLockButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL | Gravity.LEFT));
    }

    @Override
    public void onClick(View v) {
        if (v == mLockButton) {
            mControlWrapper.toggleLockState();
        }
    }

    @Override
    public void setLocked(boolean locked) {
        super.setLocked(locked);
        mLockButton.setSelected(locked);
    }

    @Override
    protected void onVisibilityChanged(boolean isVisible) {
        mLockButton.setVisibility(isVisible && mControlWrapper.isFullScreen() ? VISIBLE : GONE);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only single taps are handled here; DKVideoPlayer's controller also plays or pauses on a
        // double tap and seeks or changes volume and brightness on slides.
        return mGestureDetector.onTouchEvent(event);
    }

    public boolean onSingleTapConfirmed(MotionEvent e) {
        if (mControlWrapper != null && mControlWrapper.isPlaying()) {
            mControlWrapper.toggleShowState();
        }
        return true;
    }
}
