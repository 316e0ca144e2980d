package com.tencent.mm.opensdk.modelbase;

/** Stand-in for the WeChat OpenSDK (a sign-in service whose app is not on this host). */
public abstract class BaseReq {
}
