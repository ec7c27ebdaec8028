/*
 * Decides whether two epoch-millisecond times fall on the same calendar day, comparing year, month
 * and day-of-month in the device's default time zone; for example, 23:59 and 00:01 of the next
 * local day give false.
 */
package com.belnofen.chat.social.messenger;

import java.util.Calendar;

public class DayComparison {
    public static boolean isSameDay(long time1, long time2) {
        Calendar calendar1 = Calendar.getInstance();
        calendar1.setTimeInMillis(time1);
        Calendar calendar2 = Calendar.getInstance();
        calendar2.setTimeInMillis(time2);
        return calendar1.get(Calendar.YEAR) == calendar2.get(Calendar.YEAR)
                && calendar1.get(Calendar.MONTH) == calendar2.get(Calendar.MONTH)
                && calendar1.get(Calendar.DAY_OF_MONTH) == calendar2.get(Calendar.DAY_OF_MONTH);
    }
}
