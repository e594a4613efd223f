/*
 * Stand-in for the Alipay SDK's PayTask (com.alipay.sdk.app). Payment is a service that can't be
 * had here: every payment ends as cancelled by the user (resultStatus 6001), unpaid. Only a test,
 * by setting testResultStatus, may make it answer otherwise.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    public static final String CANCELLED = "6001";

    /** the resultStatus the next payments answer (9000 = paid); set only by tests in this package */
    static volatile String testResultStatus = CANCELLED;

    public PayTask(Activity activity) {
    }

    /** answers as the SDK does: resultStatus, result, memo */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        String status = testResultStatus;
        Map<String, String> result = new HashMap<String, String>();
        result.put("resultStatus", status);
        result.put("result", CANCELLED.equals(status) ? "" : "{\"order\":\"" + orderInfo.hashCode() + "\"}");
        result.put("memo", CANCELLED.equals(status) ? "用户中途取消" : "");
        return result;
    }
}
