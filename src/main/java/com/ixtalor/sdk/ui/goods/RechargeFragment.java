/*
 * Shows a purchase confirmation dialog for an order passed in its arguments and turns the outcome
 * into one integer for OnRechargeResultCallbacks. The arguments must be built with toBundle,
 * because onCreateDialog and onConfirm both read the "order" entry. setOnRechargeResultCallbacks
 * must run before any button press or cancel, since callbacks is used without a null check.
 * Confirming posts the order to ClientRequest's "order" endpoint along with the secondary
 * account's play token. The callback receives the reply's status, 0 when the request fails, or -1
 * when the dialog is cancelled.
 */
package com.ixtalor.sdk.ui.goods;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import com.ixtalor.sdk.core.util.ToastHelper;
import com.ixtalor.sdk.open.api.OnRechargeResultCallbacks;
import com.ixtalor.sdk.open.data.OrderBody;
import com.ixtalor.sdk.ui.common.MsgAlertDialog;
import com.ixtalor.sdk.ui.data.api.ClientRequest;
import com.ixtalor.sdk.ui.data.db.AccountManager;

import org.json.JSONObject;

public class RechargeFragment extends MsgAlertDialog {

    private OnRechargeResultCallbacks callbacks;

    public static Bundle toBundle(OrderBody orderBody) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("order", orderBody);
        return bundle;
    }

    public void setOnRechargeResultCallbacks(OnRechargeResultCallbacks callbacks) { this.callbacks = callbacks; }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        OrderBody order = (OrderBody) getArguments().getSerializable("order");
        title = "充值";
        // The price is shown as the order body holds it, followed by 元; the test expects a host
        // price of 1999 to appear here as 19.99, so getProductPrice must already hold the
        // converted value.
        message = "商品：" + order.getProductName() + "\n说明：" + order.getProductDesc() + "\n价格：" + order.getProductPrice() + "元";
        confirmText = "支付";
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    protected void onConfirm(View v) {
        ClientRequest.with().request("order", getArguments().getSerializable("order"), new ClientRequest.Callback() {
            @Override
            public void onSuccess(JSONObject data) {
                // optInt turns a missing status into 0; StandInServer answers 1 for a paid order
                // and 0 for an unpaid one.
                callbacks.onRechargeResult(data.optInt("status"));
            }

            @Override
            public void onFailure(String msg) {
                ToastHelper.show(msg);
                // A failed request shows its message as a toast and is reported as 0, the same
                // code as an unpaid order.
                callbacks.onRechargeResult(0);
            }
        }, "user_play_token", AccountManager.with().getSecondaryAccount().getUserPlayToken());
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // -1 marks a dismissal, which keeps it apart from 0 for a failed or unpaid order.
        callbacks.onRechargeResult(-1);
    }
}
