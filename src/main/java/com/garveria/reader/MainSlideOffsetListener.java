/*
 * Turns slide offsets from MainActivity's sliding menu into the activity's slideOffset and
 * menuOpened fields, and drives the arrow drawable from those fields.
 */
package com.garveria.reader;

import com.garveria.reader.base.sliding.OnSlideListener;

class MainSlideOffsetListener implements OnSlideListener {

    final MainActivity activity;

    MainSlideOffsetListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSlideStart() {
    }

    @Override
    public void onSlideOffset(float offset) {
        // The incoming value is negated, so -0.5 is stored as 0.5. Both the thresholds and the
        // progress check below work on this stored value.
        activity.slideOffset = -offset;

        // 接近完全打开或完全关闭时更新菜单状态
        if (activity.slideOffset >= 0.995) {
            activity.menuOpened = true;
            activity.arrowDrawable.setMenuOpened(activity.menuOpened);
        } else if (activity.slideOffset != 0 && activity.slideOffset <= 0.005) {
            // This branch runs for stored values in (0, 0.005]; exactly 0 is excluded. Values
            // strictly between 0.005 and 0.995 keep the last menuOpened, so 0.5 changes nothing.
            activity.menuOpened = false;
            activity.arrowDrawable.setMenuOpened(activity.menuOpened);
        }

        // Arrow progress is forwarded only for values in (0, 1].
        if (activity.slideOffset <= 1 && activity.slideOffset > 0f) {
            activity.arrowDrawable.setSlideProgress(activity.slideOffset);
        }
    }
}
