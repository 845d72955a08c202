package com.cyvadex.bida.view.marquee;

/**
 * One line of a MarqueeView: a title, the text, and the text of its action button.
 */
public class MarqueeItem {
    private String title;
    private String content;
    private String button;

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

    public String getButton() {
        return button;
    }

    public void setButton(String button) {
        this.button = button;
    }

    /**
     * The action text is the button's text.
     */
    public void setActionText(String actionText) {
        this.button = actionText;
    }
}
