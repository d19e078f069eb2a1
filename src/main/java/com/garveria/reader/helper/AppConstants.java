/*
 * Fixed values the code reads: a server address, the API base address that a system property can
 * override, and the constant device type.
 */
package com.garveria.reader.helper;

import com.garveria.reader.network.NetworkConfig;

public class AppConstants {

    public static String getServerUrl() {
        return "http://books.example";
    }

    /**
     * The API address: the system property reader.api.url when set (runs and tests point it at
     * the stub server), else the app's own address.
     */
    public static String getBaseUrl() {
        return System.getProperty("reader.api.url", NetworkConfig.baseUrl);
    }

    public static String getDeviceType() {
        return "Android";
    }

}
