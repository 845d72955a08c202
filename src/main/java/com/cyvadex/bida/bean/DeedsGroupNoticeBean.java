package com.cyvadex.bida.bean;

/**
 * Three text values with no checks. Each one stays null until it is set.
 */
public class DeedsGroupNoticeBean {
    private String content;
    private String button;
    private String protocol;

    public String getButton() {
        return button;
    }

    public String getContent() {
        return content;
    }

    public String getProtocol() {
        return protocol;
    }

    public void setButton(String button) {
        this.button = button;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setProtocol(String protocol) {
        this.protocol = protocol;
    }
}
