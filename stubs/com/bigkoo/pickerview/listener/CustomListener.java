// Stand-in for Android-PickerView's com.bigkoo.pickerview.listener.CustomListener.
package com.bigkoo.pickerview.listener;

import android.view.View;

/**
 * Builds on the picker's view: the view with the submit (btnSubmit) and cancel (btnCancel) buttons is handed over, and the listener wires them itself.
 */
public interface CustomListener {
    void customLayout(View v);
}
