/*
 * Lists three Android permissions, phone state plus external storage read and write, as one shared
 * array.
 */
package com.ixtalor.sdk.ui.data.api;

import android.Manifest;

public class Constant {

    public static final String[] PERMISSION = {
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
}
