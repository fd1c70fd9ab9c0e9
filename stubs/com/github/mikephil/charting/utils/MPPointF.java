// Stand-in for MPAndroidChart's com.github.mikephil.charting.utils.MPPointF: a float point, with a pool
// for short-lived ones.
package com.github.mikephil.charting.utils;

import java.util.ArrayDeque;

/**
 * A point; {@link #getInstance} takes one from the pool, {@link #recycleInstance} gives it back.
 */
public class MPPointF {

    private static final ArrayDeque<MPPointF> pool = new ArrayDeque<>();

    public float x;
    public float y;

    public MPPointF() {
    }

    public MPPointF(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public static synchronized MPPointF getInstance(float x, float y) {
        MPPointF p = pool.poll();
        if (p == null) {
            return new MPPointF(x, y);
        }
        p.x = x;
        p.y = y;
        return p;
    }

    public static synchronized void recycleInstance(MPPointF instance) {
        pool.push(instance);
    }
}
