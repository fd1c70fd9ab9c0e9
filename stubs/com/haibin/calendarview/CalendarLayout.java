// Stand-in for haibin CalendarView's com.haibin.calendarview.CalendarLayout: holds a CalendarView and
// folds it between the whole month and the selected day's week.
package com.haibin.calendarview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * A vertical layout around a {@link CalendarView}: a swipe up shrinks the calendar to one week,
 * a swipe down expands it to the month.
 */
public class CalendarLayout extends LinearLayout {

    private CalendarView calendarView;
    private boolean expand = true;
    private float downY;

    public CalendarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof CalendarView) {
                calendarView = (CalendarView) child;
            }
        }
    }

    /** Shows the whole month; false when it already was. */
    public boolean expand() {
        return setExpand(true);
    }

    /** Shows only the selected day's week; false when it already was. */
    public boolean shrink() {
        return setExpand(false);
    }

    public boolean isExpand() {
        return expand;
    }

    private boolean setExpand(boolean expand) {
        if (this.expand == expand || calendarView == null) {
            return false;
        }
        this.expand = expand;
        calendarView.setWeekOnly(!expand);
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                float dy = event.getY() - downY;
                int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                if (dy < -slop) {
                    shrink();
                } else if (dy > slop) {
                    expand();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
