/*
 * An immutable value holding one reply_table row, created by LastAnnotationDaoImpl.read and turned
 * into a Message by ReplyFragment.
 */
package com.soldebex.collab.db.entity;

import java.util.Date;

/**
 * A row of reply_table: one reply to the annotation named by inReplyTo. A review state of -1 means none.
 */
public class ShareEntity {

    private final String id;
    private final String authorId;
    private final String authorName;
    private final String inReplyTo;
    private final String contents;
    /**
     * Either date may be null; LastAnnotationDaoImpl stores a null date as SQL NULL and reads NULL
     * back through DateConverter.
     */
    private final Date creationDate;
    private final Date date;
    /**
     * page and reviewState are primitive ints, so a NULL column is read back by Cursor.getInt
     * rather than as null.
     */
    private final int page;
    private final int reviewState;

    public ShareEntity(String id, String authorId, String authorName, String inReplyTo, String contents, Date creationDate, Date date, int page, int reviewState) {
        this.id = id;
        this.authorId = authorId;
        this.authorName = authorName;
        this.inReplyTo = inReplyTo;
        this.contents = contents;
        this.creationDate = creationDate;
        this.date = date;
        this.page = page;
        this.reviewState = reviewState;
    }

    public String getId() {
        return id;
    }

    public String getAuthorId() {
        return authorId;
    }

    public String getAuthorName() {
        return authorName;
    }

    public String getInReplyTo() {
        return inReplyTo;
    }

    public String getContents() {
        return contents;
    }

    public Date getCreationDate() {
        return creationDate;
    }

    public Date getDate() {
        return date;
    }

    public int getPage() {
        return page;
    }

    public int getReviewState() {
        return reviewState;
    }
}
