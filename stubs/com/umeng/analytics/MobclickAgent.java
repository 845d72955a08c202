// Stand-in for Umeng analytics (com.umeng.umsdk:common): the served SDK fails bytecode verification under
// Robolectric, so the app's calls land here. Analytics is not rebuilt: events are kept in memory only.
package com.umeng.analytics;

import android.content.Context;

import com.umeng.commonsdk.stateless.UMSLEnvelopeBuild;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class MobclickAgent {

    /** The event ids reported so far, oldest first. */
    public static final List<String> events = Collections.synchronizedList(new ArrayList<>());

    /** A screen comes to the front; the SDK takes its context from the first one, as the real one does. */
    public static void onResume(Context context) {
        if (UMSLEnvelopeBuild.mContext == null) UMSLEnvelopeBuild.mContext = context.getApplicationContext();
    }

    public static void onPause(Context context) {
    }

    public static void onEvent(Context context, String eventId) {
        events.add(eventId);
    }

    public static void onEvent(Context context, String eventId, Map<String, String> attributes) {
        events.add(eventId);
    }
}
