/*
 * Makes the reader's guide view visible; ReaderActivity posts it with a 500 ms delay when
 * ReaderConfig reports that the guide should be shown.
 */
package com.garveria.reader.reader.activity;

import android.view.View;

class GuideShowRunnable implements Runnable {
    final ReaderActivity activity;
    final View guideView;

    GuideShowRunnable(ReaderActivity activity, View guideView) {
        this.activity = activity;
        this.guideView = guideView;
    }

    @Override public void run() {
        guideView.setVisibility(View.VISIBLE);
    }
}
