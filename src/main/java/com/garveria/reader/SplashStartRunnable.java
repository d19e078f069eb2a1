package com.garveria.reader;

class SplashStartRunnable implements Runnable {

    final SplashActivity activity;

    SplashStartRunnable(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Message 2 is sent only if initLocalData returns normally. A throw is logged and no
        // message follows.
        try {
            activity.initLocalData(activity);
            activity.handler2.sendEmptyMessage(2);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
