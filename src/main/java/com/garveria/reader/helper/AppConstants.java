package com.garveria.reader.helper;

public class AppConstants {

    public static String getServerUrl() {
        return "http://books.example";
    }

    public static String getPlatform() {
        return "Android";
    }

}
