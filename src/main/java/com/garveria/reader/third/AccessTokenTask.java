/*
 * Calls the manager's access-token request with the stored code, on whatever thread runs it.
 */
package com.garveria.reader.third;

class AccessTokenTask implements Runnable {
    final WeChatLoginManager manager;
    final String code;

    AccessTokenTask(WeChatLoginManager manager, String code) {
        this.manager = manager;
        this.code = code;
    }

    @Override
    public void run() {
        manager.requestAccessToken(code);
    }
}
