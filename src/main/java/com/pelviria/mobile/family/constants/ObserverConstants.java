/*
 * Exposes three observer key strings through getters on one eagerly created instance, and the
 * private constructor stops other classes from making more.
 */
package com.pelviria.mobile.family.constants;

public final class ObserverConstants {
    public static final ObserverConstants INSTANCE = new ObserverConstants();
    /**
     * These fields are private static and not final, so only this class could reassign them, and
     * each getter reads them at the time of the call.
     */
    private static String BABY_SWITCH = "babySwitch";//宝宝切换观察者
    private static String PAGE_SHOULD_REFRESH = "refresh";//页面需要进行刷新
    private static String STATUS_BAR_CHANGED = "statusBar";//状态栏显示改变

    public final String getBABY_SWITCH() {
        return BABY_SWITCH;
    }


    public final String getPAGE_SHOULD_REFRESH() {
        return PAGE_SHOULD_REFRESH;
    }

    public final String getSTATUS_BAR_CHANGED() {
        return STATUS_BAR_CHANGED;
    }

    private ObserverConstants() {
    }

}
