// Stand-in for Android-PickerView's com.bigkoo.pickerview.view.BasePickerView: the bottom dialog that
// holds a picker's button bar and its wheels.
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bigkoo.pickerview.configure.PickerOptions;

/**
 * A dialog at the bottom of the screen: cancel, title and submit across the top, the wheels below.
 * Without a {@link PickerOptions#customListener} cancel dismisses and submit calls
 * {@link #onSubmit(View)}; with one, the listener gets the view and wires the buttons.
 */
public abstract class BasePickerView {

    protected final PickerOptions options;
    protected final Context context;
    /** The row the subclass puts its wheels in. */
    protected final LinearLayout wheels;
    private final Dialog dialog;

    protected BasePickerView(PickerOptions options) {
        this.options = options;
        this.context = options.context;

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        Button cancel = button("btnCancel", options.textContentCancel, options.textColorCancel);
        Button submit = button("btnSubmit", options.textContentConfirm, options.textColorConfirm);
        TextView title = new TextView(context);
        title.setGravity(Gravity.CENTER);
        title.setText(options.textContentTitle);
        title.setTextColor(options.textColorTitle);
        bar.addView(cancel);
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(submit);
        root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        wheels = new LinearLayout(context);
        wheels.setGravity(Gravity.CENTER);
        wheels.setBackgroundColor(options.bgColorWheel);
        root.addView(wheels, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        if (options.customListener != null) {
            options.customListener.customLayout(root);
        } else {
            cancel.setOnClickListener(v -> dismiss());
            submit.setOnClickListener(v -> {
                onSubmit(v);
                dismiss();
            });
        }
    }

    /** Hands the selection to the select listener; {@code v} is the submit button. */
    protected abstract void onSubmit(View v);

    /** A wheel with a label after it, added to {@link #wheels}. */
    protected NumberPicker addWheel(String label, boolean cyclic) {
        NumberPicker picker = new NumberPicker(context);
        picker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        picker.setWrapSelectorWheel(cyclic);
        wheels.addView(picker);
        TextView text = new TextView(context);
        text.setText(label);
        wheels.addView(text);
        return picker;
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    /** The library's own layout names its buttons btnSubmit and btnCancel; the app's R holds those ids. */
    private Button button(String idName, String text, int color) {
        Button button = new Button(context, null, android.R.attr.borderlessButtonStyle);
        button.setId(context.getResources().getIdentifier(idName, "id", context.getPackageName()));
        button.setText(text);
        button.setTextColor(color);
        return button;
    }
}
