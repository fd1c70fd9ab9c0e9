package com.fendaria.edu.library.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.haibin.calendarview.CalendarLayout;

public class MyCalendarLayout extends CalendarLayout {

    public MyCalendarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The listener hears true before super.expand() runs. shrink() below reports false in the same way.
     */
    @Override
    public boolean expand() {
        if (expandListener != null) {
            expandListener.onExpandChanged(true);
        }
        return super.expand();
    }

    @Override
    public boolean shrink() {
        if (expandListener != null) {
            expandListener.onExpandChanged(false);
        }
        return super.shrink();
    }



    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only on finger lift, report whatever isExpand() returns. Other touch actions send nothing.
        if (expandListener != null && event.getAction() == MotionEvent.ACTION_UP) {
            expandListener.onExpandChanged(isExpand());
        }
        return super.onTouchEvent(event);
    }

    // 设置展开收起监听
    private ExpandStatusListener expandListener;

    /**
     * Pass null to stop callbacks. Only one listener is kept.
     */
    public void setCalendarExpandStatusChangeListener(ExpandStatusListener l) {
        expandListener = l;
    }

    // 日历展开状态监听
    public interface ExpandStatusListener {

        void onExpandChanged(boolean isExpand);
    }

}
