/*
 * Envelope for every API response: the server time, a status whose code 0 means success, and the
 * typed data payload.
 */
package com.garveria.reader.network;

import java.io.Serializable;

public class RequestResult<T> implements Serializable {

    /**
     * 服务端当前时间
     */
    public long systemDate;
    /**
     * 响应的结果状态
     */
    public Status status;

    /**
     * 当前请求的业务数据
     */
    public T data;

    public static class Status implements Serializable {
        /**
         * 错误码
         */
        public int code;
        /**
         * 错误信息
         */
        public String message;

        /**
         * Empty constructor, so an instance can be created first and its fields filled in
         * afterwards.
         */
        public Status() {

        }

        public Status(int code, String message) {
            this.code = code;
            this.message = message;
        }
    }
}
