// Stand-in for Android-PickerView's OnTimeSelectListener (com.bigkoo.pickerview.listener), not served
// by any registry here: receives the picked time when the picker returns its data.
package com.bigkoo.pickerview.listener;

import android.view.View;

import java.util.Date;

public interface OnTimeSelectListener {

    /** v is the view that confirmed, or null when returnData was called directly. */
    void onTimeSelect(Date date, View v);
}
