/*
 * Shows a short toast through ApplicationWrapper's application context, so register must have run
 * before show is called.
 */
package com.ixtalor.sdk.core.util;

import android.widget.Toast;

import com.ixtalor.sdk.core.provider.ApplicationWrapper;

public class ToastHelper {

    public static void show(String msg) {
        Toast.makeText(ApplicationWrapper.getContext(), msg, Toast.LENGTH_SHORT).show();
    }
}
