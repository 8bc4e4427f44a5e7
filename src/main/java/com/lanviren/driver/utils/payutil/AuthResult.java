/*
 * Reads the result map once in the constructor and exposes the values through getters; no field
 * changes afterwards. A null map leaves every field null, and a missing result leaves the three
 * parsed codes null.
 */
package com.lanviren.driver.utils.payutil;

import java.util.Map;

/**
 * Result map of an Alipay authorisation: resultStatus, result and memo; result holds
 * &-separated key=value pairs, of which result_code, auth_code and alipay_open_id are read.
 */
public class AuthResult {
    private String resultStatus;
    private String result;
    private String memo;
    private String resultCode;
    private String authCode;
    private String alipayOpenId;

    /** removeBrackets: strip the quotes around each value of result. */
    public AuthResult(Map<String, String> rawResult, boolean removeBrackets) {
        if (rawResult == null) return;
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
        memo = rawResult.get("memo");
        if (result == null) return;
        // Pairs without '=' are skipped and unknown keys are ignored; if a key repeats, its last
        // value wins.
        for (String pair : result.split("&")) {
            int eq = pair.indexOf('=');
            if (eq < 0) continue;
            // Only the first '=' splits the pair, so a value may itself contain '='.
            String key = pair.substring(0, eq);
            String value = pair.substring(eq + 1);
            // With removeBrackets, result_code="200" gives 200; a lone quote is too short to strip
            // and stays.
            if (removeBrackets && value.length() >= 2 && value.startsWith("\"") && value.endsWith("\"")) {
                value = value.substring(1, value.length() - 1);
            }
            if (key.equals("result_code")) resultCode = value;
            else if (key.equals("auth_code")) authCode = value;
            else if (key.equals("alipay_open_id")) alipayOpenId = value;
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResultCode() {
        return resultCode;
    }

    public String getAuthCode() {
        return authCode;
    }

    public String getAlipayOpenId() {
        return alipayOpenId;
    }

    @Override
    public String toString() {
        return "authCode={" + authCode + "}; resultStatus={" + resultStatus + "}; memo={" + memo + "}; result={" + result + "}";
    }
}
