// Stand-in for Android-PickerView's TimePickerView (com.bigkoo.pickerview.view), not served by any
// registry here: wheels for year, month, day, hour, minute and second within the range given.
package com.bigkoo.pickerview.view;

import android.view.View;

import com.bigkoo.pickerview.configure.PickerOptions;
import com.contrarywind.view.WheelView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * The custom layout holds a view with id "timepicker" and in it the WheelViews with ids "year",
 * "month", "day", "hour", "min" and "second". The picked time starts at now, moved into the range.
 */
public class TimePickerView extends BasePickerView {

    private static final String[] WHEEL_IDS = {"year", "month", "day", "hour", "min", "second"};
    private static final int YEAR = 0;
    private static final int MONTH = 1;
    private static final int DAY = 2;

    private final WheelView[] wheels = new WheelView[6];
    /** Year, month (1 to 12), day, hour, minute and second picked. */
    private final int[] values = new int[6];
    /** The value at index 0 of each wheel. */
    private final int[] firstValues = new int[6];
    private final Calendar start;
    private final Calendar end;

    public TimePickerView(PickerOptions options) {
        super(options);
        start = options.startDate != null ? options.startDate : dateOf(1900, 0, 1);
        end = options.endDate != null ? options.endDate : dateOf(2100, 11, 31);
        Calendar now = Calendar.getInstance();
        if (now.before(start)) {
            now = (Calendar) start.clone();
        } else if (now.after(end)) {
            now = (Calendar) end.clone();
        }
        values[0] = now.get(Calendar.YEAR);
        values[1] = now.get(Calendar.MONTH) + 1;
        values[2] = now.get(Calendar.DAY_OF_MONTH);
        values[3] = now.get(Calendar.HOUR_OF_DAY);
        values[4] = now.get(Calendar.MINUTE);
        values[5] = now.get(Calendar.SECOND);

        setWheelsBackground("timepicker");
        for (int i = 0; i < wheels.length; i++) {
            final int unit = i;
            wheels[i] = findWheel(WHEEL_IDS[i]);
            if (wheels[i] != null) {
                wheels[i].setVisibility(options.type[i] ? View.VISIBLE : View.GONE);
                wheels[i].setLabel(options.labels[i]);
                wheels[i].setOnItemSelectedListener(new WheelView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(int index) {
                        onWheelSelected(unit, index);
                    }
                });
            }
            fillWheel(i);
        }
    }

    /** Hands the picked time to the OnTimeSelectListener. */
    public void returnData() {
        if (mPickerOptions.timeSelectListener != null) {
            mPickerOptions.timeSelectListener.onTimeSelect(getTime(), null);
        }
    }

    private void onWheelSelected(int unit, int index) {
        values[unit] = firstValues[unit] + index;
        // A new year or month changes which months and days are in range.
        for (int i = unit + 1; i <= DAY; i++) {
            fillWheel(i);
        }
        if (mPickerOptions.timeSelectChangeListener != null) {
            mPickerOptions.timeSelectChangeListener.onTimeSelectChanged(getTime());
        }
    }

    /** Puts the values in range on the unit's wheel, keeping the picked one if it still is. */
    private void fillWheel(int unit) {
        int low;
        int high;
        boolean atStart = values[YEAR] == start.get(Calendar.YEAR);
        boolean atEnd = values[YEAR] == end.get(Calendar.YEAR);
        switch (unit) {
            case YEAR:
                low = start.get(Calendar.YEAR);
                high = end.get(Calendar.YEAR);
                break;
            case MONTH:
                low = atStart ? start.get(Calendar.MONTH) + 1 : 1;
                high = atEnd ? end.get(Calendar.MONTH) + 1 : 12;
                break;
            case DAY:
                atStart = atStart && values[MONTH] == start.get(Calendar.MONTH) + 1;
                atEnd = atEnd && values[MONTH] == end.get(Calendar.MONTH) + 1;
                low = atStart ? start.get(Calendar.DAY_OF_MONTH) : 1;
                high = atEnd ? end.get(Calendar.DAY_OF_MONTH)
                        : dateOf(values[YEAR], values[MONTH] - 1, 1).getActualMaximum(Calendar.DAY_OF_MONTH);
                break;
            case 3:
                low = 0;
                high = 23;
                break;
            default:
                low = 0;
                high = 59;
                break;
        }
        values[unit] = Math.max(low, Math.min(high, values[unit]));
        firstValues[unit] = low;
        if (wheels[unit] != null) {
            List<String> items = new ArrayList<>();
            for (int value = low; value <= high; value++) {
                items.add(unit == YEAR ? String.valueOf(value) : String.format("%02d", value));
            }
            wheels[unit].setItems(items);
            wheels[unit].setCurrentItem(values[unit] - low);
        }
    }

    private Date getTime() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(values[0], values[1] - 1, values[2], values[3], values[4], values[5]);
        return calendar.getTime();
    }

    private static Calendar dateOf(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month, day);
        return calendar;
    }
}
