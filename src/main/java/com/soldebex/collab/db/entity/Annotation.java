/*
 * A mutable bean with a no-argument constructor and a getter and setter for each field, filled
 * field by field by its producers.
 */
package com.soldebex.collab.db.entity;

import java.util.Date;

/**
 * A row of annotation_table: one annotation of a document, with the summary of its last reply and its unread replies.
 */
public class Annotation {

    /**
     * Set on its own, with every other field left unset, when ReplyFragment builds an Annotation
     * for CollabSyncHelper.removeAnnotation.
     */
    private String id;
    private String documentId;
    private String authorId;
    /**
     * May be null; ReplyFragment then shows authorId as the header title instead.
     */
    private String authorName;
    private String parent;
    private String inReplyTo;
    private String xfdf;
    private String contents;
    private String at;
    /**
     * Kept when a reply is modified: ReplyFragment reads it back by the reply's id and passes it
     * to CollabChanges.reply.
     */
    private Date creationDate;
    private Date date;
    private String lastReplyAuthor;
    private String lastReplyContents;
    private Date lastReplyDate;
    /**
     * Used by AnnotationListFactory to order annotations within a page, larger value first: for
     * example, 700 comes before 120.
     */
    private double yPos;
    private int page;
    /**
     * Mapped to an icon resource through AnnotationUtils.getIconResId for the thread header.
     */
    private int type;
    /**
     * Passed with opacity alongside the icon to tint the header icon.
     */
    private int color;
    private float opacity;
    /**
     * Any value above 0 makes the thread header show its notification mark.
     */
    private int unreadCount;
    private String unreads;
    /**
     * Turned into a ReviewState by ReviewState.fromValue; a value it does not recognise is shown
     * as ReviewState.NONE.
     */
    private int reviewState;

    public Annotation() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDocumentId() {
        return documentId;
    }

    public void setDocumentId(String documentId) {
        this.documentId = documentId;
    }

    public String getAuthorId() {
        return authorId;
    }

    public void setAuthorId(String authorId) {
        this.authorId = authorId;
    }

    public String getAuthorName() {
        return authorName;
    }

    public void setAuthorName(String authorName) {
        this.authorName = authorName;
    }

    public String getParent() {
        return parent;
    }

    public void setParent(String parent) {
        this.parent = parent;
    }

    public String getInReplyTo() {
        return inReplyTo;
    }

    public void setInReplyTo(String inReplyTo) {
        this.inReplyTo = inReplyTo;
    }

    public String getXfdf() {
        return xfdf;
    }

    public void setXfdf(String xfdf) {
        this.xfdf = xfdf;
    }

    public String getContents() {
        return contents;
    }

    public void setContents(String contents) {
        this.contents = contents;
    }

    public String getAt() {
        return at;
    }

    public void setAt(String at) {
        this.at = at;
    }

    public Date getCreationDate() {
        return creationDate;
    }

    public void setCreationDate(Date creationDate) {
        this.creationDate = creationDate;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public String getLastReplyAuthor() {
        return lastReplyAuthor;
    }

    public void setLastReplyAuthor(String lastReplyAuthor) {
        this.lastReplyAuthor = lastReplyAuthor;
    }

    public String getLastReplyContents() {
        return lastReplyContents;
    }

    public void setLastReplyContents(String lastReplyContents) {
        this.lastReplyContents = lastReplyContents;
    }

    public Date getLastReplyDate() {
        return lastReplyDate;
    }

    public void setLastReplyDate(Date lastReplyDate) {
        this.lastReplyDate = lastReplyDate;
    }

    public double getYPos() {
        return yPos;
    }

    public void setYPos(double yPos) {
        this.yPos = yPos;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public float getOpacity() {
        return opacity;
    }

    public void setOpacity(float opacity) {
        this.opacity = opacity;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    public String getUnreads() {
        return unreads;
    }

    public void setUnreads(String unreads) {
        this.unreads = unreads;
    }

    public int getReviewState() {
        return reviewState;
    }

    public void setReviewState(int reviewState) {
        this.reviewState = reviewState;
    }
}
