/*
 * Persists the signed-in user and a few app flags in the private "reader_config" preferences file.
 * A user counts as logged in exactly when a non-empty login_token is stored: saveUserInfo writes
 * or clears the five login_ keys together, and isLoggedIn and getUserInfo both key off the token.
 * It also derives a device identifier once and caches it. Every write uses commit, so the data is
 * on disk before the method returns.
 */
package com.garveria.reader.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.garveria.reader.domain.UserInfo;

import java.util.UUID;

public class UserSettings {
    private SharedPreferences prefs = null;
    private Context context;

    public UserSettings(Context context) {
        this.context = context.getApplicationContext();
        prefs = context.getSharedPreferences("reader_config",
                Context.MODE_PRIVATE);
    }

    public SharedPreferences.Editor getEditor() {
        return prefs.edit();
    }

    /**
     * Passing null removes all five login keys, which logs the user out because isLoggedIn then
     * finds no token. A non-null info overwrites every key, and a null field clears its key
     * because putString with null removes it.
     */
    public void saveUserInfo(UserInfo loginInfo) {
        SharedPreferences.Editor edit = getEditor();
        if (loginInfo != null) {
            edit.putString("login_userId", loginInfo.userId);
            edit.putString("login_name", loginInfo.name);
            edit.putString("login_nickName", loginInfo.nickName);
            edit.putString("login_logo", loginInfo.logo);
            edit.putString("login_token", loginInfo.token);
            edit.commit();
        } else {
            edit.remove("login_userId");
            edit.remove("login_name");
            edit.remove("login_nickName");
            edit.remove("login_logo");
            edit.remove("login_token");
            edit.commit();
        }

    }

    /**
     * Changes only the nickname and leaves the token and the other login keys as they were.
     */
    public void saveNickName(String nickName) {
        SharedPreferences.Editor edit = getEditor();
        edit.putString("login_nickName", nickName);
        edit.commit();
    }

    public void saveFirstRun(boolean isFirstRun) {
        SharedPreferences.Editor edit = getEditor();
        edit.putBoolean("is_first_run", isFirstRun);
        edit.commit();
    }

    public boolean isLoggedIn() {
        String token = prefs.getString("login_token", "");
        if (TextUtils.isEmpty(token)) {
            return false;
        } else {
            return true;
        }
    }

    public String getToken() {
        return prefs.getString("login_token", "");
    }

    /**
     * Returns null when no token is stored; otherwise any other field that is absent comes back as
     * an empty string.
     */
    public UserInfo getUserInfo() {

        String token = prefs.getString("login_token", "");
        if (TextUtils.isEmpty(token)) {
            return null;
        }
        String userId = prefs.getString("login_userId", "");
        String name = prefs.getString("login_name", "");
        String nickName = prefs.getString("login_nickName", "");
        String logo = prefs.getString("login_logo", "");
        UserInfo loginInfo = new UserInfo();
        loginInfo.name = name;
        loginInfo.nickName = nickName;
        loginInfo.userId = userId;
        loginInfo.token = token;
        loginInfo.logo = logo;

        return loginInfo;
    }

    public boolean isLocalModeRequested() {
        return prefs.getBoolean("local_mode_requested", false);
    }

    public void setLocalModeRequested(boolean requested) {
        getEditor().putBoolean("local_mode_requested", requested).commit();
    }

    public boolean isFirstRun() {
        // Defaults to true, so a fresh install reports a first run until saveFirstRun(false) is
        // called.
        return prefs.getBoolean("is_first_run", true);
    }

    /**
     * 依次尝试 IMEI、Android ID、序列号，都不可用时生成随机 ID，并缓存结果。
     */
    public String getDeviceSerialNo() {
        // A cached non-empty id is returned directly; the lookups below run only on the first call
        // or after the stored value is cleared.
        String deviceId = prefs.getString("device_id", null);
        if (TextUtils.isEmpty(deviceId)) {
            String imei = ((TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
            String serial = getSerial();
            String android_id = getAndroidId();
            deviceId = imei;
            // Each source is rejected when it is null or the literal text "null", and then the
            // next one is tried; the Android ID also rejects one fixed value. For example, with no
            // IMEI, an unusable Android ID and a null serial, the result is "reader" followed by a
            // random UUID.
            if (deviceId == null || "null".equalsIgnoreCase(deviceId)) {
                deviceId = android_id;
                if (deviceId == null || "null".equalsIgnoreCase(deviceId)
                        || "9774d56d682e549c".equalsIgnoreCase(deviceId)) {
                    deviceId = serial;
                    if (deviceId == null || "null".equalsIgnoreCase(deviceId)) {
                        deviceId = "reader" + UUID.randomUUID().toString();
                    }
                }
            }

            // Storing the result keeps the id stable across calls, including the random fallback,
            // which would otherwise change on every call.
            SharedPreferences.Editor edit = getEditor();
            edit.putString("device_id", deviceId);
            edit.commit();
        }
        return deviceId;
    }

    /**
     * 获取Mac地址
     *
     * @return 当获取异常的时候返回null, 以供调用者辨别
     */
    public String getMacAddress() {
        // Any exception, such as a missing WifiManager, is caught and yields null.
        String mac = null;
        try {
            WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifi.getConnectionInfo();
            mac = info.getMacAddress();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mac;
    }

    public String getAndroidId() {
        return Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }

    public String getSerial() {
        return Build.SERIAL;
    }
}
