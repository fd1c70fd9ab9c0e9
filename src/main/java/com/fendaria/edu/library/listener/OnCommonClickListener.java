package com.fendaria.edu.library.listener;

/**
 * The same callbacks as DialogListener.
 */
public interface OnCommonClickListener extends DialogListener {
}
