// Stand-in for MiPush's MiPushMessage (com.xiaomi.mipush.sdk), not served by any registry here:
// one push message. isNotified tells a notification (shown to the user) from a pass-through message.
package com.xiaomi.mipush.sdk;

import java.io.Serializable;

public class MiPushMessage implements Serializable {

    private String title;
    private String description;
    private String content;
    private boolean notified;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /** The message body the sender set (the app sends JSON). */
    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public boolean isNotified() {
        return notified;
    }

    public void setNotified(boolean notified) {
        this.notified = notified;
    }

    @Override
    public String toString() {
        return "MiPushMessage{title='" + title + "', description='" + description
                + "', content='" + content + "', notified=" + notified + "}";
    }
}
