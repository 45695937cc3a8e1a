/*
 * Formats epoch milliseconds as dot-separated day, month, year, hour and minute text, and reads
 * the current epoch time.
 */
package application.resources;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;

public class Utils {
    private static final SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy.HH.mm");
    public static String getDate(long mills) {
        return sdf.format(mills);
    }

    public static long getCurrentTimeStamp() {
        return new Timestamp(System.currentTimeMillis()).getTime();
    }
}
