package com.alipay.sdk.app;

import android.app.Activity;

/**
 * Stand-in for Alipay's SDK (a billing service): it answers in Alipay's result format, unpaid
 * (the user left) unless a test's own call to answer() sets another result.
 */
public class PayTask {
    private static String answer = format("6001", "");

    public PayTask(Activity activity) {
    }

    /** A test's own call: what the next payments answer. */
    public static void answer(String resultStatus, String result) {
        answer = format(resultStatus, result);
    }

    private static String format(String resultStatus, String result) {
        return "resultStatus={" + resultStatus + "};result={" + result + "};memo={}";
    }

    public String pay(String orderInfo, boolean isShowPayLoading) {
        return answer;
    }
}
