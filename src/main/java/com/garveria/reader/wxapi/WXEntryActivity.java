/*
 * Entry activity that WeChat opens with its login answer. onCreate hands the intent to the SDK,
 * which calls back onReq or onResp, and then finishes right away so nothing stays on screen. Only
 * a successful SendAuth response is acted on, by posting its code on the default EventBus.
 */
package com.garveria.reader.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.garveria.reader.eventbus.OnGetWXCodeSuccess;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

/**
 * WeChat answers the login request (SendAuth) here; the granted code goes to WeChatLoginManager.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WEIXIN_APP_ID", true);
        api.handleIntent(getIntent(), this);
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // A denied or cancelled login posts nothing, so whoever waits for the code gets no failure
        // event.
        if (resp instanceof SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            EventBus.getDefault().post(new OnGetWXCodeSuccess(((SendAuth.Resp) resp).code));
        }
    }
}
