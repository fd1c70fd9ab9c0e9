// Stand-in for Android-PickerView's com.bigkoo.pickerview.configure.PickerOptions: the settings a time
// or options picker is built from.
package com.bigkoo.pickerview.configure;

import android.content.Context;
import android.graphics.Color;

import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectChangeListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

/**
 * Picker settings, set field by field before the picker view is made.
 */
public class PickerOptions {

    public static final int TYPE_PICKER_OPTIONS = 1;
    public static final int TYPE_PICKER_TIME = 2;

    public final int pickerType;

    public Context context;

    public OnTimeSelectListener timeSelectListener;
    public OnTimeSelectChangeListener timeSelectChangeListener;
    public OnOptionsSelectListener optionsSelectListener;
    public CustomListener customListener;

    public String textContentConfirm = "确定";
    public String textContentCancel = "取消";
    public String textContentTitle = "";
    public int textColorConfirm = Color.parseColor("#057dff");
    public int textColorCancel = Color.parseColor("#057dff");
    public int textColorTitle = Color.BLACK;
    public int bgColorWheel = Color.WHITE;

    /** Time picker: which of year, month, day, hours, minutes, seconds have a wheel. */
    public boolean[] type = new boolean[]{true, true, true, false, false, false};
    /** Time picker: the time shown first (now when null). */
    public Calendar date;
    /** Time picker: the earliest time that can be picked (the year 1900 when null). */
    public Calendar startDate;
    /** Time picker: the latest time that can be picked (the end of 2100 when null). */
    public Calendar endDate;
    public String label_year = "年";
    public String label_month = "月";
    public String label_day = "日";
    public String label_hours = "时";
    public String label_minutes = "分";
    public String label_seconds = "秒";

    /** Options picker: the column labels, the wrap-around flags and the first selection. */
    public String label1 = "";
    public String label2 = "";
    public String label3 = "";
    public boolean cyclic1;
    public boolean cyclic2;
    public boolean cyclic3;
    public int option1;
    public int option2;
    public int option3;

    public PickerOptions(int pickerType) {
        this.pickerType = pickerType;
    }
}
