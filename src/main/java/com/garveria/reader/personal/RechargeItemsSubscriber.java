/*
 * Fills RechargeActivity's grid with the recharge options returned by the server and stops the
 * pull-to-refresh spinner on every outcome. On a load with no selection yet, it also selects the
 * first option, both by flagging it and by storing its id in the activity.
 */
package com.garveria.reader.personal;

import com.garveria.reader.base.util.ToastUtil;
import com.garveria.reader.domain.RechargeMoneyHolder;
import com.garveria.reader.network.NetworkConfig;
import com.garveria.reader.network.RequestResult;

import rx.Subscriber;

/**
 * 充值订阅者
 */
class RechargeItemsSubscriber extends Subscriber {
    final RechargeActivity activity;

    RechargeItemsSubscriber(RechargeActivity activity) {
        this.activity = activity;
    }

    public void handleResult(RequestResult result) {
        activity.swipeRefreshLayout.setRefreshing(false);

        RechargeMoneyHolder data = (RechargeMoneyHolder) result.data;
        // An empty or missing list leaves the items already shown untouched.
        if (data == null || data.rechargeItems == null || data.rechargeItems.size() == 0) {
            ToastUtil.show("充值档位信息为空");
            return;
        }

        // A selectedItemId of -1 means nothing has been picked yet, so only a load in that state
        // picks a default.
        if (activity.selectedItemId == -1) { // 尚未选中, 选中第一项
            data.rechargeItems.get(0).bChecked = true;
            activity.selectedItemId = data.rechargeItems.get(0).rechargeItemId;
        }
        // The activity's list is cleared and refilled rather than replaced, and then the adapter
        // is notified.
        activity.rechargeMoneyList.clear();
        activity.rechargeMoneyList.addAll(data.rechargeItems);
        activity.adapter.notifyDataSetChanged();
    }

    @Override public void onCompleted() {}

    @Override public void onError(Throwable throwable) {
        ToastUtil.show(NetworkConfig.getErrorMessage(throwable));
        activity.swipeRefreshLayout.setRefreshing(false);
    }

    @Override public void onNext(Object o) {
        handleResult((RequestResult) o);
    }
}
