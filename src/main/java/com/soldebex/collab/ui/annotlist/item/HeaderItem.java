/*
 * Turns any LabelProvider, such as CountHeader or DateHeader, into a list row that reports itself
 * as a header and takes its text from that content.
 */
package com.soldebex.collab.ui.annotlist.item;

public class HeaderItem<T extends HeaderItem.LabelProvider> implements ListItem {
    protected final T content;

    public HeaderItem(T content) {
        this.content = content;
    }

    public T getContent() {
        return this.content;
    }

    public String label() {
        return this.content.label();
    }

    @Override
    public boolean isHeader() {
        return true;
    }

    /**
     * CountHeader and DateHeader implement this to supply the header text.
     */
    public interface LabelProvider {
        String label();
    }
}
