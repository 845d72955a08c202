// Stand-in for Umeng analytics (com.umeng.umsdk:common): the served SDK fails bytecode verification under
// Robolectric, so the app's calls land here. Analytics is not rebuilt: events go nowhere.
package com.umeng.analytics;

import android.content.Context;

import com.umeng.commonsdk.stateless.UMSLEnvelopeBuild;

import java.util.Map;

public class MobclickAgent {

    /** A screen comes to the front; the SDK takes its context from the first one, as the real one does. */
    public static void onResume(Context context) {
        if (UMSLEnvelopeBuild.mContext == null) UMSLEnvelopeBuild.mContext = context.getApplicationContext();
    }

    public static void onPause(Context context) {
    }

    public static void onEvent(Context context, String eventId) {
    }

    public static void onEvent(Context context, String eventId, Map<String, String> attributes) {
    }
}
