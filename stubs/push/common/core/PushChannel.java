// Stand-in for the in-house push module (push.common.core), not public: the channel a receiver
// reports a push through. PushManager maps it to SdkPushType by name.
package push.common.core;

public enum PushChannel {
    JPush,
    XiaoMi
}
