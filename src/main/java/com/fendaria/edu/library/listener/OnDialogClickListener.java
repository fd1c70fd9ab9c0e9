package com.fendaria.edu.library.listener;

/**
 * The same callbacks as DialogListener.
 */
public interface OnDialogClickListener extends DialogListener {
}
