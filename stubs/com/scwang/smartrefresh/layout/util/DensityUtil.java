// Stand-in for DensityUtil of SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout.util), not served
// by any registry here: the dp2px the app calls.
package com.scwang.smartrefresh.layout.util;

import android.content.res.Resources;

public class DensityUtil {

    /** Converts dp to whole pixels with the system display density, rounding half up. */
    public static int dp2px(float dpValue) {
        return (int) (0.5f + dpValue * Resources.getSystem().getDisplayMetrics().density);
    }
}
