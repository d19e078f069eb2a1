/*
 * Applies a sidebar response to MainActivity. It fills the search view text, shows or hides the
 * header red dot, loads the avatar asynchronously with ImageLoader and passes the whole object to
 * the menu fragment. A null payload, errors and completion leave the UI untouched.
 */
package com.garveria.reader;

import android.view.View;

import com.garveria.reader.domain.SidebarDomain;
import com.garveria.reader.network.RequestResult;
import com.nostra13.universalimageloader.core.ImageLoader;

import rx.Subscriber;

class SidebarSubscriber extends Subscriber {

    final MainActivity activity;

    SidebarSubscriber(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {

    }

    @Override
    public void onNext(Object result) {
        handleSidebar((RequestResult) result);
    }

    public void handleSidebar(RequestResult requestResult) {
        final SidebarDomain sidebarDomain = (SidebarDomain) requestResult.data;
        if (sidebarDomain != null) {
            activity.searchView.setText(sidebarDomain.searchBook);

            // The dot shows when all three binding statuses are 0 or when versionStatus is 1. For
            // example, qq 0, weixin 1 and weibo 0 with versionStatus 0 hides it.
            if ((sidebarDomain.qqStatus == 0 && sidebarDomain.weixinStatus == 0 && sidebarDomain.weiboStatus == 0) || sidebarDomain.versionStatus == 1) {
                activity.headRedDot.setVisibility(View.VISIBLE);
            } else {
                activity.headRedDot.setVisibility(View.GONE);
            }

            // 设置头像
            ImageLoader.getInstance().displayImage(sidebarDomain.user.logo, activity.headImage);

            activity.menuFragment.updateSidebar(sidebarDomain);
        }
    }
}
