/*
 * Splits an Alipay result string into its resultStatus and result values; memo is matched but
 * dropped, and a null input or an absent key leaves null.
 */
package com.cynolia.zaoyou.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 支付宝返回的结果: resultStatus={...};result={...};memo={...}
 */
public class PayResult {
    /**
     * The lazy match ends each value at the first } followed by ;key={ or the end, so values may
     * hold braces and semicolons.
     */
    private static final Pattern ITEM = Pattern.compile(
            "(resultStatus|result|memo)=\\{(.*?)\\}(?=;(?:resultStatus|result|memo)=\\{|$)", Pattern.DOTALL);

    private String resultStatus;
    private String result;

    public PayResult(String rawResult) {
        if (rawResult == null) {
            return;
        }
        Matcher m = ITEM.matcher(rawResult);
        while (m.find()) {
            if (m.group(1).equals("resultStatus")) {
                resultStatus = m.group(2);
            } else if (m.group(1).equals("result")) {
                result = m.group(2);
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
