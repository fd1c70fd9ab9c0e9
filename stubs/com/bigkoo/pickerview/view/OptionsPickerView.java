// Stand-in for Android-PickerView's com.bigkoo.pickerview.view.OptionsPickerView: a one-column
// options picker over a list.
package com.bigkoo.pickerview.view;

import android.view.View;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.configure.PickerOptions;

import java.util.List;

/**
 * A wheel over the items of {@link #setPicker(List)} (shown by their toString); submit reports the
 * chosen index as options1.
 *
 * @param <T> the item type
 */
public class OptionsPickerView<T> extends BasePickerView {

    private final NumberPicker wheel;

    public OptionsPickerView(PickerOptions options) {
        super(options);
        wheel = addWheel(options.label1, options.cyclic1);
    }

    /** The items of the wheel; the selection starts at {@link PickerOptions#option1}. */
    public void setPicker(List<T> items) {
        String[] texts = new String[items.size()];
        for (int i = 0; i < texts.length; i++) {
            texts[i] = String.valueOf(items.get(i));
        }
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(texts.length - 1);
        wheel.setDisplayedValues(texts);
        wheel.setWrapSelectorWheel(options.cyclic1);
        wheel.setValue(Math.min(options.option1, texts.length - 1));
    }

    @Override
    protected void onSubmit(View v) {
        if (options.optionsSelectListener != null) {
            options.optionsSelectListener.onOptionsSelect(wheel.getValue(), 0, 0, v);
        }
    }
}
