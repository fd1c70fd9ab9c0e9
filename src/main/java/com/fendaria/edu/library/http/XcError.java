package com.fendaria.edu.library.http;

/**
 * An error from the backend (its code and message) or from the request itself.
 */
public class XcError {
    private final int code;
    private final String msg;

    public XcError(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
