/*
 * Turns user drags on the brightness seek bar into window brightness through the toolbar popup,
 * dividing by 100, so progress 40 becomes 0.4.
 */
package com.garveria.reader.reader.core;

import android.widget.SeekBar;

class BrightnessSeekListener implements SeekBar.OnSeekBarChangeListener {
    final ReaderToolbarPopup toolbar;

    BrightnessSeekListener(ReaderToolbarPopup toolbar) {
        this.toolbar = toolbar;
    }

    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Skips updateLightBar's own setProgress calls, so setBrightness does not loop back here.
        if (fromUser) {
            toolbar.setBrightness(progress / (float) 100);
        }
    }
}
