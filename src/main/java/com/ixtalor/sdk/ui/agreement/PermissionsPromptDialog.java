/*
 * An agreement prompt that lists Constant.PERMISSION one per line. Confirming requests those
 * permissions with code 0x7801, whose result reaches the activity's onRequestPermissionsResult,
 * and then runs any confirm listener.
 */
package com.ixtalor.sdk.ui.agreement;

import android.text.TextUtils;
import android.view.View;

import com.ixtalor.sdk.ui.common.MsgAlertDialog;
import com.ixtalor.sdk.ui.data.api.Constant;

public class PermissionsPromptDialog extends MsgAlertDialog {

    public PermissionsPromptDialog() {
        title = "用户协议与隐私政策";
        message = "请阅读并同意《用户协议》与《隐私政策》。为了账号安全与游戏服务，我们将申请以下权限：\n"
                + TextUtils.join("\n", Constant.PERMISSION);
        confirmText = "同意";
    }

    @Override
    protected void onConfirm(View v) {
        getActivity().requestPermissions(Constant.PERMISSION, 0x7801);
        super.onConfirm(v);
    }
}
