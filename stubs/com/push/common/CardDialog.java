// Stand-in for the in-house push module (com.push.common), not public: the channel the Xiaomi
// receiver reports through. com.push.common.PushManager maps it to PushChannel by name.
package com.push.common;

public enum CardDialog {
    XiaoMi
}
