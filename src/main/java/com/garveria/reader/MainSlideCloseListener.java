/*
 * Runs when MainActivity's sliding menu finishes closing. It resets the arrow drawable and leaves
 * swiping enabled only while tab 0 is current.
 */
package com.garveria.reader;

import com.garveria.reader.base.sliding.OnMenuCloseListener;

class MainSlideCloseListener implements OnMenuCloseListener {

    final MainActivity activity;

    MainSlideCloseListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onMenuClosed() {
        // The arrow is reset to closed.
        activity.arrowDrawable.setSlideProgress(0f);
        if (activity.currentTab == 0) {
            activity.slidingMenu.setSlidingEnabled(true);
        } else {
            // On any other tab, for example currentTab 2, swiping stays off until something turns
            // it back on, such as MainDrawerOpenListener on a menu state change.
            activity.slidingMenu.setSlidingEnabled(false);
        }
    }
}
