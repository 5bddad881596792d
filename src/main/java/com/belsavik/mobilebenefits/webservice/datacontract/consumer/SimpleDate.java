package com.belsavik.mobilebenefits.webservice.datacontract.consumer;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Locale;

/** A calendar day (no time); the month is zero-based, as in Calendar and DatePicker. */
public class SimpleDate implements Serializable {
    private final int year;
    private final int month;
    private final int day;

    private SimpleDate(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    public static SimpleDate create(int year, int month, int day) {
        return new SimpleDate(year, month, day);
    }

    public static SimpleDate today() {
        Calendar calendar = Calendar.getInstance();
        return create(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
    }

    /** Reads an XML date (yyyy-MM-dd, anything after the day is ignored); null when it is not one. */
    public static SimpleDate fromXmlDate(String xmlDate) {
        if (xmlDate == null || xmlDate.length() < 10) {
            return null;
        }
        try {
            return create(Integer.parseInt(xmlDate.substring(0, 4)), Integer.parseInt(xmlDate.substring(5, 7)) - 1,
                    Integer.parseInt(xmlDate.substring(8, 10)));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public String toXmlDate() {
        return String.format(Locale.US, "%04d-%02d-%02d", year, month + 1, day);
    }

    /** The day as the user reads it (MM/dd/yyyy). */
    public String toDisplayString() {
        return String.format(Locale.US, "%02d/%02d/%04d", month + 1, day, year);
    }

    public Calendar getCalendar() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month, day);
        return calendar;
    }
}
