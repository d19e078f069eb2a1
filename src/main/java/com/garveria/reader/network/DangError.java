/*
 * Throwable that carries a server status code and reason; ResultStatusChecker creates one when a
 * response status is non-zero.
 */
package com.garveria.reader.network;

/**
 * 实现了自定义错误的功能
 */
public class DangError extends Throwable {
    private int mCode;
    private String mReason;

    public DangError(int code, String reason) {
        // The null message makes getMessage return null, so callers read getReason, as
        // getErrorMessage does.
        super(null, null);
        this.mCode = code;
        this.mReason = reason;
    }

    public int getCode() {
        return mCode;
    }

    public String getReason() {
        return mReason;
    }

    @Override
    public String toString() {
        return "DangError code:" + mCode + " message:" + mReason;
    }
}
