package com.ralvovio.monster.entity;

import java.util.Map;

/**
 * 支付宝支付结果，由 PayTask.payV2 返回的 Map 构建。
 * resultStatus "9000" means the payment went through; a missing key reads as "".
 */
public class PayResult {

    private String resultStatus;    // 结果码

    private String result;          // 同步返回需要验证的信息

    public PayResult(Map<String, String> rawResult) {
        resultStatus = "";
        result = "";
        if (rawResult == null) {
            return;
        }
        if (rawResult.get("resultStatus") != null) {
            resultStatus = rawResult.get("resultStatus");
        }
        if (rawResult.get("result") != null) {
            result = rawResult.get("result");
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
