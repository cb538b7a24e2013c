package com.ua.qualevel.ui;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Gates searching for V2 devices on a fixed cutoff date.
 */
public class AtlasV2TimeBomb {

    public static final String DATE_TO_NO_LONGER_SEARCH_FOR_V2 = "2018-02-01 00:00:00";

    //Returns true only while the given date is before the time bomb date; a null date or a parse failure returns false
    public static boolean shouldSearchForV2WithCurrentDate(Date currentDate) {
        boolean returnBoolean = false;
        if (currentDate != null) {
            // The cutoff is parsed in the device's default time zone, so the instant it marks
            // depends on that zone.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            try {
                Date timeBomb = simpleDateFormat.parse(DATE_TO_NO_LONGER_SEARCH_FOR_V2);
                // after() is strict, so a date exactly at the cutoff also returns false.
                returnBoolean = timeBomb.after(currentDate);//false if the current date has passed the time bomb date, true if it has not
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return returnBoolean;
    }
}
