package com.yy.appbase.http;

/** The envelope of the app server's HTTP answers: {"code": 0 on success, "message":, "data":}. */
public class BaseResponseBean<T> {
    public int code;
    public String message;
    public T data;

    public boolean isSuccess() {
        return code == 0;
    }

    public static <T> BaseResponseBean<T> buildSuccessResp(T data) {
        BaseResponseBean<T> bean = new BaseResponseBean<>();
        bean.data = data;
        return bean;
    }

    @Override
    public String toString() {
        return "BaseResponseBean{code=" + code + ", message=" + message + ", data=" + data + "}";
    }
}
