package com.fendaria.edu.library.http;

/**
 * The envelope of every answer: {"code": 2000, "msg": "...", "body": ...}.
 */
public class ApiResponse<T> {
    public int code;
    public String msg;
    public T body;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getBody() {
        return body;
    }
}
