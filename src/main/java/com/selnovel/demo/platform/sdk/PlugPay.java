/*
 * Shows the order in a non-cancelable dialog and reports the tester's choice to the callback: 1
 * for 支付 and 0 for 失败.
 */
package com.selnovel.demo.platform.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * The demo plugin's test pay view: it shows the order and lets the tester pick the outcome.
 * Nothing is charged.
 */
public class PlugPay {
    /**
     * Eager singleton, made when the class loads.
     */
    private static final PlugPay instance = new PlugPay();

    public static PlugPay getInstance() {
        return instance;
    }

    private PlugPay() {
    }

    public void showPayView(Activity activity, boolean isDebug, int amount, String orderId, String productId,
            String productName, String productDesc, String pointRate, String pointName, String orderTitle,
            String customData, final IPlugPayCallBack callBack) {
        StringBuilder order = new StringBuilder();
        order.append("订单号：").append(orderId).append('\n');
        order.append("商品：").append(productName).append(" (").append(productId).append(")\n");
        // Example: order "A1", product "Gold" with id "p1" and amount 6 give three lines: 订单号：A1,
        // 商品：Gold (p1), 金额：6.
        order.append("金额：").append(amount);
        // Debug mode appends the description, the point rate with the point name, the order title
        // and the custom data, one per line.
        if (isDebug) {
            order.append('\n').append("描述：").append(productDesc);
            order.append('\n').append("兑换比例：").append(pointRate).append(' ').append(pointName);
            order.append('\n').append("订单标题：").append(orderTitle);
            order.append('\n').append("自定义数据：").append(customData);
        }
        new AlertDialog.Builder(activity).setTitle("测试支付").setMessage(order).setCancelable(false)
                .setPositiveButton("支付", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // setCancelable(false) leaves these two buttons as the only way to close
                        // the dialog, so it ends only with one of the two callback calls.
                        callBack.onFinish(1, "支付成功");
                    }
                }).setNegativeButton("失败", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callBack.onFinish(0, "支付失败");
                    }
                }).show();
    }
}
