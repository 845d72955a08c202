// Stand-in for Android-PickerView's OnTimeSelectChangeListener (com.bigkoo.pickerview.listener), not
// served by any registry here: told of the time on the wheels each time one settles on a new value.
package com.bigkoo.pickerview.listener;

import java.util.Date;

public interface OnTimeSelectChangeListener {

    void onTimeSelectChanged(Date date);
}
