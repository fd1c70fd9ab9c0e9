package com.fendaria.edu.library.listener;

/**
 * DialogListener as a class, for callers that build it with ().
 */
public abstract class DialogClickListener implements DialogListener {
}
