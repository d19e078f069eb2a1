package com.garveria.reader;

class SplashStartRunnable implements Runnable {

    final SplashActivity activity;

    SplashStartRunnable(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Message 2 follows even when initLocalData throws: the throw is logged and the user check
        // still runs, so the splash does not stay up for good.
        try {
            activity.initLocalData(activity);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        activity.splashHandler.sendEmptyMessage(2);
    }
}
