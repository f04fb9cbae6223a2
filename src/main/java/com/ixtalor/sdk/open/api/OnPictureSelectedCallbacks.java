package com.ixtalor.sdk.open.api;

import android.net.Uri;

/**
 * Receives the Uri of the picture the user selected.
 */
public interface OnPictureSelectedCallbacks {
    void onPictureSelected(Uri uri);
}
