/*
 * Sends cancel, error, null and empty responses down the activity's login-failed path. A non-empty
 * JSON response goes to onJsonResult for subclasses.
 */
package com.garveria.reader.third;

import com.garveria.reader.base.util.ToastUtil;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

class BaseQQListener implements IUiListener {
    final QQLoginActivity activity;

    BaseQQListener(QQLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel() {
        activity.onLoginFailed();
    }

    @Override
    public void onError(UiError uiError) {
        ToastUtil.show(uiError.errorDetail);
        activity.onLoginFailed();
    }

    /**
     * Only a non-null JSONObject with at least one key reaches onJsonResult.
     */
    @Override
    public void onComplete(Object response) {
        if (response == null) {
            activity.onLoginFailed();
            return;
        }
        JSONObject jsonResponse = (JSONObject) response;
        if (jsonResponse.length() == 0) {
            activity.onLoginFailed();
            return;
        }
        this.onJsonResult(jsonResponse);
    }

    /**
     * Does nothing here; subclasses override it to use the response.
     */
    protected void onJsonResult(JSONObject jsonObject) {

    }
}
