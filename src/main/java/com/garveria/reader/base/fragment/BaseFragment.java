/*
 * Base fragment that builds its view once in onCreate, through initView then initData, and returns
 * that same rootView from every onCreateView after detaching it from any earlier parent. It
 * reports page start and end to analytics on resume and pause, and on detach nulls the support
 * Fragment's private child manager field by reflection.
 */
package com.garveria.reader.base.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.garveria.reader.third.AnalyticsHelper;

import java.lang.reflect.Field;

public abstract class BaseFragment extends Fragment implements View.OnClickListener, FragmentVisibilityListener {

    /**
     * Static and shared by every instance: each onCreate overwrites it with that fragment's simple
     * class name, so it holds the most recently created one.
     */
    public static String TAG = "TAG";
    public Context activity;

    protected View rootView;

    protected View findView(@IdRes int resId) {
        if (rootView != null) {
            return rootView.findViewById(resId);
        }
        // Throws when called before initView has assigned rootView.
        throw new RuntimeException("please init mView in initView");
    }

    protected abstract void initView();

    protected abstract void initData();

    @Override
    public void onFragmentShow() {

    }

    @Override
    public void onFragmentHide() {

    }

    protected boolean shouldFitSystemWindows() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        TAG = getClass().getSimpleName();
        // initView must assign rootView here, or onCreateView throws.
        initView();
        initData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView != null) {
            // A view can have only one parent, so the reused rootView is first removed from the
            // container it joined on an earlier onCreateView.
            ViewParent p = rootView.getParent();
            if (p != null) {
                ((ViewGroup) p).removeView(rootView);
            }
            if (shouldFitSystemWindows()) {
                rootView.setFitsSystemWindows(true);
            }
            return rootView;
        } else {
            throw new RuntimeException("please init mView in initView");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // A missing field or denied access is rethrown unchecked, so detach crashes.
        try {
            //noinspection JavaReflectionMemberAccess
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);
        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        AnalyticsHelper.onPageEnd(getClass().getSimpleName());
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsHelper.onPageStart(getClass().getSimpleName());
    }

}
