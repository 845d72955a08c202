/*
 * Turns JPush callbacks into calls on the app's push listener held by PushManager. Custom
 * pass-through messages and opened notifications carry a JSON object with Title, Msg and Url keys,
 * which is copied into a PushPayload as title, content and extra. The registration id is forwarded
 * when registration completes. Each forward first checks that a listener is set and drops the
 * event if not, and the remaining callbacks only log and defer to the base class.
 */
package com.cyvadex.push.jpush;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import push.common.core.PushChannel;
import push.common.PushManager;
import push.common.payload.PushPayload;

import cn.jpush.android.api.CmdMessage;
import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.api.NotificationMessage;
import cn.jpush.android.service.JPushMessageReceiver;

import org.json.JSONException;
import org.json.JSONObject;

public class SdkJPushMessageReceiver extends JPushMessageReceiver {

    /**
     * Builds and forwards the payload for a custom message, and skips a null or empty message. All
     * three keys are required: getString throws when any is missing, so a message without Url is
     * dropped and only its stack trace printed. For example, {"Title":"a","Msg":"b","Url":"c"}
     * yields title a, content b and extra c.
     */
    private void handleCustomMessage(Context context, String message){
        PushPayload pushPayload=new PushPayload();
        if(!TextUtils.isEmpty(message)){
            try {
                JSONObject object=new JSONObject(message);
                String title=object.getString("Title");
                String msg=object.getString("Msg");
                String url=object.getString("Url");
                pushPayload.setTitle(title);
                pushPayload.setContent(msg);
                pushPayload.setExtra(url);
                // Forwarded only when a listener is set; otherwise the parsed payload is
                // discarded.
                if(PushManager.Companion.getTag()!=null){
                    PushManager.Companion.getTag().onMessageReceived(PushChannel.JPush,pushPayload);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
        super.onAliasOperatorResult(context, jPushMessage);
    }

    @Override
    public void onCheckTagOperatorResult(Context context, JPushMessage jPushMessage) {
        super.onCheckTagOperatorResult(context, jPushMessage);
    }

    @Override
    public void onCommandResult(Context context, CmdMessage cmdMessage) {
        // Command results and connection changes are only logged at error level and passed on to
        // the base class.
        Log.e("PushMessageReceiver", "[onCommandResult] " + cmdMessage);
        super.onCommandResult(context, cmdMessage);
    }

    @Override
    public void onConnected(Context context, boolean isConnected) {
        Log.e("PushMessageReceiver", "[onConnected] " + isConnected);
        super.onConnected(context, isConnected);
    }

    @Override
    public void onMessage(Context context, final CustomMessage customMessage) {
        Log.e("PushMessageReceiver", "[onMessage] " + customMessage);
        super.onMessage(context, customMessage);
        // Runs after the base class and parses the raw text of the custom message.
        handleCustomMessage(context,customMessage.message);
    }

    @Override
    public void onMobileNumberOperatorResult(Context context, JPushMessage jPushMessage) {

        super.onMobileNumberOperatorResult(context, jPushMessage);
    }

    @Override
    public void onMultiActionClicked(Context context, Intent intent) {
        Log.e("PushMessageReceiver", "[onMultiActionClicked] 用户点击了通知栏按钮");
        super.onMultiActionClicked(context, intent);
    }

    @Override
    public void onNotifyMessageArrived(Context context, final NotificationMessage notificationMessage) {
        Log.e("PushMessageReceiver", "[onNotifyMessageArrived] " + notificationMessage);
        super.onNotifyMessageArrived(context, notificationMessage);
    }

    @Override
    public void onNotifyMessageDismiss(Context context, NotificationMessage notificationMessage) {
        Log.e("PushMessageReceiver", "[onNotifyMessageDismiss] " + notificationMessage);
        super.onNotifyMessageDismiss(context, notificationMessage);
    }

    @Override
    public void onNotifyMessageOpened(Context context, final NotificationMessage notificationMessage) {
        Log.e("PushMessageReceiver", "[onNotifyMessageOpened] " + notificationMessage);
        super.onNotifyMessageOpened(context, notificationMessage);
        try {
            String title="";
            String msg="";
            String url="";
            // Unlike custom messages, each key here is optional and falls back to an empty string,
            // so a notification with only a Url still yields a payload with empty title and
            // content.
            JSONObject object=new JSONObject(notificationMessage.notificationExtras);
            if(object.has("Title")){
                title=object.getString("Title");
            }
            if(object.has("Msg")){
                msg=object.getString("Msg");
            }
            if(object.has("Url")){
                url=object.getString("Url");
            }
            PushPayload payload=new PushPayload();
            payload.setTitle(title);
            payload.setContent(msg);
            payload.setExtra(url);
            if(PushManager.Companion.getTag()!=null){
                PushManager.Companion.getTag().onNotificationOpened(PushChannel.XiaoMi,payload);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }catch (Throwable t){
            // Any other Throwable is logged here instead of leaving the receiver callback.
            Log.e("PushMessageReceiver", "[onNotifyMessageOpened] failed", t);
        }
    }

    @Override
    public void onRegister(Context context, String registrationId) {
        Log.e("PushMessageReceiver", "[onRegister] " + registrationId);
        // The registration id reaches the listener before the base class handles it; without a
        // listener it is only logged.
        if(PushManager.Companion.getTag()!=null){
            PushManager.Companion.getTag().onRegistered(PushChannel.JPush,registrationId);
        }
        super.onRegister(context, registrationId);
    }

    @Override
    public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {

        super.onTagOperatorResult(context, jPushMessage);
    }
}
