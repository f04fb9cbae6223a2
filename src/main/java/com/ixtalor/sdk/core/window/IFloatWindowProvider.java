/*
 * The contract for a floating window: create prepares it once, and setVisible shows or hides it.
 */
package com.ixtalor.sdk.core.window;

public interface IFloatWindowProvider {
    IFloatWindowProvider create();

    void setVisible(boolean isVisible);

    boolean isShowing();
}
