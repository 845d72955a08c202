// Stand-in for Android-PickerView's OnOptionsSelectChangeListener (com.bigkoo.pickerview.listener),
// not served by any registry here: told of the indexes on the wheels each time one settles anew.
package com.bigkoo.pickerview.listener;

public interface OnOptionsSelectChangeListener {

    void onOptionsSelectChanged(int options1, int options2, int options3);
}
