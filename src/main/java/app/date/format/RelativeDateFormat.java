package app.date.format;

import android.text.format.DateUtils;

import java.util.Date;

/**
 * Names a day as it relates to today: today, yesterday, a few days ago, or its date.
 */
public class RelativeDateFormat extends BaseDateFormat {

    @Override
    public String formatDate(Date date) {
        return DateUtils.getRelativeTimeSpanString(date.getTime(), System.currentTimeMillis(),
                DateUtils.DAY_IN_MILLIS).toString();
    }
}
