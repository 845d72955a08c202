// Stand-in for ToastUtils (com.hjq.toast), not served by any registry here: the call the app makes,
// show(CharSequence), as a plain Toast on the application context.
package com.hjq.toast;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

public final class ToastUtils {

    private static Application sApplication;
    private static Toast sToast;

    private ToastUtils() {
    }

    /**
     * Shows the text as a short toast, replacing the one still on screen. Empty or null text shows
     * nothing. Callable from any thread: off the main thread the toast is posted to it.
     */
    public static void show(final CharSequence text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    show(text);
                }
            });
            return;
        }
        if (sToast != null) {
            sToast.cancel();
        }
        sToast = Toast.makeText(getApplication(), text, Toast.LENGTH_SHORT);
        sToast.show();
    }

    /** The app never calls an init, so the application is taken from the running ActivityThread. */
    private static Application getApplication() {
        if (sApplication == null) {
            try {
                sApplication = (Application) Class.forName("android.app.ActivityThread")
                        .getMethod("currentApplication").invoke(null);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("ToastUtils: no application found", e);
            }
        }
        return sApplication;
    }
}
