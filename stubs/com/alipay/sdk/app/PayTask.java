/*
 * Stand-in for the Alipay SDK's PayTask (com.alipay.sdk.app). Payment is a service that can't be
 * had here: every payment ends as cancelled by the user (resultStatus 6001), unpaid. Only a test,
 * by setting testResultStatus, may make it answer otherwise; answering paid (9000), it first
 * tells the order's notify_url that the order is paid, as Alipay's asynchronous notify does.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class PayTask {

    public static final String CANCELLED = "6001";
    public static final String PAID = "9000";

    /** the resultStatus the next payments answer (9000 = paid); set only by tests in this package */
    static volatile String testResultStatus = CANCELLED;

    public PayTask(Activity activity) {
    }

    /** answers as the SDK does: resultStatus, result, memo */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        String status = testResultStatus;
        if (PAID.equals(status) && !notifyPaid(orderInfo)) status = "4000";
        Map<String, String> result = new HashMap<String, String>();
        result.put("resultStatus", status);
        result.put("result", CANCELLED.equals(status) ? "" : "{\"order\":\"" + orderInfo.hashCode() + "\"}");
        result.put("memo", CANCELLED.equals(status) ? "用户中途取消" : "");
        return result;
    }

    /** posts out_trade_no, sign and trade_status TRADE_SUCCESS to the order's notify_url */
    private static boolean notifyPaid(String orderInfo) {
        Map<String, String> order = new HashMap<String, String>();
        for (String pair : orderInfo.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) order.put(pair.substring(0, eq), pair.substring(eq + 1));
        }
        try {
            String query = "out_trade_no=" + URLEncoder.encode(String.valueOf(order.get("out_trade_no")), "UTF-8")
                    + "&sign=" + URLEncoder.encode(String.valueOf(order.get("sign")), "UTF-8")
                    + "&trade_status=TRADE_SUCCESS";
            HttpURLConnection c = (HttpURLConnection) new URL(order.get("notify_url") + "?" + query).openConnection();
            c.setRequestMethod("POST");
            boolean ok = c.getResponseCode() == 200 && new String(readAll(c), "UTF-8").contains("\"data\":\"success\"");
            c.disconnect();
            return ok;
        } catch (Exception e) {
            return false;
        }
    }

    private static byte[] readAll(HttpURLConnection c) throws java.io.IOException {
        java.io.InputStream in = c.getInputStream();
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        in.close();
        return out.toByteArray();
    }
}
