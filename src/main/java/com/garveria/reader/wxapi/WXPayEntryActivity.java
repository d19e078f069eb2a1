/*
 * Entry activity that WeChat opens with a payment answer; onCreate passes the intent to the SDK's
 * handler and finishes at once, and onResp turns a pay response into one of two EventBus events.
 */
package com.garveria.reader.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.garveria.reader.eventbus.OnWXRechargeFail;
import com.garveria.reader.eventbus.OnWXRechargeSuccess;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

/**
 * WeChat answers a payment (PayReq sent by RechargeActivity) here; the result goes out as
 * OnWXRechargeSuccess or OnWXRechargeFail.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        api.handleIntent(getIntent(), this);
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Responses of other types are ignored; for a pay response, any code but ERR_OK, a user
        // cancel included, counts as a failure.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                EventBus.getDefault().post(new OnWXRechargeSuccess());
            } else {
                EventBus.getDefault().post(new OnWXRechargeFail());
            }
        }
    }
}
