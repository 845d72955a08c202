// Stand-in for Android-PickerView's PickerOptions (com.bigkoo.pickerview.configure), not served by any
// registry here: the settings a builder collects for its picker view.
package com.bigkoo.pickerview.configure;

import android.content.Context;
import android.view.View;

import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectChangeListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectChangeListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

public class PickerOptions {

    public final Context context;

    public OnTimeSelectListener timeSelectListener;
    public OnTimeSelectChangeListener timeSelectChangeListener;
    public OnOptionsSelectListener optionsSelectListener;
    public OnOptionsSelectChangeListener optionsSelectChangeListener;
    /** Told when the picker is cancelled (a tap outside it, or back on its dialog). */
    public View.OnClickListener cancelListener;

    public int layoutRes;
    public CustomListener customListener;

    /** Which of year, month, day, hour, minute, second show. */
    public boolean[] type = {true, true, true, false, false, false};
    public Calendar startDate;
    public Calendar endDate;
    /** The labels after year, month, day, hour, minute and second. */
    public String[] labels = new String[6];

    public boolean isDialog;
    public boolean cancelable = true;
    public int outSideColor = 0x60000000;
    public int bgColorWheel = 0xFFFFFFFF;
    public int itemsVisibleCount = 5;
    public float lineSpacingMultiplier = 1.6f;

    public PickerOptions(Context context) {
        this.context = context;
    }
}
