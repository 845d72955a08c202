// Stand-in for Umeng's DeviceConfig (see stubs/com/umeng/analytics/MobclickAgent.java).
package com.umeng.commonsdk.statistics.common;

import android.content.Context;

public class DeviceConfig {
    /** The device's OAID, read from a vendor OAID service; this host has none, so there is none to read. */
    public static String getOaid(Context context) {
        return "";
    }
}
