package utility;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Dates and times as the call history stores them ("dd/MMM/yy" and "HH:mm:ss", see
 * CallActivity.storeCallerDetails) and the labels shown for them.
 */
public class DateFormatter {
    private static final String TAG = DateFormatter.class.getSimpleName();
    private static final String STORED_DATE = "dd/MMM/yy";
    private static final String STORED_TIME = "HH:mm:ss";
    private static DateFormatter dateFormatter;

    public static synchronized DateFormatter getInstance() {
        if (dateFormatter == null) {
            dateFormatter = new DateFormatter();
        }
        return dateFormatter;
    }

    public String getTodayDate() {
        return new SimpleDateFormat(STORED_DATE).format(Calendar.getInstance().getTime());
    }

    public String getYesterdayDate() {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, -1);
        return new SimpleDateFormat(STORED_DATE).format(calendar.getTime());
    }

    /**
     * "05/Mar/24" gives "05 Mar 2024"; a date in another form is returned as it is.
     */
    public String getPreviousDate(String date) {
        try {
            return new SimpleDateFormat("dd MMM yyyy").format(new SimpleDateFormat(STORED_DATE).parse(date));
        } catch (ParseException e) {
            AndroidLogger.error(1, TAG, "getPreviousDate " + date, e);
            return date;
        }
    }

    /**
     * "14:05:09" gives "02:05 PM"; a time in another form is returned as it is.
     */
    public String getTimeFormat(String time) {
        try {
            return new SimpleDateFormat("hh:mm a").format(new SimpleDateFormat(STORED_TIME).parse(time));
        } catch (ParseException e) {
            AndroidLogger.error(1, TAG, "getTimeFormat " + time, e);
            return time;
        }
    }
}
