/*
 * UI-thread Runnable that finishes the fragment's host activity unless SystemUtils reports a rapid
 * repeat call.
 */
package com.garveria.reader.html;

import com.garveria.reader.helper.SystemUtils;

class CloseActivityTask implements Runnable{
    final BaseHtmlFragment fragment;

    CloseActivityTask(BaseHtmlFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if(!SystemUtils.isRapidClick()){
            fragment.getActivity().finish();
        }

    }
}
