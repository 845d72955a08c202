// Stand-in for the in-house push module (com.push.common), not public: the entry the Xiaomi
// receiver reports to. It forwards to push.common.PushManager, which holds the app's listener.
package com.push.common;

import com.push.common.payload.PushPayload;

import push.common.core.PushChannel;

public class PushManager {

    /** Kotlin-style companion, as the Java receiver calls it: PushManager.Companion.getTag(). */
    public static final Companion Companion = new Companion();

    private final push.common.PushManager target;

    private PushManager(push.common.PushManager target) {
        this.target = target;
    }

    /** A notification arrived. */
    public void onMessageArrived(CardDialog channel, PushPayload payload) {
        target.onMessageReceived(toChannel(channel), payload);
    }

    /** A notification was tapped. */
    public void onMessageClicked(CardDialog channel, PushPayload payload) {
        target.onNotificationOpened(toChannel(channel), payload);
    }

    /** The device was registered and got this registration id. */
    public void onRegister(CardDialog channel, String registrationId) {
        target.onRegistered(toChannel(channel), registrationId);
    }

    private static PushChannel toChannel(CardDialog channel) {
        return PushChannel.valueOf(channel.name());
    }

    public static final class Companion {

        private Companion() {
        }

        /** Null until push.common.PushManager has been initialized with the app's listener. */
        public PushManager getTag() {
            push.common.PushManager target = push.common.PushManager.Companion.getTag();
            return target == null ? null : new PushManager(target);
        }
    }
}
