/*
 * Callbacks for a dialog's left and right button clicks.
 */
package com.fendaria.edu.library.listener;

public interface DialogListener {
    void onLeftClick();

    void onRightClick();
}
