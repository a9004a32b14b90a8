/*
 * A tab title for the indicator library's navigator that switches text size, colour and fake bold
 * between a selected and a normal style when its tab is selected or deselected. Scroll progress
 * callbacks do nothing, so the style changes in one step rather than blending. It reports the
 * bounds of its text, centred in the view, so an indicator can size itself to the text instead of
 * the whole tab. Size and bold values set through the setters are used only from the next
 * selection change.
 */
package com.soltafen.fuli.app.ui.views;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.Gravity;

import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IMeasurablePagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

/**
 * @Description:   ViewPager指示器tab标题
 */
public class TabTitleView extends SimplePagerTitleView
        implements IMeasurablePagerTitleView {

    private int selectTextSize;
    private int normalTextSize;

    private boolean selectTextBold;
    private boolean normalTextBold;

    public TabTitleView(Context context) {
        super(context);
        initView(context);
    }

    /**
     * Both sizes are 16, which setTextSize treats as sp; 10dp of horizontal padding and
     * single-line text ending in an ellipsis keep long titles inside the tab.
     */
    void initView(Context context) {
        selectTextSize = 16;
        normalTextSize = 16;

        setGravity(Gravity.CENTER);
        setTextSize(normalTextSize);
        int padding = UIUtil.dip2px(context, 10.0);
        setPadding(padding, 0, padding, 0);
        setSingleLine();
        setEllipsize(TextUtils.TruncateAt.END);
    }

    @Override
    public void onSelected(int index, int totalCount) {
        // Bold is applied as fake bold on the paint, so the typeface itself is not changed.
        applyTextStyle(selectTextSize, getSelectedColor(), isSelectTextBold());
    }

    /**
     * Left empty so nothing is interpolated while swiping between tabs.
     */
    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {

    }

    @Override
    public void onDeselected(int index, int totalCount) {
        applyTextStyle(normalTextSize, getNormalColor(), isNormalTextBold());
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {

    }

    /**
     * The width comes from the measured text bounds. For example, a view at left 100 and 200 wide
     * with text 80 wide gives 100 + 100 - 40 = 160, and getContentRight gives 240.
     */
    @Override
    public int getContentLeft() {
        Rect bound = new Rect();
        getPaint().getTextBounds(getText().toString(), 0, getText().length(), bound);
        int contentWidth = bound.width();
        return getLeft() + getWidth() / 2 - contentWidth / 2;
    }

    @Override
    public int getContentTop() {
        // Height comes from font metrics, bottom minus top, so it does not depend on which glyphs
        // the text holds; unlike the horizontal bounds, it is measured from this view's own top
        // without adding getTop().
        Paint.FontMetrics metrics = getPaint().getFontMetrics();
        float contentHeight = metrics.bottom - metrics.top;
        return (int) (getHeight() / 2 - contentHeight / 2);
    }

    @Override
    public int getContentRight() {
        Rect bound = new Rect();
        getPaint().getTextBounds(getText().toString(), 0, getText().length(), bound);
        int contentWidth = bound.width();
        return getLeft() + getWidth() / 2 + contentWidth / 2;
    }

    @Override
    public int getContentBottom() {
        Paint.FontMetrics metrics = getPaint().getFontMetrics();
        float contentHeight = metrics.bottom - metrics.top;
        return (int) (getHeight() / 2 + contentHeight / 2);
    }

    /**
     * The selected and normal colours are kept in fields inherited from the parent title view,
     * which are what these accessors read and write.
     */
    @Override
    public int getSelectedColor() {
        return mSelectedColor;
    }

    /**
     * The selected and normal colors are kept in the inherited fields mSelectedColor and mNormalColor.
     */
    @Override
    public void setSelectedColor(int selectedColor) {
        this.mSelectedColor = selectedColor;
    }

    @Override
    public int getNormalColor() {
        return mNormalColor;
    }

    @Override
    public void setNormalColor(int normalColor) {
        this.mNormalColor = normalColor;
    }

    private void applyTextStyle(int textSize, int textColor, boolean isBold) {
        setTextSize(textSize);
        setTextColor(textColor);
        // setTextSize and setTextColor run first so the view redraws with the new size, colour and
        // bold flag together.
        getPaint().setFakeBoldText(isBold);
    }

    public int getSelectTextSize() {
        return selectTextSize;
    }

    /**
     * Only stores the value; it is applied at the next onSelected or onDeselected call.
     */
    public void setSelectTextSize(int selectTextSize) {
        this.selectTextSize = selectTextSize;
    }

    public int getNormalTextSize() {
        return normalTextSize;
    }

    public void setNormalTextSize(int normalTextSize) {
        this.normalTextSize = normalTextSize;
    }

    public boolean isSelectTextBold() {
        return selectTextBold;
    }

    public void setSelectTextBold(boolean selectTextBold) {
        this.selectTextBold = selectTextBold;
    }

    public boolean isNormalTextBold() {
        return normalTextBold;
    }

    public void setNormalTextBold(boolean normalTextBold) {
        this.normalTextBold = normalTextBold;
    }
}
