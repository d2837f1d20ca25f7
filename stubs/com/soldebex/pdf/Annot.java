/*
 * Stand-in for the PDF engine, whose native library cannot be had here: it draws no PDF and only
 * holds what the project's code reads.
 */
package com.soldebex.pdf;

import com.soldebex.common.PDFNetException;

/**
 * An annotation of a document: its type, contents, colour and opacity. An annotation made
 * without them stands for one the engine can no longer read, and its reads throw.
 */
public class Annot {
    private final boolean valid;
    private final int type;
    private final String contents;
    private final int color;
    private final float opacity;

    public Annot(int type, String contents, int color, float opacity) {
        this.valid = true;
        this.type = type;
        this.contents = contents;
        this.color = color;
        this.opacity = opacity;
    }

    public Annot() {
        this.valid = false;
        this.type = -1;
        this.contents = null;
        this.color = 0;
        this.opacity = 0;
    }

    private void check() throws PDFNetException {
        if (!valid) {
            throw new PDFNetException("The annotation can no longer be read.");
        }
    }

    public int getType() throws PDFNetException {
        check();
        return type;
    }

    public String getContents() throws PDFNetException {
        check();
        return contents;
    }

    public int getColor() throws PDFNetException {
        check();
        return color;
    }

    public float getOpacity() throws PDFNetException {
        check();
        return opacity;
    }
}
