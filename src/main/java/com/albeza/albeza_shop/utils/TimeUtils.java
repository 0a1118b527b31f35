/*
 * Builds date strings from the current Calendar and wires a TextView so that tapping it opens a
 * dialog with a spinner DatePicker and, for DATE_TIME, a 24-hour TimePicker. Each selectTime call
 * creates one CustomTime that lives in the click listener's closure. That object is shared by
 * every later tap on the same view and is changed only by the dialog's OK handler. The first
 * selectTime variant writes the chosen string into the TextView, while the second hands the view
 * and the string to an OnCheckTimeListener. getDate and getDateNoYear trim such strings at the
 * first '-' and the first space.
 */
package com.albeza.albeza_shop.utils;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import com.bigkoo.pickerview.TimePickerView;
import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.model.CustomTime;
import com.albeza.shop_library.dialog.CustomDialog;
import com.albeza.shop_library.log.LogUtils;

import java.util.Calendar;

/**
 * 时间工具类
 *
 */
public class TimeUtils {

    public static TimePickerView pvCustomTime;
    private OnCheckTimeListener mOnCheckTimeListener;

    /**
     * Receives the TextView the dialog was opened from and the formatted date or date-time string
     * confirmed with OK.
     */
    public interface OnCheckTimeListener {
        void OnCheckTimeListener(TextView tv, String str);
    }

    // 日期
    public static final int DATE = 0;
    // 时间
    public static final int TIME = 1;
    // 日期+时间+分钟
    public static final int DATE_TIME = 2;

    /**
     * 获取当前的时间(yyyy-MM-dd)
     *
     */
    public static String getNowDate() {
        // Calendar months are zero-based, hence MONTH + 1; no field is zero-padded, so month index
        // 2 and day 5 give year-3-5 rather than year-03-05.
        Calendar calendar = Calendar.getInstance();
        return String.valueOf(calendar.get(Calendar.YEAR)) + "-"
                + String.valueOf(calendar.get(Calendar.MONTH) + 1) + "-"
                + String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * 获取当前的时间(yyyy-MM-dd hh:mm:ss)
     *
     */
    public static String getNowTime() {
        // Fields are appended unpadded, as in getNowDate, with a single space between the date
        // part and the time part.
        Calendar calendar = Calendar.getInstance();
        return String.valueOf(calendar.get(Calendar.YEAR)) + "-"
                + String.valueOf(calendar.get(Calendar.MONTH) + 1) + "-"
                + String.valueOf(calendar.get(Calendar.DAY_OF_MONTH)) + " "
                + String.valueOf(calendar.get(Calendar.HOUR)) + ":"
                + String.valueOf(calendar.get(Calendar.MINUTE)) + ":"
                + String.valueOf(calendar.get(Calendar.SECOND));
    }


    /**
     * Only installs a click listener, so nothing is shown until the view is tapped. Any mode other
     * than DATE_TIME, TIME included, shows just the date picker and formats with date2String.
     */
    public static void selectTime(final Context mContext, final TextView tv, final int mode) {
        // Created once per call and captured by the listener, so the values stored on one OK are
        // what prefill the next tap.
        final CustomTime time = new CustomTime();
        tv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                LogUtils.d("time = " + time.toString());
                View view = View.inflate(mContext, R.layout.time_select_layout, null);
                final DatePicker datePicker = (DatePicker) view.findViewById(R.id.new_act_date_picker);
                TimePicker timePicker = (TimePicker) view.findViewById(R.id.new_act_time_picker);
                datePicker.setSpinnersShown(true);
                datePicker.setCalendarViewShown(false);

                int year = 0;
                int month = 0;
                int day = 0;

                // An empty view starts at today's date; otherwise the picker starts from the
                // CustomTime fields, which hold what the last OK stored.
                if (TextUtils.isEmpty(tv.getText().toString())) {
                    Calendar calendar = Calendar.getInstance();
                    year = calendar.get(Calendar.YEAR);
                    month = calendar.get(Calendar.MONTH);
                    day = calendar.get(Calendar.DATE);
                } else {
                    year = time.getYear();
                    // CustomTime keeps 1-based months (OK stores getMonth() + 1) while
                    // DatePicker.init expects 0-based ones, so a stored 3 becomes 2 here.
                    month = time.getMonth() - 1;
                    day = time.getDay();
                }

                // A null change listener means spinner movements are not reported; the values are
                // read only when OK is pressed.
                datePicker.init(year, month, day, null);

                if (mode == DATE_TIME) {
                    timePicker.setVisibility(View.VISIBLE);
                    int hour;
                    int minute;

                    if (TextUtils.isEmpty(tv.getText().toString())) {
                        Calendar calendar = Calendar.getInstance();
                        hour = calendar.get(Calendar.HOUR_OF_DAY);
                        minute = calendar.get(Calendar.MINUTE);

                    } else {
                        hour = time.getHour();
                        minute = time.getMinute();
                    }
                    // The 24-hour view lets HOUR_OF_DAY (0 to 23) and the stored hour be set
                    // directly, with no AM/PM conversion.
                    timePicker.setIs24HourView(true);
                    timePicker.setCurrentHour(hour);
                    timePicker.setCurrentMinute(minute);
                } else {
                    timePicker.setVisibility(View.GONE);
                }

                final CustomDialog customDialog = new CustomDialog(mContext);
                customDialog.setTitles("选择时间");
                customDialog.setView(view);
                // Copies the picker values into the shared CustomTime before formatting, so the
                // next tap reopens on this selection; the hour and minute are stored and
                // time2String is used only for DATE_TIME.
                customDialog.setPositiveButton(mContext.getResources().getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        time.setYear(datePicker.getYear());
                        time.setMonth(datePicker.getMonth() + 1);
                        time.setDay(datePicker.getDayOfMonth());
                        String timeS = null;
                        if (mode == DATE_TIME) {
                            time.setHour(timePicker.getCurrentHour());
                            time.setMinute(timePicker.getCurrentMinute());
                            timeS = time.time2String();
                        } else {
                            timeS = time.date2String();
                        }
                        tv.setText(timeS);
                    }
                });
                // Cancel only dismisses, leaving both the CustomTime and the text of tv as they
                // were.
                customDialog.setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        customDialog.dismiss();
                    }
                });
                customDialog.show();
            }
        });
    }

    /**
     * Returns everything before the first space, or the whole string when there is none, so
     * 'yyyy-MM-dd HH:mm' yields 'yyyy-MM-dd'. A null argument throws NullPointerException.
     */
    public static String getDate(String date) {
        int lenght = date.length();
        return date.substring(0, date.contains(" ") ? date.indexOf(" ") : lenght);
    }

    /**
     * Cuts off everything up to and including the first '-', and everything from the first space
     * on, so 'yyyy-MM-dd HH:mm' yields 'MM-dd'. Without a '-', indexOf gives -1, the start becomes
     * 0 and only the time part is cut.
     */
    public static String getDateNoYear(String date) {
        int start = date.indexOf("-");
        int lenght = date.length();
        return date.substring(start+1, date.contains(" ") ? date.indexOf(" ") : lenght);
    }

    /**
     * Stores an instance listener; the static selectTime methods take their listener as a
     * parameter and do not read this field.
     */
    public void seOnCheckTimeListener(OnCheckTimeListener mOnCheckTimeListener){
        this.mOnCheckTimeListener = mOnCheckTimeListener;
    }

    /**
     * Same dialog flow as the other selectTime, except that OK passes the view and string to
     * listener without changing the text, and there is no cancel button. Unless the listener sets
     * the text, the empty-text check keeps opening the dialog on today's date.
     */
    public static void selectTime(final Context mContext, final TextView tv, final int mode, final OnCheckTimeListener listener) {
        final CustomTime time = new CustomTime();
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.d("time = " + time.toString());
                View view = View.inflate(mContext, R.layout.time_select_layout, null);
                final DatePicker datePicker = (DatePicker) view.findViewById(R.id.new_act_date_picker);
                TimePicker timePicker = (TimePicker) view.findViewById(R.id.new_act_time_picker);
                datePicker.setSpinnersShown(true);
                datePicker.setCalendarViewShown(false);
                final TextView textView = tv;

                int year = 0;
                int month = 0;
                int day = 0;

                if (TextUtils.isEmpty(tv.getText().toString())) {
                    Calendar calendar = Calendar.getInstance();
                    year = calendar.get(Calendar.YEAR);
                    month = calendar.get(Calendar.MONTH);
                    day = calendar.get(Calendar.DATE);
                } else {
                    year = time.getYear();
                    month = time.getMonth() - 1;
                    day = time.getDay();
                }

                datePicker.init(year, month, day, null);

                if (mode == DATE_TIME) {
                    timePicker.setVisibility(View.VISIBLE);
                    int hour;
                    int minute;

                    if (TextUtils.isEmpty(tv.getText().toString())) {
                        Calendar calendar = Calendar.getInstance();
                        hour = calendar.get(Calendar.HOUR_OF_DAY);
                        minute = calendar.get(Calendar.MINUTE);

                    } else {
                        hour = time.getHour();
                        minute = time.getMinute();
                    }
                    timePicker.setIs24HourView(true);
                    timePicker.setCurrentHour(hour);
                    timePicker.setCurrentMinute(minute);
                } else {
                    timePicker.setVisibility(View.GONE);
                }

                final CustomDialog customDialog = new CustomDialog(mContext);
                customDialog.setTitles("选择时间");
                customDialog.setView(view);
                customDialog.setPositiveButton(mContext.getResources().getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        time.setYear(datePicker.getYear());
                        time.setMonth(datePicker.getMonth()+1);
                        time.setDay(datePicker.getDayOfMonth());
                        String timeS;
                        if (mode == DATE_TIME) {
                            time.setHour(timePicker.getCurrentHour());
                            time.setMinute(timePicker.getCurrentMinute());
                            timeS = time.time2String();
                        } else {
                            timeS = time.date2String();
                        }
                        // listener must be non-null; it is called on every OK, after the shared
                        // CustomTime has been updated.
                        listener.OnCheckTimeListener(textView, timeS);
                    }
                });
                customDialog.show();
            }
        });
    }

}
