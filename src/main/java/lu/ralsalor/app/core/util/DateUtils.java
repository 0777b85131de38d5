/*
 * Calendar-based date checks in the default time zone: same-day comparison by year and day of
 * year, a whole-day distance taken from the millisecond difference, and the current day of week
 * and hour.
 */
package lu.ralsalor.app.core.util;

import java.util.Calendar;
import java.util.Date;

public class DateUtils {

    public static boolean isSameDay(Date pDate1, Date pDate2) {
        Calendar calendar1 = Calendar.getInstance();
        calendar1.setTime(pDate1);
        Calendar calendar2 = Calendar.getInstance();
        calendar2.setTime(pDate2);
        return (calendar1.get(Calendar.YEAR) == calendar2.get(Calendar.YEAR))
                &&
                (calendar1.get(Calendar.DAY_OF_YEAR) == calendar2.get(Calendar.DAY_OF_YEAR));
    }

    public static int nbrDaysBetweenTwoDates(Date pDate1, Date pDate2){
        long diff = pDate2.getTime() - pDate1.getTime();
        // Integer division truncates toward zero: 36 hours gives 1 and -36 hours gives -1; each
        // day is taken as exactly 86,400,000 ms, whatever the calendar says.
        return (int) (diff / (1000 * 60 * 60 * 24));
    }

    public static boolean isSunday(){
        Date lNow = new Date();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(lNow);
        return calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY;
    }

    public static int getCurrentHour(){
        Date lNow = new Date();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(lNow);
        return calendar.get(Calendar.HOUR_OF_DAY);
    }

}
