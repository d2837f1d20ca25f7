package app.date.format;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Shows a date and its time the same way whenever it is.
 */
public class AbsoluteDateFormat extends BaseDateFormat {

    private final SimpleDateFormat format;

    private AbsoluteDateFormat(SimpleDateFormat format) {
        this.format = format;
    }

    /**
     * Year-month-day and the time as the device shows it, such as 2024-01-31 15:45 or
     * 2024-01-31 3:45 PM.
     */
    public static AbsoluteDateFormat createIsoDateFormat(Context context) {
        return new AbsoluteDateFormat(new SimpleDateFormat(
                android.text.format.DateFormat.is24HourFormat(context) ? "yyyy-MM-dd HH:mm" : "yyyy-MM-dd h:mm a",
                Locale.US));
    }

    @Override
    public String formatDate(Date date) {
        return format.format(date);
    }
}
