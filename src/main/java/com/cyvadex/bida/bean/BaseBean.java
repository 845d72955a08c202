package com.cyvadex.bida.bean;

/**
 * Holder for five String values with no checks and no defaults. Every getter returns null until
 * the matching setter has run.
 */
public class BaseBean {
    /**
     * This is the only capitalised field here. Keep the spelling if a reflection-based mapper
     * fills it by name.
     */
    private String ErrorMsg;
    private String version;
    private String content;
    private String secret;
    private String protocol;

    public String getContent() {
        return content;
    }

    public String getErrorMsg() {
        return ErrorMsg;
    }

    public String getProtocol() {
        return protocol;
    }

    public String getSecret() {
        return secret;
    }

    public String getVersion() {
        return version;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setErrorMsg(String errorMsg) {
        ErrorMsg = errorMsg;
    }

    public void setProtocol(String protocol) {
        this.protocol = protocol;
    }

    public void setSecret(String secret) {
        this.secret = secret;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
