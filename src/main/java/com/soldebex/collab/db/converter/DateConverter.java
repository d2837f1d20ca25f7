/*
 * Converts between Date and a nullable epoch-millisecond Long for Room columns, passing null
 * through both ways so a missing date stays SQL NULL.
 */
package com.soldebex.collab.db.converter;

import androidx.room.TypeConverter;

import java.util.Date;

/**
 * Android Room Converter for {@link Date}
 */
public class DateConverter {

    @TypeConverter
    public static Date toDate(Long timestamp) {
        return timestamp == null ? null : new Date(timestamp);
    }

    @TypeConverter
    public static Long toTimestamp(Date date) {
        return date == null ? null : date.getTime();
    }
}
