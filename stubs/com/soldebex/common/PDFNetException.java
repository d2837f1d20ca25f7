/*
 * Stand-in for the PDF engine, whose native library cannot be had here: it draws no PDF and only
 * holds what the project's code reads.
 */
package com.soldebex.common;

/**
 * A failure inside the PDF engine.
 */
public class PDFNetException extends Exception {
    public PDFNetException(String message) {
        super(message);
    }
}
