package com.soldebex.pdf.utils;

/**
 * String helpers.
 */
public class StringUtils {

    /**
     * True when s is null or empty.
     */
    public static boolean isNullOrEmpty(String s) {
        return s == null || s.isEmpty();
    }

    /**
     * s with its first letter in upper case.
     */
    public static String capitalize(String s) {
        return isNullOrEmpty(s) ? s : s.substring(0, 1).toUpperCase() + s.substring(1);
    }
}
