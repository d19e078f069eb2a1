/*
 * Receives the sidebar reply for the account screen and turns its three binding statuses into the
 * screen's QQ, Weibo and Weixin bound markers. Errors and completion are ignored, so a failed
 * request leaves the markers as they were.
 */
package com.garveria.reader.personal;

import com.garveria.reader.domain.SidebarDomain;
import com.garveria.reader.network.RequestResult;

import rx.Subscriber;

class AccountSidebarSubscriber extends Subscriber<RequestResult> {

    final AccountActivity activity;

    AccountSidebarSubscriber(AccountActivity accountActivity) {
        this.activity = accountActivity;
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable th) {
    }

    @Override
    public void onNext(RequestResult requestResult) {
        handleSidebar(requestResult);
    }


    public void handleSidebar(RequestResult<SidebarDomain> requestResult) {
        SidebarDomain sidebarDomain = requestResult.data;
        // A reply without data changes none of the three markers.
        if (sidebarDomain != null) {
            // A status of 1 means bound and any other value unbound. qqStatus feeds
            // updateQQState and weiboStatus feeds updateWeiboState.
            this.activity.updateQQState(sidebarDomain.qqStatus == 1);
            this.activity.updateWeiboState(sidebarDomain.weiboStatus == 1);
            this.activity.updateWeixinState(sidebarDomain.weixinStatus == 1);
        }
    }

}
