package com.garveria.reader.base.activity;

import android.os.Message;

/**
 * 消息监听器
 */
public interface MessageListener {

	/**
	 * 处理消息
	 */
	void onMessage(Message msg);
}
