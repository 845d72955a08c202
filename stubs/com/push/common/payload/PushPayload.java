// Stand-in for the in-house push module (com.push.common.payload), not public: the payload the
// Xiaomi receiver builds. It is the push.common payload, so it reaches the PushListener as is.
package com.push.common.payload;

public class PushPayload extends push.common.payload.PushPayload {
}
