/*
 * Toggles MainActivity's sliding menu on each click of any view this listener is attached to,
 * whether the menu is open or closed.
 */
package com.garveria.reader;

import android.view.View;

class MainClickListener implements View.OnClickListener {

    final MainActivity activity;

    MainClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.slidingMenu.toggle();
    }
}
