/*
 * Screen-metric helpers that read the application instance's display and resources, so only
 * getStatusBarHeight needs a caller Context.
 */
package com.garveria.reader.base.util;

import android.content.Context;
import android.graphics.Point;
import android.view.WindowManager;

import com.garveria.reader.base.LBaseApplication;

import java.lang.reflect.Field;

public class ScreenUtil {

    /**
     * 获取屏幕的宽度
     *
     * @return 宽度像素
     */
    public static int getScreenWidth() {
        WindowManager wm = (WindowManager) LBaseApplication.getInstance().getApplicationContext().getSystemService
                (Context.WINDOW_SERVICE);
        Point point = new Point();
        // Display.getSize reports the size available to the app, which can be smaller than the
        // physical panel when system bars are excluded.
        wm.getDefaultDisplay().getSize(point);
        return point.x;
    }

    /**
     * 将dp转换为px
     *
     * @param dp dp值
     * @return 转换后的px值
     */
    public static int dpToPx(float dp) {
        final float scale = LBaseApplication.getInstance().getResources().getDisplayMetrics().density;
        // Adds 0.5 to round to nearest: 10 dp at density 2.75 gives 27.5 + 0.5, truncated to 28.
        return (int) (dp * scale + 0.5f);
    }

    /**
     * 获取状态栏的高度
     * @return  状态栏的高度，像素
     */
    public static int getStatusBarHeight(Context ctx) {
        int statusBarHeight = 0;
        try {
            // Reads the framework's internal status_bar_height resource id by reflection; any
            // failure is printed and 0 is returned.
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object o = c.newInstance();
            Field field = c.getField("status_bar_height");
            int resourceId = Integer.parseInt(field.get(o).toString());
            statusBarHeight = ctx.getResources().getDimensionPixelSize(resourceId);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return statusBarHeight;
    }

    /**
     * 获取屏幕的高度
     * @return 屏幕的高度-像素
     */
    public static int getScreenHeight() {
        WindowManager wm = (WindowManager) LBaseApplication.getInstance().getApplicationContext().getSystemService
                (Context.WINDOW_SERVICE);
        Point point = new Point();
        wm.getDefaultDisplay().getSize(point);
        return point.y;
    }

    /**
     * dp转px的密度
     */
    public static float getDensity() {
        // The same density factor that dpToPx multiplies by.
        return LBaseApplication.getInstance().getResources().getDisplayMetrics().density;
    }

}
