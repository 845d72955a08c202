/*
 * Receives WeChat Pay results. The intent from WeChat is parsed by an API object created for the
 * configured app id, and onResp shows a toast for the outcome, broadcasts success over EventBus
 * and closes the activity for every response.
 */
package com.cyvadex.bida.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.hjq.toast.ToastUtils;
import com.cyvadex.bida.AppConstants;
import com.cyvadex.bida.bean.event.CmdEvent;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created for each activity instance and reused by onNewIntent for later intents.
        api = WXAPIFactory.createWXAPI(this, AppConstants.WechatConfig.INSTANCE.getAppId());
        api.handleIntent(getIntent(), this);
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {

        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // 0, -1 and -2 are the SDK's success, general-error and user-cancel codes; any other
            // code shows no toast but still finishes.
            if (resp.errCode==-1){
                //支付失败
                ToastUtils.show("支付失败!");
            }else if (resp.errCode==0){
                //支付成功
                ToastUtils.show("支付成功!");
                // Posted non-sticky, so only subscribers registered at this moment receive the
                // success command.
                EventBus.getDefault().post((CmdEvent.WXPAY_SUCCESS));
            }else if (resp.errCode==-2){
                ToastUtils.show("您已取消付款!");
            }
            finish();
        }else{
            finish();
        }
    }
}
