package com.cyvadex.bida.bean.event;

/**
 * Result of a WeChat share, posted by WXEntryActivity: returnCode is the response's errCode.
 */
public class WeixinReturnEvent {

    private int returnCode;

    public int getReturnCode() {
        return returnCode;
    }

    public void setReturnCode(int returnCode) {
        this.returnCode = returnCode;
    }
}
