// Stand-in for Android-PickerView's CustomListener (com.bigkoo.pickerview.listener), not served by
// any registry here: sets up the picker's custom layout once it has been inflated.
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface CustomListener {

    void customLayout(View v);
}
