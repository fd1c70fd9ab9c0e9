/*
 * ScrollView that passes each scroll offset change to a listener, when one is set. After the
 * finger lifts, it also polls the scroll position to report whether scrolling has stopped. Lifting
 * the finger posts a delayed message, and the handler compares the current scrollY with the last
 * recorded one. When they are equal it reports true and stops polling. Otherwise it reports false,
 * records the new position and polls again 20 ms later.
 */
package com.fendaria.edu.library.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class ScrollChangedScrollView extends ScrollView {
    private ScrollListener scrollListener = null;
    /**
     * Message type that marks a poll; the handler ignores any other message.
     */
    private int scrollMessageWhat = 65984;
    /**
     * Poll interval in milliseconds.
     */
    private int scrollDelay = 20;
    /**
     * Scroll position seen at the previous poll, starting at 0.
     */
    private int lastScrollY = 0;

    public interface ScrollListener {
        void onScrollChanged(ScrollView scrollView, int x, int y, int oldx, int oldy);
        void onScrollStateChanged(boolean scrollChanged);
    }

    public ScrollChangedScrollView(Context context) {
        super(context);
    }

    public ScrollChangedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollChangedScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null) {
            scrollListener.onScrollChanged(this, l, t, oldl, oldt);
        }
    }
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            scrollHandler.sendMessageDelayed(scrollHandler.obtainMessage(scrollMessageWhat, ScrollChangedScrollView.this), scrollDelay);
        }
        return super.onTouchEvent(ev);
    }

    public void setScrollViewListener(ScrollListener scrollViewListener) {
        this.scrollListener = scrollViewListener;
    }

    // 抬起手指后轮询 scrollY，直到滚动停止
    Handler scrollHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == scrollMessageWhat) {
                // Example: a fling from 0 settles at 300. The first poll sees 300 against 0,
                // reports false and stores 300. The next poll sees 300 again and reports true,
                // which ends the loop.
                if (lastScrollY == getScrollY()) {
                    if (scrollListener != null) {
                        scrollListener.onScrollStateChanged(true);
                    }
                } else {
                    if (scrollListener != null) {
                        scrollListener.onScrollStateChanged(false);
                    }
                    scrollHandler.sendMessageDelayed(scrollHandler.obtainMessage(scrollMessageWhat, this), scrollDelay);
                    // Stored so the next poll can tell whether the view moved in between.
                    lastScrollY = getScrollY();
                }
            }
            return false;
        }
    });

}
