/*
 * Keeps SwipeCloseLayout.finished false while a close animation runs and true once it is cancelled
 * or ends.
 */
package com.garveria.reader.base.view;

import android.animation.Animator;

// Tracks the close animation and finishes the Activity once it has ended
class SwipeCloseListener implements Animator.AnimatorListener {
    final SwipeCloseLayout layout;

    SwipeCloseListener(SwipeCloseLayout swipeCloseLayout) {
        this.layout = swipeCloseLayout;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        layout.finished = false;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        layout.finished = true;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        layout.finished = true;
        // Avoids a second finish call when the Activity is already finishing by other means.
        if(!layout.activity.isFinishing()){
            layout.activity.finish();
        }
    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }
}
