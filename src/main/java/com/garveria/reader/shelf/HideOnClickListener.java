/*
 * A click restores the fragment's brightness, turns night mode off in the reader config and hides
 * the reader-mode view, in that order.
 */
package com.garveria.reader.shelf;

import android.view.View;

import com.garveria.reader.reader.core.ReaderConfig;

class HideOnClickListener implements View.OnClickListener {
    final ShelfFragment fragment;
    final ReaderConfig readerConfig;
    final View readerModeView;

    HideOnClickListener(ShelfFragment fragment, ReaderConfig readerConfig, View readerModeView) {
        this.fragment = fragment;
        this.readerConfig = readerConfig;
        this.readerModeView = readerModeView;
    }

    @Override
    public void onClick(View view) {
        fragment.restoreBrightness();
        readerConfig.setNightMode(false);
        readerModeView.setVisibility(View.GONE);
    }
}
