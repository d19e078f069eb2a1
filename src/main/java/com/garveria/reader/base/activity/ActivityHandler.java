/*
 * Delivers handler messages to a listener held only weakly, so a pending message does not keep the
 * listener alive. Once the listener is collected, messages are dropped and postSafely posts
 * nothing.
 */
package com.garveria.reader.base.activity;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * activity引用handler导致的内存泄漏 解决方法 将Handler声明为静态类。 在Handler中增加对Activity的弱引用
 */
public class ActivityHandler extends Handler {

	private WeakReference<MessageListener> listenerRef;

	public ActivityHandler(MessageListener listener) {
		listenerRef = new WeakReference<MessageListener>(listener);
	}

	/** 以安全的方式发送操作UI界面的部分 */
	public void postSafely(Runnable action) {
		// Checked only at posting time; a runnable already queued still runs.
		if (listenerRef == null || listenerRef.get() == null) {
			return;
		}
		post(action);
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);

		MessageListener listener = listenerRef.get();
		if (listener != null) {
			listener.onMessage(msg);
		}
	}
}
