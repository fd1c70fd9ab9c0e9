// Stand-in for com.tuo.customview.VerificationCodeView: a row of boxes for a short numeric code, typed
// into one hidden field.
package com.tuo.customview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Four boxes, one digit each. The listener hears of each digit typed and each one deleted.
 */
public class VerificationCodeView extends RelativeLayout {

    /** Typing in the code. */
    public interface InputCompleteListener {
        /** A digit was typed; {@link #getInputContent()} holds the code so far. */
        void inputComplete();

        /** A digit was deleted. */
        void deleteContent();
    }

    /**
     * The box count is fixed at four in this stub and the AttributeSet is only passed to the
     * superclass, unlike the library's view, which reads the number of boxes and their look from
     * XML attributes.
     */
    private static final int NUMBER = 4;

    private final TextView[] boxes = new TextView[NUMBER];
    private final EditText editText;
    private InputCompleteListener listener;

    public VerificationCodeView(Context context) {
        this(context, null);
    }

    public VerificationCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float dp = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());
        LinearLayout row = new LinearLayout(context);
        for (int i = 0; i < NUMBER; i++) {
            TextView box = new TextView(context);
            box.setGravity(Gravity.CENTER);
            box.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            box.setTextColor(Color.BLACK);
            GradientDrawable border = new GradientDrawable();
            border.setStroke((int) dp, Color.GRAY);
            box.setBackground(border);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, (int) (44 * dp), 1);
            lp.setMargins((int) (4 * dp), 0, (int) (4 * dp), 0);
            row.addView(box, lp);
            boxes[i] = box;
        }
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        // the field lies over the boxes, invisible, and takes the typing
        editText = new EditText(context);
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(NUMBER)});
        editText.setCursorVisible(false);
        editText.setBackground(null);
        editText.setTextColor(Color.TRANSPARENT);
        editText.addTextChangedListener(new TextWatcher() {
            private int before;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                before = s.length();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                for (int i = 0; i < NUMBER; i++) {
                    boxes[i].setText(i < s.length() ? String.valueOf(s.charAt(i)) : "");
                }
                if (listener == null) {
                    return;
                }
                if (s.length() > before) {
                    listener.inputComplete();
                } else if (s.length() < before) {
                    listener.deleteContent();
                }
            }
        });
        addView(editText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setInputCompleteListener(InputCompleteListener listener) {
        this.listener = listener;
    }

    /** The digits typed so far. */
    public String getInputContent() {
        return editText.getText().toString();
    }
}
