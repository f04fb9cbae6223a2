/*
 * Implemented by core components; CoreDispatcher calls logout on them, or showMenu(false) when not
 * logging out.
 */
package com.ixtalor.sdk.open.api.core;

public interface OnCoreCallbacks {
    void logout();

    void showMenu(boolean isShow);
}
