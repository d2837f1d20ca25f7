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
}
