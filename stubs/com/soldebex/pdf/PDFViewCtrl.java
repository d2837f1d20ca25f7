/*
 * Stand-in for the PDF engine, whose native library cannot be had here: it draws no PDF and only
 * holds what the project's code reads.
 */
package com.soldebex.pdf;

import android.content.Context;
import android.view.View;

/**
 * The view of an open document. It holds the document's path and the page being shown.
 */
public class PDFViewCtrl extends View {
    private String documentPath;
    private int currentPage = 1;

    public PDFViewCtrl(Context context) {
        super(context);
    }

    public void openDocument(String path) {
        documentPath = path;
        currentPage = 1;
    }

    public String getDocumentPath() {
        return documentPath;
    }

    /**
     * Shows the page, numbered from 1.
     */
    public boolean setCurrentPage(int pageNumber) {
        if (documentPath == null || pageNumber < 1) {
            return false;
        }
        currentPage = pageNumber;
        invalidate();
        return true;
    }

    public int getCurrentPage() {
        return currentPage;
    }
}
