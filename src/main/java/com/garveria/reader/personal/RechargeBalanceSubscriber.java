/*
 * Shows the recharge screen's balance as the account's money plus virtualMoney, followed by the 钻石
 * suffix. Errors are ignored, which leaves the last shown text in place.
 */
package com.garveria.reader.personal;

import com.garveria.reader.domain.SidebarDomain;
import com.garveria.reader.network.RequestResult;

import rx.Subscriber;

class RechargeBalanceSubscriber extends Subscriber<RequestResult> {

    final RechargeActivity activity;

    RechargeBalanceSubscriber(RechargeActivity rechargeActivity) {
        this.activity = rechargeActivity;
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable th) {
    }

    @Override
    public void onNext(RequestResult requestResult) {
        handleBalance(requestResult);
    }

    public void handleBalance(RequestResult<SidebarDomain> requestResult) {
        SidebarDomain sidebarDomain = requestResult.data;
        if (sidebarDomain != null) {
            // With numeric fields the parentheses add first, so 30 and 5 show as 35钻石 rather than
            // 305钻石. userAccount must be non-null whenever data is.
            this.activity.moneyText.setText((sidebarDomain.userAccount.money + sidebarDomain.userAccount.virtualMoney) + "钻石");
        }
    }
}
