package com.soldebex.collab.db.entity;

/**
 * A row of document_table; unreads is a JSON array of the annotation ids with unread replies.
 */
public class Document {

    private final String id;
    private final String shareId;
    private final Long date;
    private final String unreads;

    public Document(String id, String shareId, Long date, String unreads) {
        this.id = id;
        this.shareId = shareId;
        this.date = date;
        this.unreads = unreads;
    }

    public String getId() {
        return id;
    }

    public String getShareId() {
        return shareId;
    }

    public Long getDate() {
        return date;
    }

    public String getUnreads() {
        return unreads;
    }
}
