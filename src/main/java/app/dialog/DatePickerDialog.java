/*
 * Builds a bottom-sheet date-time picker with six scroll columns (year, month, day, hour, minute,
 * second) inflated in the constructor. The constructor runs setRange from 1900 to now.
 * initPickers(mode) then hides columns for the mode and refills the month, hour, minute and second
 * lists. Scrolling the year rebuilds the month list, and scrolling the year or month rebuilds the
 * day list, so later dates are not offered. Confirm parses every column's selected string into a
 * Calendar and hands the resulting Date to the listener.
 */
package app.dialog;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.gaib.driving.R;

import driving.recorder.ui.view.picker.StringScrollPicker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import util.DateUtils;
import util.PickerView;

/**
 * Bottom-sheet picker for year through second; later years, months and days are capped so the
 * user cannot pick a day after the current one.
 */
public class DatePickerDialog extends BaseDialog {

    /**
     * Each mode names the columns kept visible. Most cases in updateVisibility only hide columns;
     * just the two minute-level modes set month through minute back to VISIBLE. Hidden columns
     * therefore stay hidden if initPickers is called again with another mode.
     */
    public enum PickerMode {
        Year_Month, // 年月
        Year_Month_Day, // 年月日
        Month_Day, // 月日
        Month_Day_Hour, // 月 日 时
        Year_Month_Day_Hour_Minute, // 年月日时分
        Month_Day_Hour_Minute, // 月日时分
        Day_Hour_Minute, // 日时分
        Day_Hour_Minute_Millis// 日 时 分 毫秒
    }

    private String tag = DatePickerDialog.class.getSimpleName();
    private StringScrollPicker yearPicker;
    private View yearLayout;
    private StringScrollPicker monthPicker;
    private View monthLayout;
    private StringScrollPicker dayPicker;
    private View dayLayout;
    private StringScrollPicker hourPicker;
    private View hourLayout;
    private StringScrollPicker minutePicker;
    private View minuteLayout;
    private StringScrollPicker secondPicker;
    private View secondLayout;

    private OnDateSetListener dateSetListener;
    /**
     * Read as "year-month-day" split on '-'. Part 0 selects the year in setRange and part 2 the
     * day in updateDayPicker. A part is only found if it matches a list entry exactly, for example
     * "05", not "5".
     */
    private String defaultDate;

    public DatePickerDialog(AppCompatActivity activity) {
        super(activity, R.style.Bottom_Sheet_Dialog);
        initViews();
    }

    /**
     * Removes only the first zero and only when the string starts with it. For example, "05"
     * becomes "5", "00" becomes "0", and "10" is unchanged.
     */
    private String replace0(String string) {
        return string.startsWith("0") ? string.replaceFirst("0", "") : string;
    }

    private void initViews() {
        // Assigning the inherited contentView lets BaseDialog.show attach this layout.
        contentView = this.inflater.inflate(R.layout.item_date_picker, null, false);

        //Year
        yearPicker = contentView.findViewById(R.id.scrollPicker_year);
        //Month
        monthPicker = contentView.findViewById(R.id.scrollPicker_month);
        //Day
        dayPicker = contentView.findViewById(R.id.scrollPicker_day);
        //Hour
        hourPicker = contentView.findViewById(R.id.scrollPicker_hour);
        //Minute
        minutePicker = contentView.findViewById(R.id.scrollPicker_minute);
        //Second
        secondPicker = contentView.findViewById(R.id.scrollPicker_seconds);

        yearLayout = contentView.findViewById(R.id.year);
        monthLayout = contentView.findViewById(R.id.month);
        dayLayout = contentView.findViewById(R.id.day);
        hourLayout = contentView.findViewById(R.id.hour);
        minuteLayout = contentView.findViewById(R.id.minute);
        secondLayout = contentView.findViewById(R.id.seconds);

        contentView.findViewById(R.id.cancel_layout).setOnClickListener(this::onCancelClick);
        contentView.findViewById(R.id.confirm_layout).setOnClickListener(this::onConfirmClick);

        // Must run after the pickers are looked up, because setRange writes data into them.
        setDefaultRange();
    }

    /**
     * 范围
     */
    private void setDefaultRange() {
        Calendar calendar = Calendar.getInstance();
        // Calendar months are 0-based, so this is 1 February 1900. setRange only uses the year.
        calendar.set(1900, 1, 1);

        Date start = calendar.getTime();
        Date end = Calendar.getInstance().getTime();
        setRange(start, end);
    }

    private void onCancelClick(View v) {
        dismissDialog();
    }

    private void onConfirmClick(View v) {
        submit();
    }

    /**
     * position is the index in the year list, not the year itself. Days are rebuilt after months
     * because the day count depends on both.
     */
    private void onYearSelected(PickerView view, int position) {
        updateMonthPicker(position);
        updateDayPicker();
    }

    private void onMonthSelected(PickerView view, int position) {
        updateDayPicker();
    }

    /**
     * Does nothing without a listener and never dismisses the dialog itself. The listener receives
     * the dialog so it can close it.
     */
    private void submit() {
        if (dateSetListener != null) {
            String monthString = replace0(monthPicker.getSelectedItem().toString());
            String dayString = replace0(dayPicker.getSelectedItem().toString());
            String hourString = replace0(hourPicker.getSelectedItem().toString());
            String minuteString = replace0(minutePicker.getSelectedItem().toString());
            String secondString = replace0(secondPicker.getSelectedItem().toString());

            // These defaults apply only when a selection fails to parse. Hidden columns still hold
            // data from setRange and initPickers, so their selected values also go into the
            // result.
            int year = 1970;
            int month = 1;
            int day = 1;
            int hour = 0;
            int minute = 0;
            int second = 0;

            try {
                year = Integer.parseInt(yearPicker.getSelectedItem().toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                month = Integer.parseInt(monthString);
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                day = Integer.parseInt(dayString);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                hour = Integer.parseInt(hourString);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                minute = Integer.parseInt(minuteString);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                second = Integer.parseInt(secondString);
            } catch (Exception e) {
                e.printStackTrace();
            }
            Calendar calendar = Calendar.getInstance();
            // Month is converted back to 0-based, so "03" becomes 3 and then index 2 (March). The
            // milliseconds are not reset by set(), so they keep the current time's value.
            calendar.set(year, month - 1, day, hour, minute, second);
            dateSetListener.onDateSet(calendar.getTime(), this);
        }
    }


    private void updateVisibility(PickerMode mode) {
        switch (mode) {
            case Year_Month:
                dayPicker.setVisibility(View.GONE);
                dayLayout.setVisibility(View.GONE);
                hourPicker.setVisibility(View.GONE);
                hourLayout.setVisibility(View.GONE);
                minutePicker.setVisibility(View.GONE);
                minuteLayout.setVisibility(View.GONE);
                secondPicker.setVisibility(View.GONE);
                secondLayout.setVisibility(View.GONE);
                break;

            case Year_Month_Day:
                hourPicker.setVisibility(View.GONE);
                hourLayout.setVisibility(View.GONE);
                minutePicker.setVisibility(View.GONE);
                minuteLayout.setVisibility(View.GONE);
                secondPicker.setVisibility(View.GONE);
                secondLayout.setVisibility(View.GONE);
                break;

            case Month_Day:
                yearPicker.setVisibility(View.GONE);
                yearLayout.setVisibility(View.GONE);

                hourPicker.setVisibility(View.GONE);
                hourLayout.setVisibility(View.GONE);
                minutePicker.setVisibility(View.GONE);
                minuteLayout.setVisibility(View.GONE);
                secondPicker.setVisibility(View.GONE);
                secondLayout.setVisibility(View.GONE);

                break;

            case Month_Day_Hour:
                yearPicker.setVisibility(View.GONE);
                yearLayout.setVisibility(View.GONE);

                minutePicker.setVisibility(View.GONE);
                minuteLayout.setVisibility(View.GONE);
                secondPicker.setVisibility(View.GONE);
                secondLayout.setVisibility(View.GONE);
                break;

            // There is no break here. After hiding the year, control continues into the next case,
            // which shows month through minute and hides seconds.
            case Month_Day_Hour_Minute:
                yearPicker.setVisibility(View.GONE);
                yearLayout.setVisibility(View.GONE);
            case Year_Month_Day_Hour_Minute:
                monthLayout.setVisibility(View.VISIBLE);
                monthPicker.setVisibility(View.VISIBLE);
                dayLayout.setVisibility(View.VISIBLE);
                dayPicker.setVisibility(View.VISIBLE);
                hourLayout.setVisibility(View.VISIBLE);
                hourPicker.setVisibility(View.VISIBLE);
                minuteLayout.setVisibility(View.VISIBLE);
                minutePicker.setVisibility(View.VISIBLE);

                secondPicker.setVisibility(View.GONE);
                secondLayout.setVisibility(View.GONE);
                break;

            case Day_Hour_Minute:
                yearPicker.setVisibility(View.GONE);
                yearLayout.setVisibility(View.GONE);
                monthPicker.setVisibility(View.GONE);
                monthLayout.setVisibility(View.GONE);
                secondPicker.setVisibility(View.GONE);
                secondLayout.setVisibility(View.GONE);
                break;

            // Only year and month are hidden. The remaining fourth time column is the seconds
            // picker.
            case Day_Hour_Minute_Millis:
                yearPicker.setVisibility(View.GONE);
                yearLayout.setVisibility(View.GONE);
                monthPicker.setVisibility(View.GONE);
                monthLayout.setVisibility(View.GONE);
                break;
        }
    }


    private void updateDayPicker() {
        String monthString = replace0(monthPicker.getSelectedItem().toString());
        int year = Integer.parseInt(yearPicker.getSelectedItem().toString());
        int month = Integer.parseInt(monthString);

        // Day 0 of the next month is the last day of the selected month
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month, 0);
        // Example: year 2023 with month "02" gives set(2023, 2, 0), which is 28 February at the
        // current clock time.
        Date selectedDay = calendar.getTime();

        // Months that are not yet over only offer days up to today
        calendar.setTimeInMillis(System.currentTimeMillis());
        // Defaults to today's day of the month, for when the selected month's last day has not yet
        // passed.
        int num = calendar.get(Calendar.DAY_OF_MONTH);
        // If today is 15 March, March keeps 15 days because 31 March is not before now. February
        // has already ended, so it gets its full 28.
        if (selectedDay.before(calendar.getTime())) {
            calendar.set(year, month, 0);
            num = calendar.get(Calendar.DAY_OF_MONTH);
        }

        List<CharSequence> dayList = new ArrayList<>();
        for (int i = 0; i < num; i++) {
            int value = i + 1;
            // Pads single digits with a leading 0, so 7 becomes "07". This keeps entries matching
            // the two-digit day parts used below.
            dayList.add(String.format("%s%s", value < 10 ? 0 : "", value));
        }
        dayPicker.setData(dayList);
        String day;
        if (!TextUtils.isEmpty(defaultDate)) {
            String[] ymd = defaultDate.split("-");
            day = ymd[2];
        } else {
            // With no default date, the third '-'-separated part of today's formatted date is used
            // as the day to select.
            String currentDay = DateUtils.formatDate(new Date(System.currentTimeMillis()));
            String[] ymd = currentDay.split("-");
            day = ymd[2];
        }
        // If the day is not in the rebuilt list, for example "31" in a 30-day month, indexOf
        // passes -1 to the picker.
        dayPicker.setSelectedPosition(dayList.indexOf(day));
    }

    /**
     * year is the year list position. Only the last position is limited, and the limit comes from
     * the current month, not from the range end. The selected month is always the current month's
     * index, because it lies within every list built here.
     */
    private void updateMonthPicker(int year) {
        List<CharSequence> months = new ArrayList<>();
        int currentMonth = Calendar.getInstance().get(Calendar.MONTH);
        int num = currentMonth + 1;
        // Only the last year in the list is limited to the current month
        if (year < yearPicker.getData().size() - 1) {
            num = 12;
        }
        int selMonth = 0;
        for (int i = 0; i < num; i++) {
            int value = i + 1;
            months.add(String.format("%s%s", value < 10 ? 0 : "", value));
            if (currentMonth == i) selMonth = i;
        }
        monthPicker.setData(months);
        monthPicker.setSelectedPosition(selMonth);
    }


    /**
     * Hour and minute lists offer the whole day and hour, with the current hour and minute
     * selected; seconds always offer 00 to 59 starting at 00.
     */
    public DatePickerDialog initPickers(PickerMode mode) {
        // The month list below always becomes January through the current month, whatever year is
        // selected at that moment.
        updateVisibility(mode);

        List<CharSequence> months = new ArrayList<>();
        int currentMonth = Calendar.getInstance().get(Calendar.MONTH);
        int num = currentMonth + 1;
        int selMonth = 0;
        for (int i = 0; i < num; i++) {
            int value = i + 1;
            months.add(String.format("%s%s", value < 10 ? 0 : "", value));
            if (currentMonth == i) selMonth = i;
        }
        monthPicker.setData(months);
        monthPicker.setSelectedPosition(selMonth);


        List<CharSequence> hours = new ArrayList<>();
        // Hours run 00 to 23 with the current hour selected. Minutes run 00 to 59 with the current
        // minute selected.
        int currentHour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        num = 24;
        int selHour = 0;
        for (int i = 0; i < num; i++) {
            int value = i;
            hours.add(String.format("%s%s", value < 10 ? 0 : "", value));
            if (currentHour == i) selHour = i;
        }
        hourPicker.setData(hours);
        hourPicker.setSelectedPosition(selHour);


        int currentMinute = Calendar.getInstance().get(Calendar.MINUTE);
        num = 60;

        List<CharSequence> minutes = new ArrayList<>();
        int selMinute = 0;

        for (int i = 0; i < num; i++) {
            int value = i;
            minutes.add(String.format("%s%s", value < 10 ? 0 : "", value));
            if (currentMinute == i) selMinute = i;
        }
        minutePicker.setData(minutes);
        minutePicker.setSelectedPosition(selMinute);

        List<CharSequence> seconds = new ArrayList<>();

        for (int i = 0; i < 60; i++) {
            seconds.add(String.format("%s%s", i < 10 ? 0 : "", i));
        }
        secondPicker.setData(seconds);
        secondPicker.setSelectedPosition(0);

        return this;
    }

    /**
     * Fills the years from start to end inclusive and selects the default year if present, else
     * the last; months show all twelve, or up to end's month in the last year, with end's month
     * selected.
     */
    public DatePickerDialog setRange(Date start, Date end) {
        // When no default is set, the array holds three nulls, so the ymd[0] check below falls
        // back to the last year.
        String ymd[] = new String[3];
        if (!TextUtils.isEmpty(defaultDate)) {
            ymd = defaultDate.split("-");
        }
        // Null dates are rejected with an IllegalArgumentException. This happens after defaultDate
        // has been split, so a malformed default could fail first.
        if (start == null || end == null) {
            throw new IllegalArgumentException("起始时间参数错误");
        }
        int startYear = DateUtils.getYear(start);
        int endYear = DateUtils.getYear(end);


        // Example: start 2020 and end 2023 give num 3 and the four entries 2020 to 2023. Equal
        // years give one entry.
        int num = endYear - startYear;
        List<CharSequence> years = new ArrayList<>();


        if (num == 0) {
            years.add(String.valueOf(startYear));
        } else {
            for (int i = 0; i <= num; i++) {
                years.add(String.valueOf(startYear + i));
            }
        }
        yearPicker.setData(years);
        // The default year is used only when it lies inside the range. Otherwise the last (latest)
        // year is selected.
        if (ymd[0] != null && years.contains(ymd[0])) {
            yearPicker.setSelectedPosition(years.indexOf(ymd[0]));
        } else {
            yearPicker.setSelectedPosition(years.size() - 1);
        }

        yearPicker.setOnSelectedListener(this::onYearSelected);

        List<CharSequence> months = new ArrayList<>();


        Calendar calendar = Calendar.getInstance();
        calendar.setTime(end);
        // 0-based month of the end date. For an end in May it is 4, so the last year lists 01 to
        // 05, earlier years list 01 to 12, and "05" is selected either way.
        int monthCurrent = calendar.get(Calendar.MONTH);

        Log.d("Picker", "monthCurrent: " + monthCurrent);

        int selMonth = 0;
        int monthNum = yearPicker.getSelectedPosition() < years.size() - 1 ? 12 : monthCurrent + 1;
        for (int i = 0; i < monthNum; i++) {
            int value = i + 1;
            months.add(String.format("%s%s", value < 10 ? 0 : "", value));
            if (monthCurrent == i) selMonth = i;
        }

        monthPicker.setData(months);
        monthPicker.setSelectedPosition(selMonth);
        monthPicker.setOnSelectedListener(this::onMonthSelected);

        // The day list depends on the selected month. It is rebuilt from the view's message queue
        // rather than inside this call.
        monthPicker.post(this::updateDayPicker);
        return this;
    }

    public DatePickerDialog setOnDateSetListener(OnDateSetListener listener) {
        this.dateSetListener = listener;
        return this;
    }

    public interface OnDateSetListener {
        void onDateSet(Date date, DatePickerDialog dialog);
    }
}
