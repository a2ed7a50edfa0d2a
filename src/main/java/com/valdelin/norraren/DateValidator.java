package com.valdelin.norraren;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Expiry check of the card forms: the month comes as the spinner shows it, the full month name of
 * the default locale ("MMMM", e.g. "March"), and the year as four digits.
 */
public class DateValidator {

    /**
     * True when the month and year are this month or later. The spinners' hint rows ("Select
     * Month", "Year") do not parse and give false.
     */
    public static boolean isValid(String monthName, String year) {
        SimpleDateFormat format = new SimpleDateFormat("MMMM yyyy");
        format.setLenient(false);
        Calendar expiry = Calendar.getInstance();
        try {
            expiry.setTime(format.parse(monthName + " " + year));
        } catch (ParseException e) {
            return false;
        }
        Calendar now = Calendar.getInstance();
        int expiryMonths = expiry.get(Calendar.YEAR) * 12 + expiry.get(Calendar.MONTH);
        int currentMonths = now.get(Calendar.YEAR) * 12 + now.get(Calendar.MONTH);
        return expiryMonths >= currentMonths;
    }
}
