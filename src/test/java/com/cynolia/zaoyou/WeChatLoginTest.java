/*
 * Drives the partylogin bridge through a WeChat login. The started intent is turned into a
 * WXEntryActivity by hand, and its token exchange goes to a local AccessTokenServer through the
 * wechat.oauth.url property. The outcome reaches the page as a getWXUopenid call or as a toast.
 */
package com.cynolia.zaoyou;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.cynolia.zaoyou.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import wechat.AccessTokenServer;

public class WeChatLoginTest extends AppTest {
    private AccessTokenServer wechat;

    @Before
    public void wechat() throws Exception {
        wechat = new AccessTokenServer();
        System.setProperty("wechat.oauth.url", wechat.url());
    }

    @After
    public void userCancels() {
        // Resets the static code to null so the next test's login cancels, and clears the property
        // so no later exchange reaches this stopped server.
        WXAPIFactory.answerWithCode(null);
        System.clearProperty("wechat.oauth.url");
        wechat.stop();
    }

    private void login() {
        MainActivity.PartyLogin partylogin = bridge("partylogin");
        partylogin.wechatlogin();
        Intent answer = shadowOf(activity).getNextStartedActivity();
        assertEquals(WXEntryActivity.class.getName(), answer.getComponent().getClassName());
        Robolectric.buildActivity(WXEntryActivity.class, answer).setup();
    }

    @Test
    public void authorisedCodeGivesThePageTheUnionid() throws InterruptedException {
        wechat.register("auth-7", "u42");
        WXAPIFactory.answerWithCode("auth-7");
        login();
        await(() -> "javascript:getWXUopenid({\"unionid\":\"u42\"})".equals(webview.getUrl()));
    }

    @Test
    public void cancelledOrRefusedLoginToastsAuthorisationCancelled() throws InterruptedException {
        login();
        await(() -> "授权取消".equals(ShadowToast.getTextOfLatestToast()));

        ShadowToast.reset();
        // An unregistered code passes the SDK step, but the server answers with an error, so it
        // also ends as a cancel.
        WXAPIFactory.answerWithCode("stale-code");
        login();
        await(() -> "授权取消".equals(ShadowToast.getTextOfLatestToast()));
    }
}
