// Stand-in for the Alipay SDK's com.alipay.sdk.app.PayTask. Billing stand-in: no payment can be made
// here, so every payment ends as cancelled by the user (resultStatus 6001) and nothing is paid.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * Runs an Alipay payment for an order string; call off the main thread.
 */
public class PayTask {

    public PayTask(Activity activity) {
    }

    /**
     * The payment result: resultStatus "6001" (cancelled), an empty result and a memo; the order
     * stays unpaid.
     */
    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("result", "");
        result.put("memo", "用户中途取消");
        return result;
    }
}
