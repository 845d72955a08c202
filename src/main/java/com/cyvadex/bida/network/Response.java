/*
 * Generic wrapper for server replies, holding a status code, server time, a typed payload, a
 * message and a success flag; toString prints them under the labels Status, Result and errmsg
 * rather than the field names.
 */
package com.cyvadex.bida.network;

import com.cyvadex.bida.bean.data.NoProguard;

/**
 * 通用返回体
 */

public class Response<T> implements NoProguard {
    public int code;
    public long ServerTime;
    public T data;
    public String message;
    public Boolean success;
    public Boolean isCache = false;

    @Override
    public String toString() {
        return "Response{" +
                "Status=" + code +
                ", ServerTime=" + ServerTime +
                ", Result=" + data +
                ", errmsg='" + message + '\'' +
                ", success=" + success +
                ", isCache=" + isCache +
                '}';
    }
}
