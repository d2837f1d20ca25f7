package com.soldebex.collab.db.entity;

/**
 * A row of last_annotation_table: one recorded change, waiting to be sent.
 */
public class LastAnnotationEntity {

    private final String id;
    private final String xfdf;
    private final Long date;

    public LastAnnotationEntity(String id, String xfdf, Long date) {
        this.id = id;
        this.xfdf = xfdf;
        this.date = date;
    }

    public String getId() {
        return id;
    }

    public String getXfdf() {
        return xfdf;
    }

    public Long getDate() {
        return date;
    }
}
