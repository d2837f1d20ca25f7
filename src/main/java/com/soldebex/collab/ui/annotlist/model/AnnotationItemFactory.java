/*
 * Turns a list of stored Annotation records into AnnotationItems for the list, skipping replies,
 * and wraps group keys in HeaderItems. A null record list yields an empty item list, and K is the
 * key type the header items carry.
 */
package com.soldebex.collab.ui.annotlist.model;

import com.soldebex.collab.db.entity.Annotation;
import com.soldebex.collab.ui.annotlist.item.AnnotationItem;
import com.soldebex.collab.ui.annotlist.item.HeaderItem;
import com.soldebex.pdf.PDFViewCtrl;
import com.soldebex.pdf.model.ReviewState;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AnnotationItemFactory<K extends HeaderItem.LabelProvider> {

    private final List<Annotation> records;

    public AnnotationItemFactory(List<Annotation> records) {
        this.records = records;
    }

    /**
     * Copies record fields by position into the AnnotationItem constructor, so their order must
     * match it; the argument after creationDate is always null here.
     */
    private AnnotationItem createItem(Annotation rec, PDFViewCtrl pdfViewCtrl) {
        String id = rec.getId();
        int type = rec.getType();
        int color = rec.getColor();
        String contents = rec.getContents();
        String authorName = rec.getAuthorName();
        Date creationDate = rec.getCreationDate();
        double yPos = rec.getYPos();
        Date date = rec.getDate();
        int page = rec.getPage();
        float opacity = rec.getOpacity();
        String lastReplyAuthor = rec.getLastReplyAuthor();

        String lastReplyContents = rec.getLastReplyContents();
        int unreadCount = rec.getUnreadCount();
        // The stored review state is looked up by value; -1, for none, gives null.
        ReviewState reviewState = ReviewState.fromValue(rec.getReviewState());
        return new AnnotationItem(id, type, color, contents, authorName, creationDate, null,
                yPos, lastReplyContents, date, lastReplyAuthor, page, opacity, unreadCount,
                reviewState);
    }

    /**
     * Builds a new list on each call and keeps the records' order.
     */
    public List<AnnotationItem> buildItems(PDFViewCtrl pdfViewCtrl) {
        List<AnnotationItem> items = new ArrayList<>();
        if (records != null) {
            for (Annotation rec : records) {
                // replies are left out of the list
                if (rec.getInReplyTo() == null) {
                    items.add(createItem(rec, pdfViewCtrl));
                }
            }
        }
        return items;
    }

    /**
     * Creates a new HeaderItem for the key on every call, with no caching.
     */
    public HeaderItem<K> createKeyProvider(K t) {
        return new HeaderItem<>(t);
    }

}
