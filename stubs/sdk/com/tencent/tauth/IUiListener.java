// Stand-in for the QQ open SDK's IUiListener: the answer of a login or user-info call.
// No QQ client is installed here, so the stand-ins answer through onError.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
