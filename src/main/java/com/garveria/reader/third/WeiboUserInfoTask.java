/*
 * Background job that fetches the Weibo user profile for a token and user ID and reports back to
 * the activity. It calls onLoginSuccess with the JSON text on HTTP 200, and onLoginFailed on any
 * other status or any exception.
 */
package com.garveria.reader.third;

import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

class WeiboUserInfoTask implements Runnable {
    final WBLoginActivity activity;
    final String accessToken;
    final String uid;

    WeiboUserInfoTask(WBLoginActivity activity, String accessToken, String uid) {
        this.activity = activity;
        this.accessToken = accessToken;
        this.uid = uid;
    }

    /**
     * Runs on the thread made by startUserInfoFetch, so onLoginSuccess and onLoginFailed are
     * called off the UI thread.
     */
    @Override
    public void run() {

        try {
            String url = "https://api.weibo.com/2/users/show.json" + "?access_token=" + accessToken + "&uid=" + uid;
            URL directUrl = new URL(url);
            HttpURLConnection httpUrlConnection = (HttpURLConnection) directUrl.openConnection();
            httpUrlConnection.setConnectTimeout(5000);
            httpUrlConnection.setRequestMethod("GET");
            httpUrlConnection.setDoInput(true);
            int code = httpUrlConnection.getResponseCode();
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            byte arr[] = new byte[1024];
            int len = 0;
            // The body is read in 1024-byte chunks into memory. The finally block closes the
            // stream and the connection even if reading fails.
            if (code == HttpURLConnection.HTTP_OK) {
                InputStream ins = httpUrlConnection.getInputStream();
                try {
                    while ((len = ins.read(arr)) != -1) {
                        output.write(arr, 0, len);
                    }
                } finally {
                    ins.close();
                    httpUrlConnection.disconnect();
                }
                // Parsing and then calling toString rejects a body that is not JSON: it throws and
                // reaches onLoginFailed. What is passed on is fastjson's serialization of the
                // object, not the raw body.
                JSONObject infoObj = JSONObject.parseObject(new String(output.toByteArray()));
                activity.onLoginSuccess(infoObj.toString());
            } else {
                httpUrlConnection.disconnect();
                activity.onLoginFailed();
            }
        } catch (Exception e) {
            e.printStackTrace();
            activity.onLoginFailed();
        }
    }
}
