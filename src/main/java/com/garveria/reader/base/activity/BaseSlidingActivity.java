/*
 * Base for screens with a sliding side menu managed by SlidingHelper. onCreate sets the enter
 * animation, creates the helper and forwards lifecycle steps to it. It then calls initViews,
 * initData, initContent and initEvents in that order. Every setContentView overload ends in the
 * three-argument one, which registers the view with the helper as above content. Behind views go
 * to the helper through setBehindContentView. View lookups fall back to the helper, and key-up
 * events go to it first. logTag is static, so it holds the name of the most recently created
 * subclass.
 */
package com.garveria.reader.base.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;

import com.garveria.reader.R;
import com.garveria.reader.base.sliding.SlidingHelper;
import com.garveria.reader.base.sliding.SlidingMenu;
import com.garveria.reader.third.AnalyticsHelper;

/**
 * 该类的子类将拥有侧边栏的功能
 */
public abstract class BaseSlidingActivity extends FragmentActivity implements
		OnClickListener {

	/** 默认日志的标题, 默认即为类名 */
	protected static String logTag = "TAG";
	/**
	 * Holds the application context set in onCreate, not this activity.
	 */
	protected Context context;
	/** 滑动菜单 */
	protected SlidingHelper slidingHelper;
	/** FragmentMagager */
	protected FragmentManager fragmentManager;

	// ----------------------------------子类必须实现----------------------------
	/** 初始化界面, 通常是控件的监听器的实现 */
	protected abstract void initEvents();

	/** 初始化数据 */
	protected abstract void initData();

	/** 初始化控件, 通常是context.findViewById */
	protected abstract void initViews();

	protected abstract void initContent();
	
	// ----------------------------------可选实现----------------------------
	/** 重载切换至新Activity时的移动动画或alpha动画 */
	protected void overrideEnterAnim() {
		if (useSlideTransition()) {
			overridePendingTransition(R.anim.anim_trans_in_r2l,
					R.anim.anim_alpha_none);
		} else {
			overridePendingTransition(R.anim.anim_alpha_in,
					R.anim.anim_alpha_none);
		}
	}

	/** 默认为true, 子类会重写该方法的实现来改变这个返回结果 */
	protected boolean useSlideTransition() {
		return true;
	}

	public void addBehindView(View v, LayoutParams params) {
		slidingHelper.setBehindContentView(v, params);
	}

	public void setBehindLayout(int layoutResID) {
		View behindView = getLayoutInflater().inflate(layoutResID, null);
		setBehindContentView(behindView);
	}

	@Override
	public View findViewById(int id) {
		View v = super.findViewById(id);
		// The activity's own views are searched first. Only on a miss is the helper asked, which
		// requires slidingHelper to have been created in onCreate.
		return v == null ? slidingHelper.findViewById(id) : v;
	}

	/**
	 * Gets the SlidingMenu associated with this activity.
	 * 
	 * @return the SlidingMenu associated with this activity.
	 */
	public SlidingMenu getSlidingMenu() {
		return slidingHelper.getSlidingMenu();
	}

	/**
	 * Only resume and pause are reported here, without the page start and end events BaseActivity
	 * sends.
	 */
	protected void startStatistics() {
		// 开启统计
		AnalyticsHelper.onResume(this);
	}

	protected void endStatistics() {
		// 结束统计
		AnalyticsHelper.onPause(this);
	}

	/** 重载退出Activity时的移动动画或alpha动画 */
	protected void overrideExitAnim() {
		if (useSlideTransition()) {
			overridePendingTransition(R.anim.anim_alpha_none,
					R.anim.anim_trans_out_l2r);
		} else {
			overridePendingTransition(R.anim.anim_alpha_none,
					R.anim.anim_alpha_out);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overrideEnterAnim();
		// 默认的上下文即为应用程序的上下文
		context = getApplicationContext();

		// 默认日志标题即为类名
		logTag = this.getClass().getSimpleName();

		// The helper is created and given the saved state before initViews runs, so findViewById
		// and setContentView calls made there can reach it.
		slidingHelper = new SlidingHelper(this);
		slidingHelper.onCreate(savedInstanceState);

		// 获取fragment管理器
		fragmentManager = this.getSupportFragmentManager();

		// Here initData runs before initContent, and events are wired last.
		initViews();
		initData();
		initContent();
		initEvents();
	}
	
	@Override
	public void finish() {
		super.finish();
		// Set right after finish, as BaseActivity does; on destroy it would be ignored.
		overrideExitAnim();
	}

	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean handled = slidingHelper.onKeyUp(keyCode, event);
		// If the helper handled the key, true is returned and the activity's own onKeyUp is
		// skipped.
		return !handled ? super.onKeyUp(keyCode, event) : handled;
	}

	protected void onPause() {
		super.onPause();

		endStatistics();
	}

	public void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// The helper's post-create step runs after the activity's own, once content has been set
		// during onCreate.
		slidingHelper.onPostCreate(savedInstanceState);
	}

	protected void onResume() {
		super.onResume();
		startStatistics();
	}

	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The helper writes into the same bundle that onCreate later passes back to it.
		slidingHelper.onSaveInstanceState(outState);
	}

	/**
	 * Set the behind view (content) to an explicit view.
	 * 
	 * @param view
	 *            The desired content to display.
	 */
	public void setBehindContentView(View view) {
		// Behind content always fills the parent in both directions.
		addBehindView(view, new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
	}

	@Override
	public void setContentView(int layoutResID) {
		setContentView(getLayoutInflater().inflate(layoutResID, null));
	}

	@Override
	public void setContentView(View view) {
		// Content without explicit params is given MATCH_PARENT in both directions.
		setContentView(view, new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
	}

	@Override
	public void setContentView(View view, LayoutParams params) {
		super.setContentView(view, params);
		slidingHelper.registerAboveContentView(view, params);
	}
}
