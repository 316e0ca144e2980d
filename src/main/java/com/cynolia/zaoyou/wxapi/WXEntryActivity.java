/*
 * Receives a WeChat login response through the SDK, which onCreate feeds the intent and which
 * calls back onResp. A successful auth code is exchanged for a unionid on a new thread, and the
 * outcome is posted on EventBus as an IntentServiceResult. Any other response posts FAILURE at
 * once, and the activity finishes without waiting for the exchange.
 */
package com.cynolia.zaoyou.wxapi;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.cynolia.zaoyou.EventBusCom;
import com.cynolia.zaoyou.entity.IntentServiceResult;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;

//微信登录的回调，用code换取unionid后通过EventBus通知首页
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private static final String APP_ID = "YOUR_WECHAT_APP_ID";
    private static final String APP_SECRET = "YOUR_WECHAT_APP_SECRET";
    //换取access_token的地址，系统属性wechat.oauth.url可改指
    private static final String OAUTH_URL = "https://api.weixin.qq.com/sns/oauth2/access_token";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WXAPIFactory.createWXAPI(this, APP_ID, false).handleIntent(getIntent(), this);
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
            final String code = ((SendAuth.Resp) resp).code;
            // Network calls may not run on Android's main thread, so the exchange goes to a worker
            // thread; its post therefore comes from that thread, possibly after finish().
            new Thread(new Runnable() {
                @Override
                public void run() {
                    EventBus.getDefault().post(getUnionid(code));
                }
            }).start();
        } else {
            EventBus.getDefault().post(new IntentServiceResult(EventBusCom.FAILURE, null));
        }
        finish();
    }

    private IntentServiceResult getUnionid(String code) {
        try {
            // The wechat.oauth.url system property replaces the endpoint when set. Only the code
            // is URL-encoded; appid and secret go in as they are.
            String url = System.getProperty("wechat.oauth.url", OAUTH_URL) + "?appid=" + APP_ID + "&secret=" + APP_SECRET
                    + "&code=" + URLEncoder.encode(code, "UTF-8") + "&grant_type=authorization_code";
            try (InputStream in = new URL(url).openStream()) {
                // The \A delimiter makes next() return the whole body. A missing unionid gives an
                // empty string, so an error body falls through to FAILURE.
                String unionid = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next()).optString("unionid");
                if (!TextUtils.isEmpty(unionid)) {
                    return new IntentServiceResult(EventBusCom.SUCCESSFUL, unionid);
                }
            }
        } catch (Exception e) {
            Log.e("微信登录", "获取unionid失败", e);
        }
        return new IntentServiceResult(EventBusCom.FAILURE, null);
    }
}
