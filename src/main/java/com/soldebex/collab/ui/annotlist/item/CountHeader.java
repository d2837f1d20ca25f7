/*
 * Supplies a header label built from a count and a format string. Ordering, equality and hashing
 * look only at the count, so two headers with equal counts but different formats are equal.
 */
package com.soldebex.collab.ui.annotlist.item;

import androidx.annotation.Nullable;

public class CountHeader implements Comparable<CountHeader>, HeaderItem.LabelProvider {
    private final int count;
    private final String labelFormat;

    public CountHeader(int count, String labelFormat) {
        this.count = count;
        this.labelFormat = labelFormat;
    }

    @Override
    public String label() {
        // The format receives the count as its one argument, e.g. "%d replies" with count 3 gives
        // "3 replies". A specifier that cannot take an int, such as %f, throws
        // IllegalFormatConversionException.
        return String.format(this.labelFormat, this.count);
    }

    /**
     * Ascending by count, so 2 sorts before 5.
     */
    public int compareTo(CountHeader other) {
        return Integer.compare(this.count, other.count);
    }

    public boolean equals(@Nullable Object obj) {
        if (this == obj) {
            return true;
        } else if (obj != null && CountHeader.class == obj.getClass()) {
            CountHeader other = (CountHeader) obj;
            return this.count == other.count;
        } else {
            return false;
        }
    }

    public int hashCode() {
        return this.count;
    }
}
