/*
 * Launches the system image picker for a result, then hands the picked Uri to the callbacks saved
 * by the most recent show call once the host forwards the result.
 */
package com.ixtalor.sdk.ui.picture;

import android.app.Activity;
import android.content.Intent;

import com.ixtalor.sdk.open.api.OnPictureSelectedCallbacks;

public class PictureSelectorProvider implements IPictureSelectorProvider {

    /**
     * Picks this picker's result out from the activity's other results; setOnActivityResult
     * ignores every other request code.
     */
    private static final int REQUEST_CODE = 0x7802;
    private OnPictureSelectedCallbacks callbacks;

    @Override
    public void show(Activity activity, OnPictureSelectedCallbacks callbacks) {
        if (activity == null) {
            return;
        }
        // Replaces any earlier callbacks, so only the latest show receives a result.
        this.callbacks = callbacks;
        activity.startActivityForResult(new Intent(Intent.ACTION_PICK).setType("image/*"), REQUEST_CODE);
    }

    @Override
    public void setOnActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // A cancel, a null Intent or a different request code delivers nothing, so the callback
        // never fires for them.
        if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK && data != null) {
            callbacks.onPictureSelected(data.getData());
        }
    }
}
