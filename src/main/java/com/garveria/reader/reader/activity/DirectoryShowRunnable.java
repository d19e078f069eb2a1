/*
 * Makes DirectoryActivity's empty view visible; DirectoryActivity posts it with a 350 ms delay.
 */
package com.garveria.reader.reader.activity;

import android.view.View;

class DirectoryShowRunnable implements Runnable {
    final DirectoryActivity activity;

    DirectoryShowRunnable(DirectoryActivity activity) {
        this.activity = activity;
    }

    @Override public void run() {
        activity.emptyView.setVisibility(View.VISIBLE);
    }
}
