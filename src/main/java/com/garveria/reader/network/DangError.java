package com.garveria.reader.network;

/**
 * 实现了自定义错误的功能
 */
public class DangError extends Throwable {
    private int mCode;
    private String mReason;

    public DangError(int mCode, String mReason) {
        super(null, null);
        this.mCode = mCode;
        this.mReason = mReason;
    }

    public int getmCode() {
        return mCode;
    }

    public String getmReason() {
        return mReason;
    }

    @Override
    public String toString() {
        return "DangError code:" + mCode + " message:" + mReason;
    }
}
