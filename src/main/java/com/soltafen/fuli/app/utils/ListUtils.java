/*
 * Splits a list into consecutive chunks of a given size, with the last chunk holding the
 * remainder.
 */
package com.soltafen.fuli.app.utils;

import java.util.ArrayList;
import java.util.List;

public class ListUtils {
    public static <T> List<List<T>> partition(List<T> list, int size) {
        int listSize = list.size();
        // Ceiling division: 5 items with size 2 give 3 chunks, [0,2), [2,4) and [4,5). A size of 0
        // throws ArithmeticException.
        int num = (listSize + size - 1) / size;
        List<List<T>> result = new ArrayList<>(num);
        for (int i = 0; i < num; i++) {
            result.add(list.subList((i * size), (i + 1) * size >= listSize ? listSize: (i + 1) * size));
        }
        return result;
    }
}
