/*
 * Turns Xiaomi push SDK callbacks into calls on the listener returned by
 * PushManager.Companion.getTag(), labelling each with CardDialog.XiaoMi. When a notification
 * arrives or is clicked, the receiver builds a PushPayload from the message's title, its
 * description and a "url" field read from its JSON content, then hands that payload on. Command
 * results are stored in per-instance fields and logged as a localized line with a timestamp, and
 * only a successful register reaches the listener. Pass-through messages and register results are
 * only logged. Whenever no listener is set, nothing is forwarded.
 */
package com.cyvadex.push.mipush;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;

import com.push.common.CardDialog;
import com.push.common.PushManager;
import com.push.common.R;
import com.push.common.payload.PushPayload;

import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives Xiaomi push callbacks and forwards notifications and the registration id
 * to the listener held by {@link PushManager}.
 */
public class MiMessageReceiver extends PushMessageReceiver {
    private String logTag = "MiMessageReceiver";

    /**
     * Set from the first argument of a successful register result and passed straight to the
     * listener's onRegister.
     */
    private String registrationId;
    private String alias;
    private String topic;
    private String account;
    /**
     * Both accept-time fields come from the same result: the start from the first argument, the
     * end from the second.
     */
    private String acceptStartTime;
    private String acceptEndTime;

    // Pass-through message: only logged.
    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
        Log.v(logTag, "onReceivePassThroughMessage is called. " + message.toString());
    }

    // Notification arrived: forwards title, description and the "url" extra.
    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
        Log.v(logTag, "onNotificationMessageArrived is called. " + message.toString());
        // Any message field that is null is left unset on the payload rather than replaced with a
        // default.
        PushPayload pushPayload = new PushPayload();
        if (message.getTitle() != null) {
            pushPayload.setTitle(message.getTitle());
        }
        if (message.getDescription() != null) {
            pushPayload.setContent(message.getDescription());
        }
        if (message.getContent() != null) {
            try {
                // The content must be a JSON object. Content of {"url":"x"} gives the extra "x",
                // and {} gives "". Content that does not parse is caught below, so the extra stays
                // unset but the payload is still forwarded.
                JSONObject object = new JSONObject(message.getContent());
                pushPayload.setExtra(object.has("url") ? object.getString("url") : "");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // With no listener registered the payload is built and then dropped.
        if (PushManager.Companion.getTag() != null) {
            PushManager.Companion.getTag().onMessageArrived(CardDialog.XiaoMi, pushPayload);
        }
    }

    // Notification clicked: forwards title, description and the "url" extra.
    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
        Log.v(logTag, "onNotificationMessageClicked is called. " + message.toString());
        // The payload is built the same way as on arrival, and only the listener call differs.
        PushPayload pushPayload = new PushPayload();
        if (message.getTitle() != null) {
            pushPayload.setTitle(message.getTitle());
        }
        if (message.getDescription() != null) {
            pushPayload.setContent(message.getDescription());
        }
        if (message.getContent() != null) {
            try {
                JSONObject object = new JSONObject(message.getContent());
                pushPayload.setExtra(object.has("url") ? object.getString("url") : "");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Same null check as on arrival, so a click with no listener is dropped silently.
        if (PushManager.Companion.getTag() != null) {
            PushManager.Companion.getTag().onMessageClicked(CardDialog.XiaoMi, pushPayload);
        }
    }

    // Command result: stores the returned values and logs the outcome.
    @Override
    public void onCommandResult(Context context, MiPushCommandMessage  message) {
        Log.v(logTag, "onCommandResult is called. " + message.toString());
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        // The size checks keep a short or null argument list from throwing. For example, a
        // one-item list gives cmdArg1 the item and cmdArg2 null.
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        String cmdArg2 = ((arguments != null && arguments.size() > 1) ? arguments.get(1) : null);
        String log;
        if ("register".equals(command)) {
            // A result code of 0 is treated as success, and any other code takes the failure
            // branch.
            if (message.getResultCode() == 0) {
                registrationId = cmdArg1;
                if (PushManager.Companion.getTag() != null) {
                    // Register is the only command whose result reaches the listener; the other
                    // branches just update a field and build a log line.
                    PushManager.Companion.getTag().onRegister(CardDialog.XiaoMi, registrationId);
                }
                log = context.getString(R.string.register_success);
            } else {
                log = context.getString(R.string.register_fail);
            }
        } else if ("set-alias".equals(command)) {
            if (message.getResultCode() == 0) {
                alias = cmdArg1;
                log = context.getString(R.string.set_alias_success, cmdArg1);
            } else {
                // Failure texts are formatted with the reason, not with the command argument.
                log = context.getString(R.string.set_alias_fail, message.getReason());
            }
        } else if ("unset-alias".equals(command)) {
            if (message.getResultCode() == 0) {
                alias = cmdArg1;
                log = context.getString(R.string.unset_alias_success, cmdArg1);
            } else {
                log = context.getString(R.string.unset_alias_fail, message.getReason());
            }
        } else if ("set-account".equals(command)) {
            if (message.getResultCode() == 0) {
                account = cmdArg1;
                log = context.getString(R.string.set_account_success, cmdArg1);
            } else {
                log = context.getString(R.string.set_account_fail, message.getReason());
            }
        } else if ("unset-account".equals(command)) {
            if (message.getResultCode() == 0) {
                account = cmdArg1;
                log = context.getString(R.string.unset_account_success, cmdArg1);
            } else {
                log = context.getString(R.string.unset_account_fail, message.getReason());
            }
        } else if ("subscribe-topic".equals(command)) {
            if (message.getResultCode() == 0) {
                topic = cmdArg1;
                log = context.getString(R.string.subscribe_topic_success, cmdArg1);
            } else {
                log = context.getString(R.string.subscribe_topic_fail, message.getReason());
            }
        } else if ("unsubscibe-topic".equals(command)) {
            if (message.getResultCode() == 0) {
                topic = cmdArg1;
                log = context.getString(R.string.unsubscribe_topic_success, cmdArg1);
            } else {
                log = context.getString(R.string.unsubscribe_topic_fail, message.getReason());
            }
        } else if ("accept-time".equals(command)) {
            if (message.getResultCode() == 0) {
                // For an argument list of ["08:00", "22:00"], the start becomes "08:00", the end
                // becomes "22:00", and both fill the success text.
                acceptStartTime = cmdArg1;
                acceptEndTime = cmdArg2;
                log = context.getString(R.string.set_accept_time_success, cmdArg1, cmdArg2);
            } else {
                log = context.getString(R.string.set_accept_time_fail, message.getReason());
            }
        } else {
            // Any other command logs the reason with no localized text.
            log = message.getReason();
        }
        // The line has the form "MM-dd hh:mm:ss", then four spaces, then the text. When log is
        // null, string concatenation prints "null".
        Log.d(logTag, formatLogTime() + "    " + log);
    }

    // Register result: only logged.
    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage  message) {
        // This callback logs under its own method name as the tag instead of logTag.
        Log.v("onReceiveRegisterResult", "onReceiveRegisterResult is called. " + message.toString());
    }

    @SuppressLint("SimpleDateFormat")
    private static String formatLogTime() {
        // A new formatter is made on each call, so no SimpleDateFormat instance is shared between
        // threads. The pattern "hh" is the 12-hour clock hour, with no AM/PM marker.
        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd hh:mm:ss");
        return sdf.format(new Date());
    }
}
