// Stand-in for JPush's JPushMessageReceiver (cn.jpush.android.service), not served by any registry
// here: the hooks the app overrides, fed from the broadcast as the push service would feed them.
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.CmdMessage;
import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.api.NotificationMessage;

/**
 * A push is delivered by a broadcast to the receiver (action {@link #ACTION_RECEIVE_MESSAGE} in
 * the manifest) with {@link #EXTRA_TYPE} naming the hook and {@link #EXTRA_MESSAGE} holding its
 * argument: a CustomMessage, NotificationMessage, CmdMessage or JPushMessage, the registration id
 * (String) for {@link #TYPE_REGISTER}, or the state (boolean) for {@link #TYPE_CONNECTED}. For
 * {@link #TYPE_MULTI_ACTION} the hook gets the broadcast intent itself.
 * Each hook does nothing here; subclasses override what they handle.
 */
public abstract class JPushMessageReceiver extends BroadcastReceiver {

    public static final String ACTION_RECEIVE_MESSAGE = "cn.jpush.android.intent.RECEIVE_MESSAGE";
    public static final String EXTRA_TYPE = "cn.jpush.android.TYPE";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";

    public static final String TYPE_MESSAGE = "message";
    public static final String TYPE_NOTIFICATION_ARRIVED = "notification_arrived";
    public static final String TYPE_NOTIFICATION_OPENED = "notification_opened";
    public static final String TYPE_NOTIFICATION_DISMISSED = "notification_dismissed";
    public static final String TYPE_MULTI_ACTION = "multi_action";
    public static final String TYPE_REGISTER = "register";
    public static final String TYPE_CONNECTED = "connected";
    public static final String TYPE_COMMAND = "command";
    public static final String TYPE_ALIAS = "alias";
    public static final String TYPE_TAG = "tag";
    public static final String TYPE_CHECK_TAG = "check_tag";
    public static final String TYPE_MOBILE_NUMBER = "mobile_number";

    @Override
    public void onReceive(Context context, Intent intent) {
        String type = intent.getStringExtra(EXTRA_TYPE);
        if (type == null) {
            return;
        }
        switch (type) {
            case TYPE_MESSAGE:
                onMessage(context, (CustomMessage) intent.getSerializableExtra(EXTRA_MESSAGE));
                break;
            case TYPE_NOTIFICATION_ARRIVED:
                onNotifyMessageArrived(context, (NotificationMessage) intent.getSerializableExtra(EXTRA_MESSAGE));
                break;
            case TYPE_NOTIFICATION_OPENED:
                onNotifyMessageOpened(context, (NotificationMessage) intent.getSerializableExtra(EXTRA_MESSAGE));
                break;
            case TYPE_NOTIFICATION_DISMISSED:
                onNotifyMessageDismiss(context, (NotificationMessage) intent.getSerializableExtra(EXTRA_MESSAGE));
                break;
            case TYPE_MULTI_ACTION:
                onMultiActionClicked(context, intent);
                break;
            case TYPE_REGISTER:
                onRegister(context, intent.getStringExtra(EXTRA_MESSAGE));
                break;
            case TYPE_CONNECTED:
                onConnected(context, intent.getBooleanExtra(EXTRA_MESSAGE, false));
                break;
            case TYPE_COMMAND:
                onCommandResult(context, (CmdMessage) intent.getSerializableExtra(EXTRA_MESSAGE));
                break;
            case TYPE_ALIAS:
                onAliasOperatorResult(context, (JPushMessage) intent.getSerializableExtra(EXTRA_MESSAGE));
                break;
            case TYPE_TAG:
                onTagOperatorResult(context, (JPushMessage) intent.getSerializableExtra(EXTRA_MESSAGE));
                break;
            case TYPE_CHECK_TAG:
                onCheckTagOperatorResult(context, (JPushMessage) intent.getSerializableExtra(EXTRA_MESSAGE));
                break;
            case TYPE_MOBILE_NUMBER:
                onMobileNumberOperatorResult(context, (JPushMessage) intent.getSerializableExtra(EXTRA_MESSAGE));
                break;
            default:
                break;
        }
    }

    public void onMessage(Context context, CustomMessage customMessage) {
    }

    public void onNotifyMessageArrived(Context context, NotificationMessage notificationMessage) {
    }

    public void onNotifyMessageOpened(Context context, NotificationMessage notificationMessage) {
    }

    public void onNotifyMessageDismiss(Context context, NotificationMessage notificationMessage) {
    }

    public void onMultiActionClicked(Context context, Intent intent) {
    }

    public void onRegister(Context context, String registrationId) {
    }

    public void onConnected(Context context, boolean isConnected) {
    }

    public void onCommandResult(Context context, CmdMessage cmdMessage) {
    }

    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
    }

    public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
    }

    public void onCheckTagOperatorResult(Context context, JPushMessage jPushMessage) {
    }

    public void onMobileNumberOperatorResult(Context context, JPushMessage jPushMessage) {
    }
}
