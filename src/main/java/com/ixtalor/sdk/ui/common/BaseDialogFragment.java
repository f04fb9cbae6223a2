/*
 * Adds showDialog overloads to DialogFragment. They default the tag to the class's simple name and
 * set arguments only when given, before show adds the fragment.
 */
package com.ixtalor.sdk.ui.common;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.os.Bundle;

public class BaseDialogFragment extends DialogFragment {

    public void showDialog(FragmentManager manager) {
        showDialog(manager, getClass().getSimpleName());
    }

    public void showDialog(FragmentManager manager, String tag) {
        showDialog(manager, tag, null);
    }

    public void showDialog(FragmentManager manager, String tag, Bundle args) {
        if (args != null) {
            setArguments(args);
        }
        show(manager, tag);
    }
}
