package com.albeza.albeza_shop.utils;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date formats and the date (and time) picker of the query screens.
 */
public class DateUtils {
    public static final String FORMAT_YMD = "yyyy-MM-dd";
    public static final String FORMAT_YMDHMS2 = "yyyy-MM-dd HH:mm:ss";

    /** Picker type: the date and then the time, written as "yyyy-MM-dd HH:mm" (any other: the date). */
    private static final int TYPE_DATE_TIME = 2;

    public static String getCurDateStr(String format) {
        // Locale.CHINA gives ASCII digits whatever the device language, so the text stays in the
        // fixed form.
        return new SimpleDateFormat(format, Locale.CHINA).format(new Date());
    }

    public static String getFormatDate(long time, String format) {
        return new SimpleDateFormat(format, Locale.CHINA).format(new Date(time));
    }

    /**
     * Makes a tap on textView open a date picker (type 0), or a date picker followed by a time
     * picker (type 2), and writes the choice into textView in the form the screens parse back.
     */
    public static void newDateTimePicker(final Context context, final TextView textView, final int type) {
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Made fresh on each tap, so the pickers start at the current date and time.
                final Calendar calendar = Calendar.getInstance();
                new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        // month is 0-based in both DatePicker and Calendar, so it passes straight
                        // through; the time of day stays as it is now.
                        calendar.set(year, month, dayOfMonth);
                        if (type == TYPE_DATE_TIME) {
                            // A 24-hour picker, starting at the current time.
                            new TimePickerDialog(context, new TimePickerDialog.OnTimeSetListener() {
                                @Override
                                public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                                    calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                                    calendar.set(Calendar.MINUTE, minute);
                                    // Minutes only; the format drops the seconds left over from
                                    // now.
                                    textView.setText(getFormatDate(calendar.getTimeInMillis(), "yyyy-MM-dd HH:mm"));
                                }
                            }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true).show();
                        } else {
                            // Date only; the time of day carried over from now is dropped.
                            textView.setText(getFormatDate(calendar.getTimeInMillis(), FORMAT_YMD));
                        }
                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });
    }
}
