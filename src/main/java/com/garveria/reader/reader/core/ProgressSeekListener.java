/*
 * SeekBar listener that acts only on value changes made by the user.
 */
package com.garveria.reader.reader.core;

import android.widget.SeekBar;

/**
 * Forwards user drags on the progress bar to the page of that number in the current chapter.
 */
class ProgressSeekListener implements SeekBar.OnSeekBarChangeListener {
    final ReaderToolbarPopup toolbar;

    ProgressSeekListener(ReaderToolbarPopup toolbar) {
        this.toolbar = toolbar;
    }

    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Ignores the setProgress that onEvent makes; the bar shows pages 1-based.
        if (fromUser) {
            // Drag start and stop are ignored, so each value passed during a drag jumps to that
            // page at once.
            toolbar.jumpToPage(progress);
        }
    }
}
