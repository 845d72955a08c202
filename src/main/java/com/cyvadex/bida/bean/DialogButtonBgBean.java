package com.cyvadex.bida.bean;

/**
 * The only bean here with a constructor. No-argument creation is not possible, so a
 * reflection-based mapper that needs one cannot build it.
 */
public class DialogButtonBgBean {
    private String content;
    private boolean choose;

    public DialogButtonBgBean(String content, boolean choose) {
        this.content = content;
        this.choose = choose;
    }

    public String getContent() {
        return content;
    }

    public boolean isChoose() {
        return choose;
    }

    public void setChoose(boolean choose) {
        this.choose = choose;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
