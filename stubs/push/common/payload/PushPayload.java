// Stand-in for the in-house push module (push.common.payload), not public: one push as the app
// sees it (title, content and the extra, which carries the url to open).
package push.common.payload;

import java.io.Serializable;

public class PushPayload implements Serializable {

    private String title;
    private String content;
    private String extra;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    @Override
    public String toString() {
        return "PushPayload{title='" + title + "', content='" + content + "', extra='" + extra + "'}";
    }
}
