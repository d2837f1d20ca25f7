package app.date.format;

import java.text.DateFormat;
import java.text.FieldPosition;
import java.text.NumberFormat;
import java.text.ParsePosition;
import java.util.Calendar;
import java.util.Date;

/**
 * A date format for display: subclasses give the text of a date; dates are not parsed back.
 */
public abstract class BaseDateFormat extends DateFormat {

    protected BaseDateFormat() {
        calendar = Calendar.getInstance();
        numberFormat = NumberFormat.getInstance();
    }

    public abstract String formatDate(Date date);

    @Override
    public StringBuffer format(Date date, StringBuffer toAppendTo, FieldPosition fieldPosition) {
        return toAppendTo.append(formatDate(date));
    }

    /**
     * Display texts are not read back: this always fails, returning null.
     */
    @Override
    public Date parse(String source, ParsePosition pos) {
        return null;
    }
}
