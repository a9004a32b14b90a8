/*
 * Writes formatted prices into a TextView, with the formatted amount or its integer part scaled by
 * a relative size over a base text size. Preview mode first resets the text to "¥". Otherwise the
 * price is appended after whatever text the view already holds. It also turns on strike-through
 * for struck-out prices.
 */
package com.soltafen.fuli.app.utils;

import android.graphics.Paint;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.widget.TextView;

public class PriceSpanUtils {

    /**
     * If the formatted string is "12.50", then "12." is scaled by intRate and "50" keeps the base
     * size. A price with no '.' produces only the scaled integer part and an empty decimal span.
     */
    public static void setDecimalPrice(TextView priceText, boolean previewMode, float incomePrice, float defaultSize, float intRate) {
        if (previewMode) priceText.setText("¥");
        priceText.setTextSize(defaultSize);
        String[] amounts = PriceFormatter.formatPrice(incomePrice).split("\\.");

        SpannableString ssInt = new SpannableString(amounts[0] + (amounts.length > 1 ? "." : ""));
        setSpans(ssInt, 0, ssInt.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE, new RelativeSizeSpan(intRate));
        priceText.append(ssInt);

        String decimals = amounts.length > 1 ? amounts[1] : "";
        SpannableString ssDec = new SpannableString(decimals);
        setSpans(ssDec, 0, ssDec.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE, new RelativeSizeSpan(1));
        priceText.append(ssDec);
    }

    /**
     * Scales the whole formatted string by intRate, with no separate handling of the decimals.
     */
    public static void setPrice(TextView priceText, boolean previewMode, float incomePrice, float defaultSize, float intRate) {
        if (previewMode) priceText.setText("¥");
        priceText.setTextSize(defaultSize);
        SpannableString ssInt = new SpannableString(PriceFormatter.formatPrice(incomePrice));
        setSpans(ssInt, 0, ssInt.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE, new RelativeSizeSpan(intRate));
        priceText.append(ssInt);
    }

    public static void setStrikeStyle(TextView textView) {
        textView.getPaint().setAntiAlias(true);//抗锯齿
        // setFlags replaces every paint flag with just anti-alias and strike-through, so other
        // flags set earlier are cleared.
        textView.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG);//设置中划线并加清晰
    }

    /**
     * Each given span is applied over the same range with the same flags. A null string is
     * ignored.
     */
    public static void setSpans(SpannableString ss, int start, int end, int flags, Object... objects) {
        if (ss == null) return;
        for (Object obj : objects) {
            ss.setSpan(obj, start, end, flags);
        }
    }
}
