/*
 * Drives the page's alipay bridge with canned PayTask results and checks the app's answer: a toast
 * for 6001 and 8000, and a load of pay.aspx for 9000. It also checks PayResult on a result holding
 * nested braces and semicolons.
 */
package com.cynolia.zaoyou;

import static org.junit.Assert.*;

import com.alipay.sdk.app.PayTask;
import com.cynolia.zaoyou.utils.PayResult;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class AlipayTest extends AppTest {

    @After
    public void unpaid() {
        // Restores the default 6001 answer so the next test starts unpaid, since PayTask's answer
        // is static.
        PayTask.answer("6001", "");
    }

    private void pay() {
        MainActivity.AlipayPay alipay = bridge("alipay");
        alipay.pay("app_id=2021&sign=x");
    }

    @Test
    public void leftPaymentToastsCancelled() throws InterruptedException {
        pay();
        await(() -> "支付取消!".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void paidLoadsThePayPageAndPendingToasts() throws InterruptedException {
        PayTask.answer("9000", "{\"alipay_trade_app_pay_response\":{\"code\":\"10000\"}}");
        pay();
        await(() -> (SITE + "pay.aspx").equals(webview.getUrl()));

        PayTask.answer("8000", "");
        pay();
        await(() -> "支付异常!".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void payResultReadsBracesHoldingBracesAndSemicolons() {
        PayResult result = new PayResult("resultStatus={9000};result={{\"a\":{\"b\":\"x;y\"}}};memo={}");
        assertEquals("9000", result.getResultStatus());
        assertEquals("{\"a\":{\"b\":\"x;y\"}}", result.getResult());
    }
}
