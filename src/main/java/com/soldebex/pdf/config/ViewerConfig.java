package com.soldebex.pdf.config;

import java.io.Serializable;

/**
 * How a viewer is set up: the annotation types it leaves out of its lists.
 */
public class ViewerConfig implements Serializable {

    private final int[] annotationTypeExcludeList;

    public ViewerConfig(int[] annotationTypeExcludeList) {
        this.annotationTypeExcludeList = annotationTypeExcludeList;
    }

    public int[] getAnnotationTypeExcludeList() {
        return annotationTypeExcludeList;
    }
}
