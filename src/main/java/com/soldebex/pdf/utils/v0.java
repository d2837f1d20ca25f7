package com.soldebex.pdf.utils;

/**
 * String helpers.
 */
public class v0 {

    /**
     * True when s is null or empty.
     */
    public static boolean H1(String s) {
        return s == null || s.isEmpty();
    }

    /**
     * s with its first letter in upper case.
     */
    public static String l(String s) {
        return H1(s) ? s : s.substring(0, 1).toUpperCase() + s.substring(1);
    }
}
