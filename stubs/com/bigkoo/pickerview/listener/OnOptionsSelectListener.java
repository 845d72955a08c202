// Stand-in for Android-PickerView's OnOptionsSelectListener (com.bigkoo.pickerview.listener), not
// served by any registry here: receives the picked option indexes when the picker returns its data.
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface OnOptionsSelectListener {

    /** The index on each of the three wheels (0 for a wheel not in use); v is the confirming view or null. */
    void onOptionsSelect(int options1, int options2, int options3, View v);
}
