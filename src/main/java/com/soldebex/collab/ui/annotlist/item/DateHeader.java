/*
 * Labels a group of list rows by day. The label comes from a relative date formatter, ordering
 * puts newer dates first, and equals and hashCode treat any two instants on the same calendar day
 * as the same header.
 */
package com.soldebex.collab.ui.annotlist.item;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.date.format.BaseDateFormat;
import app.date.format.RelativeDateFormat;

import org.apache.commons.lang3.time.DateUtils;

import java.util.Calendar;
import java.util.Date;

public class DateHeader implements Comparable<DateHeader>, HeaderItem.LabelProvider {
    @NonNull
    private final Date date;
    @NonNull
    private final BaseDateFormat formatter;

    public DateHeader(@NonNull Date date, @NonNull RelativeDateFormat formatter) {
        this.date = date;
        this.formatter = formatter;
    }

    @Override
    public String label() {
        return this.formatter.formatDate(this.date);
    }

    public int compareTo(DateHeader other) {
        // The comparison is reversed, other against this, so sorting gives a later date before an
        // earlier one.
        return other.date.compareTo(this.date);
    }

    public boolean equals(@Nullable Object obj) {
        if (this == obj) {
            return true;
        } else if (obj != null && DateHeader.class == obj.getClass()) {
            DateHeader other = (DateHeader) obj;
            return DateUtils.isSameDay(this.date, other.date);
        } else {
            return false;
        }
    }

    public int hashCode() {
        Calendar cal = Calendar.getInstance();
        cal.setTime(this.date);
        // Hashes the same calendar fields that DateUtils.isSameDay compares (era, year, day of
        // year), in the default time zone. This means any two dates that equals() accepts also get
        // the same hash.
        int result = cal.get(Calendar.YEAR) * 13 + cal.get(Calendar.DAY_OF_YEAR) + cal
            .get(Calendar.ERA);
        // Folds high bits into low. For a result below 65536 the shift yields 0, so, for example,
        // 26400 hashes to 26400 unchanged.
        return result >> 16 ^ result;
    }

    @NonNull
    public String toString() {
        return this.date.toString();
    }
}
