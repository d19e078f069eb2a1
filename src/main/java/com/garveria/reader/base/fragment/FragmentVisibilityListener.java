/*
 * Show and hide callbacks; BaseFragment implements both as empty hooks.
 */
package com.garveria.reader.base.fragment;

public interface FragmentVisibilityListener {

    void onFragmentShow();

    void onFragmentHide();

}
