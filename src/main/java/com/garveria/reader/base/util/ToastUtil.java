package com.garveria.reader.base.util;

import android.widget.Toast;

import com.garveria.reader.base.LBaseApplication;

public class ToastUtil {

    /**
     * 显示一个Toast,使用Toast.LENGTH_SHORT显示时常.
     *
     * @param msg 要显示的信息
     */
    public static void show(String msg) {
        showToast(msg, Toast.LENGTH_SHORT);
    }

    /**
     * 显示一个Toast.
     *
     * @param msg      要显示的信息
     * @param duration Toast显示的时长
     */
    private static void showToast(final String msg, final int duration) {
        // Uses the application context, so no activity reference is held.
        Toast.makeText(LBaseApplication.getInstance(), msg, duration).show();
    }

}
