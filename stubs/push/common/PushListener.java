// Stand-in for the in-house push module (push.common), not public: what the app is told by
// PushManager.
package push.common;

import push.common.payload.PushPayload;
import push.sdk.common.SdkPushType;

public interface PushListener {

    /** A push service registered this device and handed out its token (registration id). */
    void onTokenReceived(SdkPushType sdkPushType, String token);

    /** The user tapped a push notification. */
    void onNotificationClicked(SdkPushType sdkPushType, PushPayload payload);

    /** A push arrived while the app runs. */
    void onMessageReceived(SdkPushType sdkPushType, PushPayload payload);
}
