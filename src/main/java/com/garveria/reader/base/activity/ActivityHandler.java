package com.garveria.reader.base.activity;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * activity引用handler导致的内存泄漏 解决方法 将Handler声明为静态类。 在Handler中增加对Activity的弱引用
 */
public class ActivityHandler extends Handler {

	private WeakReference<MessageListener> activityRef;

	public ActivityHandler(MessageListener instance) {
		// Held weakly, so a pending message does not keep the listener alive.
		activityRef = new WeakReference<MessageListener>(instance);
	}

	/** 以安全的方式发送操作UI界面的部分 */
	public void postSafely(Runnable action) {
		// Checked only when posting. A runnable already queued still runs after the listener is
		// gone.
		if (activityRef == null || activityRef.get() == null) {
			return;
		}
		post(action);
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);

		MessageListener instance = activityRef.get();
		// Messages that arrive after the listener is collected are dropped.
		if (instance != null) {
			instance.onMessage(msg);
		}
	}
}
