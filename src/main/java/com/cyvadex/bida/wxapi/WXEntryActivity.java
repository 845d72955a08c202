/*
 * Receives what WeChat sends back to the app after a share, a login or a mini program launch, and
 * also the messages WeChat shows into the app. The incoming intent goes to the shared API object
 * from WeChatShare, which calls the anonymous handler. Requests go to handleReq, and responses go
 * to dispatchResp, which picks a handler by response type. Each handler reports the outcome
 * through EventBus or a redirect and then finishes the activity, so the screen stays open only for
 * types no handler takes.
 */
package com.cyvadex.bida.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.hjq.toast.ToastUtils;
import com.cyvadex.bida.App;
import com.cyvadex.bida.R;
import com.cyvadex.bida.WebSchemeRedirect;
import com.cyvadex.bida.bean.event.CmdEvent;
import com.cyvadex.bida.bean.event.WeixinLoginReturnEvent;
import com.cyvadex.bida.bean.event.WeixinReturnEvent;
import com.cyvadex.bida.util.LogUtils;
import com.cyvadex.bida.util.WeChatShare;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.greenrobot.eventbus.EventBus;

public class WXEntryActivity extends Activity {
    /**
     * Obtained in onCreate and reused by onNewIntent, which relies on onCreate having set it.
     */
    private IWXAPI api;
    /**
     * Built before handleIntent is called in onCreate, because that call passes its results to
     * this handler.
     */
    private IWXAPIEventHandler eventHandler;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.info("hhh---,onCreate");

        //微信回调处理
        eventHandler = new IWXAPIEventHandler() {
            @Override
            public void onReq(BaseReq req) {
                handleReq(req);
            }

            @Override
            public void onResp(BaseResp resp) {
                dispatchResp(resp);
            }
        };

        api = WeChatShare.Companion.getOrCreateApi();
      // A failure while parsing the intent is only printed; no handler runs and finish is not
      // called here.
      try {
          boolean ok = api.handleIntent(getIntent(),eventHandler);
          LogUtils.info("hhh---,api:"+ok);
      }catch (Exception e){
          e.printStackTrace();
      }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtils.log("WXEntryActivity onDestroy");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LogUtils.log("WXEntryActivity onNewIntent");
        // setIntent makes getIntent return this newer intent, which is then parsed as in onCreate
        // but without the try block around it.
        setIntent(intent);
        api.handleIntent(intent, eventHandler);
    }

    private void handleReq(BaseReq req) {
        LogUtils.debug("hhh---,onReq:" + req.getType());
        // Only show-message requests are logged and finish the activity; any other request type is
        // ignored.
        if (ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX == req.getType()) {
            WXMediaMessage wxMsg = ((ShowMessageFromWX.Req) req).message;
            LogUtils.info("hhh---,wxMsg = "+wxMsg);
            LogUtils.info("hhh---,wxMsg.description = "+wxMsg.description);
            LogUtils.info("hhh---,wxMsg.mediaTagName = "+wxMsg.mediaTagName);
            LogUtils.info("hhh---,wxMsg.messageAction = "+wxMsg.messageAction);
            LogUtils.info("hhh---,wxMsg.messageExt = "+wxMsg.messageExt);
            LogUtils.info("hhh---,wxMsg.title = "+wxMsg.title);
            LogUtils.info("hhh---,wxMsg.mediaObject = "+wxMsg.mediaObject);
            finish();
        }
    }

    private void dispatchResp(BaseResp resp) {
        LogUtils.debug("hhh---,onResp:" + resp.getType());
        // A response of any other type reaches no handler, and the activity is not finished here.
        if (ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX == resp.getType()) {
            handleReturnResult(resp);
        } else if (ConstantsAPI.COMMAND_SENDAUTH == resp.getType()) {
            handleAuthResp(resp);
        } else if(ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM == resp.getType()){
            handleMiniProgramResp(resp);
        }
    }



    private void handleReturnResult(BaseResp resp) {
        String result = "";
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                result = getString(R.string.str_weixin_share_success);//分享成功;
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                result = getString(R.string.str_weixin_share_cancel);//取消分享;
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                result = getString(R.string.str_weixin_share_denied);//拒绝授权;
                break;
            default:
                result = getString(R.string.str_common_err);
                break;
        }
        // Success shows no toast; the other outcomes show the text chosen above, e.g.
        // ERR_USER_CANCEL shows the share-cancel string.
        if (resp.errCode != BaseResp.ErrCode.ERR_OK) {
            ToastUtils.show(result);
        }
        WeixinReturnEvent returnEvent = new WeixinReturnEvent();
        returnEvent.setReturnCode(resp.errCode);
        // Posted sticky with the raw errCode for every outcome, so a subscriber that registers
        // after this activity has closed still receives it.
        EventBus.getDefault().postSticky(returnEvent);
        finish();
    }

    private void handleAuthResp(BaseResp resp) {
        switch (resp.errCode) {
            // Only success and user cancel post an event; other codes such as ERR_AUTH_DENIED post
            // nothing but still reach finish.
            case BaseResp.ErrCode.ERR_OK: {
              LogUtils.debug("hhh---,onResp:"+resp.openId);
              // The cast holds because dispatchResp sends only COMMAND_SENDAUTH responses here,
              // and their response class is SendAuth.Resp.
              SendAuth.Resp respcode = (SendAuth.Resp) resp;
              WeixinLoginReturnEvent returnEvent =  new WeixinLoginReturnEvent();
              returnEvent.setResp(respcode);
              EventBus.getDefault().postSticky(returnEvent);
            }
            break;
            case BaseResp.ErrCode.ERR_USER_CANCEL: {//取消登录
                // The sticky cancel command is posted before killApp runs, and the cancel-login
                // toast is shown after it.
                EventBus.getDefault().postSticky(CmdEvent.WX_LOGIN_CANCEL);
               App.Companion.killApp();
               ToastUtils.show("取消登录");
            }
            break;
        }
        finish();
    }

    private void handleMiniProgramResp(BaseResp resp) {
        // The cast holds because dispatchResp routes only COMMAND_LAUNCH_WX_MINIPROGRAM responses
        // here.
        WXLaunchMiniProgram.Resp launchMiniResp = (WXLaunchMiniProgram.Resp) resp;
        LogUtils.info("hhh---,mini app msg openId:"+launchMiniResp.openId);
        LogUtils.info("hhh---,mini app msg extMsg:"+launchMiniResp.extMsg);
        LogUtils.info("hhh---,mini app msg errStr:"+launchMiniResp.errStr);
        LogUtils.info("hhh---,mini app msg errCode:"+launchMiniResp.errCode);
       try {
           // extMsg comes URL-encoded and is decoded as UTF-8 before being used as the redirect
           // target; a mini program left without a message gives none, and nothing is opened.
           String extMsg = launchMiniResp.extMsg == null ? null : URLDecoder.decode(launchMiniResp.extMsg,"UTF-8");
           WebSchemeRedirect.RouteHandler.handleUrl(this,extMsg,"",null,true,false);
       }catch (UnsupportedEncodingException e){
           e.printStackTrace();
       }
        // Reached even when decoding throws, so the activity closes after every mini program
        // response.
        finish();
    }
}
