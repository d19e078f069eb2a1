/*
 * Forwards the index of the page that a fragment reports as selected to MainActivity.selectTab,
 * unchanged.
 */
package com.garveria.reader;

import com.garveria.reader.base.fragment.OnPageSelectListener;

class MainFragmentCallback implements OnPageSelectListener {

    final MainActivity activity;

    MainFragmentCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSelected(int index) {
        activity.selectTab(index);
    }
}
