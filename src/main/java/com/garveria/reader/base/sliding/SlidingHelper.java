/*
 * Lets an Activity host its content inside a SlidingMenu. The calls must come in order: onCreate
 * makes the menu view, and setBehindContentView and registerAboveContentView hand over the menu
 * and content views. onPostCreate then moves the content out of its parent into the SlidingMenu
 * and puts the SlidingMenu in its place. The open state travels in the Bundle under KEY_STATE and
 * is restored at the end of onPostCreate.
 */
package com.garveria.reader.base.sliding;

import android.app.Activity;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;

/**
 * BaseSlidingActivity 委托的侧边栏助手: 创建 SlidingMenu, 在 onPostCreate 时把 Activity 的内容放入其中.
 */
public class SlidingHelper {

    private static final String KEY_STATE = "SlidingHelper.state";

    private final Activity activity;
    private SlidingMenu slidingMenu;
    private View aboveView;

    public SlidingHelper(Activity activity) {
        this.activity = activity;
    }

    public void onCreate(Bundle savedInstanceState) {
        slidingMenu = new SlidingMenu(activity);
    }

    /** 把已设置的内容视图移入 SlidingMenu, 并恢复菜单的打开状态 */
    public void onPostCreate(Bundle savedInstanceState) {
        if (aboveView == null) {
            throw new IllegalStateException("setContentView must be called before onPostCreate");
        }
        // The content must already be attached, since its parent becomes the SlidingMenu's parent.
        ViewGroup parent = (ViewGroup) aboveView.getParent();
        parent.removeView(aboveView);
        // Only a content view without a background of its own gets the theme's window background.
        if (aboveView.getBackground() == null) {
            // The content must hide the menu that lies beneath it.
            TypedArray a = activity.getTheme().obtainStyledAttributes(new int[]{android.R.attr.windowBackground});
            aboveView.setBackgroundResource(a.getResourceId(0, 0));
            a.recycle();
        }
        slidingMenu.setContent(aboveView);
        parent.addView(slidingMenu, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Restoring after setContent and addView lets the SlidingMenu's next layout place the
        // content by the restored menuShowing.
        if (savedInstanceState != null && savedInstanceState.getParcelable(KEY_STATE) != null) {
            slidingMenu.onRestoreInstanceState(savedInstanceState.getParcelable(KEY_STATE));
        }
    }

    public void setBehindContentView(View view, LayoutParams params) {
        view.setLayoutParams(params);
        // Needs onCreate to have run first, because slidingMenu is null until then.
        slidingMenu.setMenu(view);
    }

    public void registerAboveContentView(View view, LayoutParams params) {
        aboveView = view;
    }

    public View findViewById(int id) {
        return slidingMenu == null ? null : slidingMenu.findViewById(id);
    }

    public SlidingMenu getSlidingMenu() {
        return slidingMenu;
    }

    /** 菜单打开时返回键关闭菜单 */
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Consumes Back only while the menu is open; otherwise it returns false so the Activity
        // handles it.
        if (keyCode == KeyEvent.KEYCODE_BACK && slidingMenu.isMenuShowing()) {
            slidingMenu.showContent();
            return true;
        }
        return false;
    }

    public void onSaveInstanceState(Bundle outState) {
        outState.putParcelable(KEY_STATE, slidingMenu.onSaveInstanceState());
    }
}
