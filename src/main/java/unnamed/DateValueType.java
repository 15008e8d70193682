/*
 * Converts between a text field's contents and a Date written as day, month and two-digit year
 * separated by dots. readValue keeps only the digits, clamps month and day into valid ranges,
 * rewrites the field in normalized form and returns midnight of that day. formatValue produces the
 * same form from a Date.
 */
package unnamed;

import java.util.Calendar;
import java.util.Date;

public final class DateValueType implements ValueFormatter {
    private static final String CHARACTERS = "1234567890";

    /**
     * Month lengths for a non-leap year. February is handled separately.
     */
    private static final int DAYS_IN_MONTH[] = {
        31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31
    };

    public DateValueType() {
    }

    public Object readValue(NumberField field) {
        String string = field.getText();
        String digits = "";

        for(int i = 0; i < string.length(); i++)
            for(int j = 0; j < CHARACTERS.length(); j++) {
                if(string.charAt(i) != CHARACTERS.charAt(j))
                    continue;

                digits = digits + string.charAt(i);
                break;
            }

        // Fewer than five digits gives the current date and leaves the field as typed. Beyond six
        // digits only the first six count, so the year has one or two digits.
        if(digits.length() < 5)
            return new Date();

        if(digits.length() > 6)
            digits = digits.substring(0, 6);

        String day = digits.substring(0, 2);
        String month = digits.substring(2, 4);
        String year = digits.substring(4);

        int iyear = Integer.parseInt(year);
        int imonth = Integer.parseInt(month);

        if(imonth <= 0)
            imonth = 1;
        else if(imonth > 12)
            imonth = 12;

        // For example, 31/02/23 gives the digits 310223 and month 2. Since 23 is not divisible by
        // 4, the day becomes 28, whereas year 00 counts as a leap year.
        int iday = Integer.parseInt(day);

        if(iday <= 0)
            iday = 1;
        else if(imonth == 2)
        {
            if(iyear % 4 == 0)
            {
                if(iday > 29)
                    iday = 29;
            }
            else
            if(iday > 28)
                iday = 28;
        }
        else if(iday > DAYS_IN_MONTH[imonth - 1])
            iday = DAYS_IN_MONTH[imonth - 1];

        day = Digits.format(iday);
        month = Digits.format(imonth);
        year = Digits.format(iyear);

        field.setText(day + "." + month + "." + year);

        Calendar calendar = Calendar.getInstance();
        // The year is taken as 2000 plus the two digits.
        calendar.set(Calendar.YEAR, iyear + 2000);
        calendar.set(Calendar.MONTH, imonth - 1);
        calendar.set(Calendar.DAY_OF_MONTH, iday);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        return calendar.getTime();
    }

    /**
     * Any value that is not a Date fails at the cast below.
     */
    public String formatValue(NumberField field, Object value) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime((Date)value);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int month = calendar.get(Calendar.MONTH) + 1;
        // Only the last two digits of the year are shown, matching what readValue reads back.
        int year = calendar.get(Calendar.YEAR) % 100;

        String sday = Digits.format(day);
        String smonth = Digits.format(month);
        String syear = Digits.format(year);

        return sday + "." + smonth + "." + syear;
    }
}
