/*
 * Event object that carries the SendAuth.Resp returned after a WeChat login authorization request.
 */
package com.cyvadex.bida.bean.event;

import com.tencent.mm.opensdk.modelmsg.SendAuth;

public class WeixinLoginReturnEvent {

    private SendAuth.Resp resp;

    public SendAuth.Resp getResp() {
        return resp;
    }

    public void setResp(SendAuth.Resp resp) {
        this.resp = resp;
    }
}
