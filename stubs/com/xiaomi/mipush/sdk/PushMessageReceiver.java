// Stand-in for MiPush's PushMessageReceiver (com.xiaomi.mipush.sdk), not served by any registry
// here: the hooks the app overrides, fed from the broadcast as the push service would feed them.
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.io.Serializable;

/**
 * A push is delivered by a broadcast to the receiver with {@link #EXTRA_MESSAGE} holding a
 * MiPushMessage or a MiPushCommandMessage:
 * <ul>
 * <li>{@link #ACTION_MESSAGE_ARRIVED} + MiPushMessage: a notification was shown;</li>
 * <li>{@link #ACTION_RECEIVE_MESSAGE} + MiPushMessage: a notified message was tapped, any other is
 * a pass-through message;</li>
 * <li>{@link #ACTION_RECEIVE_MESSAGE} or {@link #ACTION_ERROR} + MiPushCommandMessage: a command
 * result; a "register" result also goes to onReceiveRegisterResult first.</li>
 * </ul>
 * Each hook does nothing here; subclasses override what they handle.
 */
public abstract class PushMessageReceiver extends BroadcastReceiver {

    public static final String ACTION_RECEIVE_MESSAGE = "com.xiaomi.mipush.RECEIVE_MESSAGE";
    public static final String ACTION_MESSAGE_ARRIVED = "com.xiaomi.mipush.MESSAGE_ARRIVED";
    public static final String ACTION_ERROR = "com.xiaomi.mipush.ERROR";
    public static final String EXTRA_MESSAGE = "key_message";

    private static final String COMMAND_REGISTER = "register";

    @Override
    public void onReceive(Context context, Intent intent) {
        Serializable extra = intent.getSerializableExtra(EXTRA_MESSAGE);
        String action = intent.getAction();
        if (extra instanceof MiPushMessage) {
            MiPushMessage message = (MiPushMessage) extra;
            if (ACTION_MESSAGE_ARRIVED.equals(action)) {
                onNotificationMessageArrived(context, message);
            } else if (ACTION_RECEIVE_MESSAGE.equals(action)) {
                if (message.isNotified()) {
                    onNotificationMessageClicked(context, message);
                } else {
                    onReceivePassThroughMessage(context, message);
                }
            }
        } else if (extra instanceof MiPushCommandMessage
                && (ACTION_RECEIVE_MESSAGE.equals(action) || ACTION_ERROR.equals(action))) {
            MiPushCommandMessage message = (MiPushCommandMessage) extra;
            if (COMMAND_REGISTER.equals(message.getCommand())) {
                onReceiveRegisterResult(context, message);
            }
            onCommandResult(context, message);
        }
    }

    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
    }

    public void onCommandResult(Context context, MiPushCommandMessage message) {
    }

    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
    }
}
