// Stand-in for the Alipay SDK (com.alipay.sdk:alipaysdk-android), which no registry here serves: PayTask.payV2,
// the one call the app makes. Billing is not rebuilt: no cashier opens and nothing is paid, so every payment
// answers unpaid (resultStatus 4000, Alipay's answer for an order that was not paid).
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    public PayTask(Activity activity) {
    }

    /** The result of paying orderInfo: resultStatus, result and memo, as Alipay hands them back. */
    public synchronized Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        // Ignores both arguments, which Alipay's own payV2 uses.
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "4000");
        result.put("result", "");
        result.put("memo", "订单支付失败");
        return result;
    }
}
