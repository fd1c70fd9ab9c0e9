// Stand-in for Android-PickerView's com.bigkoo.pickerview.listener.OnTimeSelectListener.
package com.bigkoo.pickerview.listener;

import android.view.View;

import java.util.Date;

/**
 * The time the user confirmed with the submit button.
 */
public interface OnTimeSelectListener {
    void onTimeSelect(Date date, View v);
}
