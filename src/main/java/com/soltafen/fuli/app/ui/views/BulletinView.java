/*
 * A ViewFlipper that shows one child per adapter item, cycling through them with configurable
 * enter and leave animations and interval, and reports which item was clicked by its position.
 * Both constructors fill the interval and animation fields before setupFlipper applies them.
 * setAdapter rebuilds the children, tags each with its index and starts flipping, and onClick
 * turns that tag back into the index passed to the listener.
 */
package com.soltafen.fuli.app.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ViewFlipper;

import com.soltafen.fuli.app.R;
import com.soltafen.fuli.app.ui.adapters.SimpleListAdapter;

public class BulletinView extends ViewFlipper implements View.OnClickListener {
    /**
     * Delay between flips in milliseconds, as ViewFlipper.setFlipInterval expects; 3000 means each
     * item stays for three seconds unless the XML attribute overrides it.
     */
    private int flipInterval          = 3000;


    /** item 的切入动画*/
    private int enterAnimRes;
    /** item 的切出动画*/
    private int leaveAnimRes;

    private ItemClickListener itemClickListener;

    public BulletinView(Context context) {
        super(context);

        enterAnimRes = R.anim.bulletin_item_enter;
        leaveAnimRes = R.anim.bulletin_item_leave;

        setupFlipper();
    }

    public BulletinView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Any attribute missing from XML falls back to the same interval and animations the
        // code-only constructor uses; the array is recycled once all three values are read.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.BulletinView);
        flipInterval = array.getInt(1, 3000);
        enterAnimRes = array.getResourceId(0, R.anim.bulletin_item_enter);
        leaveAnimRes = array.getResourceId(2, R.anim.bulletin_item_leave);
        array.recycle();

        setupFlipper();
    }

    /**
     * Reads the fields, so it must run after they are assigned; animations are loaded once here,
     * so later field changes have no effect.
     */
    private void setupFlipper() {
        setFlipInterval(flipInterval);
        setInAnimation(AnimationUtils.loadAnimation(getContext(), enterAnimRes));
        setOutAnimation(AnimationUtils.loadAnimation(getContext(), leaveAnimRes));
    }

    /**
     * 设置广告内容适配器
     * @param adapter 广告内容适配器
     */
    public void setAdapter(SimpleListAdapter adapter) {
        // A null adapter leaves the current children and flipping state untouched.
        if (adapter == null)
            return;

        // Clearing first makes repeated calls replace the items rather than append, keeping each
        // tag equal to the child's position.
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            // 从适配器获得 View
            View view = adapter.createView(i);
            // 设置 Tag
            view.setTag(i);
            // 添加 View
            addView(view);
            view.setOnClickListener(this);
        }

        // Called whatever the item count, including zero.
        startFlipping();
    }

    @Override
    public void onClick(View v) {
        // 获得 Tag
        int index = (int) v.getTag();
        if(itemClickListener != null)
        itemClickListener.onItemClick(index);
    }

    /**
     * 设置BulletinView广告子项的点击监听器
     * @param listener
     */
    public void setOnBulletinItemClickListener(ItemClickListener listener){
        // Passing null makes item clicks silently ignored.
        this.itemClickListener = listener;
    }

    public interface ItemClickListener{
       void onItemClick(int index);
    }
}
