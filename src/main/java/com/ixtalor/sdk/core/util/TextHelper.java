/*
 * Treats both null and a zero-length sequence as empty.
 */
package com.ixtalor.sdk.core.util;

public class TextHelper {

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }
}
