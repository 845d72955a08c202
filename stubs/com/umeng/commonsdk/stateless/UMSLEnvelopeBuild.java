// Stand-in for Umeng's UMSLEnvelopeBuild (see stubs/com/umeng/analytics/MobclickAgent.java): the SDK's context.
package com.umeng.commonsdk.stateless;

import android.content.Context;

public class UMSLEnvelopeBuild {
    /** Set by the SDK when it is first used (MobclickAgent.onResume). */
    public static Context mContext;
}
