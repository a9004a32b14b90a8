/*
 * Horizontal title bar built in code: the constructor adds a title that fills the row, and
 * createBackButton inserts a back label before it, returning it so the caller can attach a click
 * listener.
 */
package com.talteno.msydsdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 标题栏：左侧返回按钮，中间标题
 */
public class NavigationBar extends LinearLayout {

    private TextView titleView;

    /**
     * Layout inflation uses this two-argument constructor, so the bar can be declared in XML.
     */
    public NavigationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        titleView = new TextView(context);
        titleView.setTextSize(18);
        titleView.setGravity(Gravity.CENTER);
        // Zero width with weight 1 gives the title all space the back button leaves.
        addView(titleView, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    /**
     * 添加返回按钮
     */
    public View createBackButton() {
        TextView back = new TextView(getContext());
        back.setText("返回");
        back.setGravity(Gravity.CENTER);
        back.setPadding(30, 0, 30, 0);
        // Index 0 places the button left of the title; each call adds another button.
        addView(back, 0, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        return back;
    }
}
