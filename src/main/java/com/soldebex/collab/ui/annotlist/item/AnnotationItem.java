/*
 * Holds one row of the annotation list. It extends the dialog's list entry with author, subject,
 * page, opacity, depth, review state and two dates. It implements ListItem so the list can mix
 * these rows with HeaderItem rows. All fields are final, so an item cannot change after it is
 * built.
 */
package com.soldebex.collab.ui.annotlist.item;

import androidx.annotation.NonNull;

import com.soldebex.pdf.Annot;
import com.soldebex.pdf.controls.AnnotationDialogFragment;
import com.soldebex.pdf.model.ReviewState;

import java.util.Date;

public class AnnotationItem extends AnnotationDialogFragment.AnnotationListEntry implements ListItem {

    private final String subject;

    private final int pageNumber;

    private final String authorName;
    private final float opacity;

    private final Date modifiedDate;
    private final Date createdDate;

    @NonNull
    private final String annotationId;

    private final int depth;

    private final ReviewState reviewState;

    public AnnotationItem(@NonNull String annotationId,
        int annotRes,
        int colorRes,
        String groupText,
        String text,
        Date modifiedDate,
        Annot annot,
        double valueFrom,
        String authorName,
        Date modifiedDate1,
        String subject,
        int pageNumber,
        float opacity,
        int depth,
        ReviewState reviewState) {
        // The first date argument reaches the superclass only as its toString() text, so passing
        // null throws NullPointerException here. The same date is kept as createdDate, while the
        // later date argument (modifiedDate1) becomes modifiedDate.
        super(annotRes, colorRes, groupText, text, modifiedDate.toString(), annot, valueFrom);
        this.annotationId = annotationId;
        this.authorName = authorName;
        this.modifiedDate = modifiedDate1;
        this.subject = subject;
        this.pageNumber = pageNumber;
        this.opacity = opacity;
        this.createdDate = modifiedDate;
        this.depth = depth;
        this.reviewState = reviewState;
    }

    public int getPageNumber() {
        return this.pageNumber;
    }

    public Date getCreatedDate() {
        return this.createdDate;
    }

    @NonNull
    public String getAnnotationId() {
        return this.annotationId;
    }

    public String getSubject() {
        return this.subject;
    }

    public String getAuthorName() {
        return this.authorName;
    }

    public Date getModifiedDate() {
        return this.modifiedDate;
    }

    public float getOpacity() {
        return this.opacity;
    }

    public ReviewState getReviewState() {
        return this.reviewState;
    }

    public int getDepth() {
        return this.depth;
    }

    /**
     * A fixed false tells list code this row is an annotation entry, not a group header.
     */
    @Override
    public boolean isHeader() {
        return false;
    }
}
