// Stand-in for the in-house push module (push.common), not public: the dispatcher between the push
// receivers (SdkJPushMessageReceiver, MiMessageReceiver) and the app's PushListener.
package push.common;

import android.content.Context;

import push.common.core.PushChannel;
import push.common.payload.PushPayload;
import push.sdk.common.SdkPushType;

public class PushManager {

    /** Kotlin-style companion, as the Java receivers call it: PushManager.Companion.getTag(). */
    public static final Companion Companion = new Companion();

    private static final PushManager INSTANCE = new PushManager();

    private PushListener listener;

    private PushManager() {
    }

    public static PushManager getInstance() {
        return INSTANCE;
    }

    /**
     * Keeps the listener that every later push goes to. No vendor push service runs beside this
     * stand-in, so the context, app id and key have nothing to register with: pushes come in as
     * broadcasts to the receivers in the manifest.
     */
    public void init(Context context, PushListener listener, String appId, String appKey) {
        this.listener = listener;
    }

    public void onRegistered(PushChannel channel, String token) {
        listener.onTokenReceived(toSdkPushType(channel), token);
    }

    public void onMessageReceived(PushChannel channel, PushPayload payload) {
        listener.onMessageReceived(toSdkPushType(channel), payload);
    }

    public void onNotificationOpened(PushChannel channel, PushPayload payload) {
        listener.onNotificationClicked(toSdkPushType(channel), payload);
    }

    private static SdkPushType toSdkPushType(PushChannel channel) {
        return SdkPushType.valueOf(channel.name());
    }

    public static final class Companion {

        private Companion() {
        }

        /** The initialized manager, or null before init: until then receivers drop what they receive. */
        public PushManager getTag() {
            return INSTANCE.listener == null ? null : INSTANCE;
        }
    }
}
