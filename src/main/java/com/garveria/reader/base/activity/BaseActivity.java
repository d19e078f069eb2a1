/*
 * Base for screens with a swipe-to-close layout, enter and exit animations, a progress dialog,
 * analytics paging and night-mode dimming. onCreate makes the window transparent and creates the
 * swipe layout, the weakly linked handler and logTag. It then calls initViews, the enter
 * animation, initEvents and initData in that order. onPostCreate attaches the swipe layout once
 * content is set, and finish cancels it. Subclasses normally call setContentView inside initViews,
 * which records the view in contentView.
 */
package com.garveria.reader.base.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.garveria.reader.R;
import com.garveria.reader.base.util.ToastUtil;
import com.garveria.reader.base.view.SwipeCloseLayout;
import com.garveria.reader.reader.core.ReaderConfig;
import com.garveria.reader.third.AnalyticsHelper;

public abstract class BaseActivity extends FragmentActivity implements
		View.OnClickListener, MessageListener {
	/** 显示进度对话框 */
	private ProgressDialog progressDialog;

	/** 与ActivityHandler配合使用, 用于防止内存泄露 */
	public ActivityHandler handler;

	public Context context;

	/** 当前Activity对应的布局 */
	protected View contentView;

	/** 默认日志的标题, 默认即为类名 */
	protected String logTag = "TAG";

	/** 根据布局id, 加载对应的View */
	private View inflateView(int layoutResID) {
		return LayoutInflater.from(this).inflate(layoutResID, null);
	}

	/** 初始化控件, 通常是context.findViewById */
	protected abstract void initViews();

	/** 处理ActivityHandler转发过来的消息 */
	@Override
	public void onMessage(Message msg) {

	}

	/** 显示进度对话框, 传入进度对话框的提示语 */
	public void showProgressDialog(String msg) {
		// The dialog is built once and reused. Back presses and outside touches do not close it,
		// so dismissProgressDialog must.
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setCancelable(false);
			progressDialog.setCanceledOnTouchOutside(false);
		}
		progressDialog.setMessage(msg);
		if (!progressDialog.isShowing()) {
			progressDialog.show();
		}
	}

	/** 显示土司提示 */
	public void showToast(String msg) {
		ToastUtil.show(msg);

	}

	/** 默认为true, 子类会重写该方法的实现来改变这个返回结果 */
	protected boolean useSlideTransition() {
		return true;
	}

	/** 初始化界面, 通常是监听器及相关数据的做初始化 */
	protected abstract void initEvents();

	/** 初始化数据 */
	protected abstract void initData();

	/** 是否在onResume中调整屏幕亮度, 子类可重写后改变 */
	protected boolean isBrightnessAdjustable() {
		return true;
	}

	/** 是否滑动关闭, 可重写后改变 */
	public boolean isSwipeCloseEnabled() {
		return true;
	}

	/** 关闭当前Activity, 关闭滑动事件, 播放对应的退出动画 */
	@Override
	public void finish() {
		// isSwipeCloseEnabled must return the same value here and in onPostCreate as it did in
		// onCreate, since swipeCloseLayout is only created there.
		if (isSwipeCloseEnabled()) {
			swipeCloseLayout.cancelIfNotFinished();
		}
		super.finish();
		overrideExitAnim();
	}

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

	/** 夜间模式下降低屏幕亮度 */
	public void applyNightBrightness() {
		// 夜间模式
		ReaderConfig config = ReaderConfig.getInstance();
		// The config is initialised on every call before night mode is read. When night mode is
		// off, the window brightness is left unchanged, not reset.
		config.init(this);
		if (config.isNightMode()) {
			Window win = getWindow();
			WindowManager.LayoutParams layoutParams = win.getAttributes();
			// screenBrightness runs from 0 to 1, so 0.1f sets the window to a tenth of full
			// brightness.
			layoutParams.screenBrightness = 0.1f;
			win.setAttributes(layoutParams);
		}
	}

	/** 开启统计 */
	protected void startStatistics() {
		// The page name is the simple class name, matched by endStatistics in onPause.
		AnalyticsHelper.onPageStart(this.getClass().getSimpleName());
		AnalyticsHelper.onResume(this);
	}

	/** 结束统计 */
	protected void endStatistics() {
		AnalyticsHelper.onPageEnd(this.getClass().getSimpleName());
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

	/** 显示正在加载的滚动条 */
	protected void showLoading() {
		showProgressDialog("正在加载...");
	}

	/** 取消进度对话框 */
	public void dismissProgressDialog() {
		// Does nothing if the dialog was never created or is already hidden.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	/** 滑动退出 */
	SwipeCloseLayout swipeCloseLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 滑动退出由子类覆盖该方法
		// 透明化Window主题, 同时改变DicorView背景
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		getWindow().getDecorView().setBackgroundDrawable(null);
		if (isSwipeCloseEnabled()) {
			swipeCloseLayout = new SwipeCloseLayout(this);
		}

		context = this;
		// 防止handler引起的内存泄漏
		handler = new ActivityHandler(this);

		// 默认日志标题即为类名
		logTag = this.getClass().getSimpleName();

		// initViews runs before overrideEnterAnim, initEvents and initData, so views set up there
		// exist when events and data are wired.
		initViews();
		overrideEnterAnim();
		initEvents();
		initData();
	}

	@Override
	protected void onPause() {
		super.onPause();
		endStatistics();
	}

	/** 滑动退出, 需要在所有布局文件的setContentView结束后执行 */
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		if (isSwipeCloseEnabled()) {
			swipeCloseLayout.attachToDecor();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		startStatistics();

		// 设置亮度
		if (isBrightnessAdjustable()) {
			applyNightBrightness();
		}
	}

	/** 加载布局后交给setContentView(View) */
	@Override
	public void setContentView(int layoutResID) {
		// The layout is inflated with no parent and passed to setContentView(View), so contentView
		// is set by both overloads.
		setContentView(inflateView(layoutResID));
	}

	/** 记录当前的布局View */
	@Override
	public void setContentView(View view) {
		this.contentView = view;

		super.setContentView(this.contentView);
	}
}
