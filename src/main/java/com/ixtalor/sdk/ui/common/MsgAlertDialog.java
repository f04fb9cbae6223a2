/*
 * A simple alert fragment. Title, message and confirm text are set on fields before showing, by
 * Builder or by a subclass constructor, and onCreateDialog builds a two-button AlertDialog from
 * them. Subclasses override onConfirm to act before or instead of the confirm listener.
 */
package com.ixtalor.sdk.ui.common;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

public class MsgAlertDialog extends BaseDialogFragment {

    protected CharSequence title, message;
    protected String confirmText = "确定";
    private View.OnClickListener onConfirmListener, onCancelListener;

    public void setOnConfirmListener(View.OnClickListener listener) { onConfirmListener = listener; }

    public void setOnCancelListener(View.OnClickListener listener) { onCancelListener = listener; }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The positive handler passes the real button view to onConfirm. The negative button
        // cancels the dialog, which reaches onCancel below, as the back key does.
        return new AlertDialog.Builder(getActivity()).setTitle(title).setMessage(message)
                .setPositiveButton(confirmText, (dialog, which) -> onConfirm(((AlertDialog) dialog).getButton(which)))
                .setNegativeButton("取消", (dialog, which) -> dialog.cancel()).create();
    }

    protected void onConfirm(View v) {
        if (onConfirmListener != null) {
            onConfirmListener.onClick(v);
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if (onCancelListener != null) {
            // The cancel listener gets a null view because no button is involved.
            onCancelListener.onClick(null);
        }
    }

    public static class Builder {
        private final MsgAlertDialog dialog = new MsgAlertDialog();

        public Builder setTitle(CharSequence title) {
            dialog.title = title;
            return this;
        }

        public Builder setMessage(CharSequence message) {
            dialog.message = message;
            return this;
        }

        public Builder setOnConfirmListener(View.OnClickListener listener) {
            dialog.onConfirmListener = listener;
            return this;
        }

        /**
         * Shows under the tag MsgAlertDialog, the class's simple name.
         */
        public void show(FragmentManager manager) { dialog.showDialog(manager); }
    }
}
