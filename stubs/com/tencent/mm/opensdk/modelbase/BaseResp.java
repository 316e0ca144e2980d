package com.tencent.mm.opensdk.modelbase;

/** Stand-in for the WeChat OpenSDK (a sign-in service whose app is not on this host). */
public abstract class BaseResp {
    public int errCode;

    public interface ErrCode {
        int ERR_OK = 0;
        int ERR_USER_CANCEL = -2;
    }
}
