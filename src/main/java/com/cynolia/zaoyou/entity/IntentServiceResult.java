/*
 * Holds a WeChat login outcome posted on EventBus: a result code and a unionid, which
 * WXEntryActivity always leaves null on failure.
 */
package com.cynolia.zaoyou.entity;

/**
 * EventBus传递的微信登录结果，code为EventBusCom.SUCCESSFUL或FAILURE
 */
public class IntentServiceResult {
    private int code;
    private String unionid;

    public IntentServiceResult(int code, String unionid) {
        this.code = code;
        this.unionid = unionid;
    }

    public int getCode() {
        return code;
    }

    public String getUnionid() {
        return unionid;
    }
}
