/*
 * Re-enables sliding on MainActivity's menu whenever the menu reports a state change, whichever
 * tab is current, unlike the close listener.
 */
package com.garveria.reader;

import com.garveria.reader.base.sliding.OnMenuStateListener;

class MainDrawerOpenListener implements OnMenuStateListener {

    final MainActivity activity;

    MainDrawerOpenListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onMenuStateChanged() {
        activity.slidingMenu.setSlidingEnabled(true);
    }
}
