package com.soltafen.fuli.app.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Price text without currency symbol: whole values drop decimals ("12"), others keep two
 * ("12.50").
 */
public final class PriceFormatter {

    public static String formatPrice(float price) {
        return formatPrice(new BigDecimal(Float.toString(price)));
    }

    public static String formatPrice(BigDecimal price) {
        BigDecimal value = price.setScale(2, RoundingMode.HALF_UP);
        if (value.compareTo(value.setScale(0, RoundingMode.DOWN)) == 0) {
            return value.setScale(0, RoundingMode.DOWN).toPlainString();
        }
        return value.toPlainString();
    }
}
