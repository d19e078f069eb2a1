/*
 * Dismisses the reader's menu guide when it is tapped, recording the dismissal through
 * ReaderConfig.hideMenuGuide and removing the guide view from the given layout.
 */
package com.garveria.reader.reader.activity;

import android.view.View;
import android.widget.RelativeLayout;

import com.garveria.reader.reader.core.ReaderConfig;

class GuideDismissListener implements View.OnClickListener {
    final ReaderActivity activity;
    final RelativeLayout layout;
    final View guideView;

    GuideDismissListener(ReaderActivity activity, RelativeLayout layout, View guideView) {
        this.activity = activity;
        this.layout = layout;
        this.guideView = guideView;
    }

    @Override public void onClick(View view) {
        ReaderConfig.getInstance().hideMenuGuide();
        layout.removeView(guideView);
    }
}
