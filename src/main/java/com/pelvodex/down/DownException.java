package com.pelvodex.down;

/**
 * 下载异常，code 为异常编号
 */
public class DownException extends Exception {
    public static final long serialVersionUID = 1L;

    public int code;

    public DownException(int code, String msg) {
        super(msg);
        this.code = code;
    }

    public DownException(int code, Throwable cause) {
        super(cause);
        this.code = code;
    }
}
