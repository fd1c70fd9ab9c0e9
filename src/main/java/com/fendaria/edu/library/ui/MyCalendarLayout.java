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
     * The listener hears true before super.d() runs. e() below reports false in the same way.
     */
    @Override
    public boolean d() {
        if (expandListener != null) {
            expandListener.onExpandChanged(true);
        }
        return super.d();
    }

    @Override
    public boolean e() {
        if (expandListener != null) {
            expandListener.onExpandChanged(false);
        }
        return super.e();
    }



    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only on finger lift, report whatever c() returns. Other touch actions send nothing.
        if (expandListener != null && event.getAction() == MotionEvent.ACTION_UP) {
            expandListener.onExpandChanged(c());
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
