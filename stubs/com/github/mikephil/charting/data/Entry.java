// Stand-in for MPAndroidChart's com.github.mikephil.charting.data.Entry: one value of a data set.
package com.github.mikephil.charting.data;

/**
 * A value ({@code y}) at position {@code x} of its data set.
 */
public class Entry {

    private final float y;

    public Entry(float x, float y) {
        this.y = y;
    }

    public float getY() {
        return y;
    }
}
