/*
 * UI-thread Runnable that launches an HTML page through ActivityLauncher with its title and its
 * login and pay flags, skipping rapid repeats.
 */
package com.garveria.reader.html;

import com.garveria.reader.helper.ActivityLauncher;
import com.garveria.reader.helper.AppConstants;
import com.garveria.reader.helper.SystemUtils;

class OpenHtmlTask implements Runnable{
    final BaseHtmlFragment fragment;
    final String title;
    final String htmlPath;
     final int loginRequired;
    final int payRequired;

    OpenHtmlTask(BaseHtmlFragment fragment, String title, String htmlPath, int loginRequired, int payRequired) {
        this.fragment = fragment;
        this.title = title;
        this.htmlPath = htmlPath;
        this.loginRequired = loginRequired;
        this.payRequired = payRequired;

    }

    @Override
    public void run() {
        if(!SystemUtils.isRapidClick()){
            // The path is joined to the server URL by plain concatenation, so any separator
            // between them must come from one side or the other.
            ActivityLauncher.startHtml(fragment.getActivity(), title, AppConstants.getServerUrl()+htmlPath, loginRequired, payRequired);
        }

    }
}
