// Stand-in for the in-house push module (push.sdk.common), not public: the push services a
// PushListener is told about.
package push.sdk.common;

public enum SdkPushType {
    JPush,
    XiaoMi
}
