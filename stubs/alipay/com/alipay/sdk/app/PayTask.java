// Stand-in for the Alipay SDK (billing stand-in): no payment can be made here, so payV2 answers unpaid ("6001", user cancelled) unless a test's own call set the next result.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static String nextResultForTest;

    public PayTask(Activity activity) {
    }

    /** Tests only: the resultStatus (e.g. "9000") of the next payV2 call, used once. */
    public static synchronized void setNextResultForTest(String resultStatus) {
        nextResultForTest = resultStatus;
    }

    private static synchronized String takeResult() {
        String status = nextResultForTest != null ? nextResultForTest : "6001";
        nextResultForTest = null;
        return status;
    }

    /**
     * Shows no payment screen, unlike Alipay's SDK; it answers 6001 unless a result was set.
     */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        String status = takeResult();
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", status);
        result.put("result", "");
        result.put("memo", "6001".equals(status) ? "用户中途取消" : "");
        return result;
    }
}
