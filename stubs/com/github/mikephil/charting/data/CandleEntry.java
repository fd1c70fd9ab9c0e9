// Stand-in for MPAndroidChart's com.github.mikephil.charting.data.CandleEntry: a candle's high and low.
package com.github.mikephil.charting.data;

/**
 * A candle; its value ({@link #getY()}) is the middle of high and low.
 */
public class CandleEntry extends Entry {

    private final float shadowHigh;

    public CandleEntry(float x, float shadowH, float shadowL, float open, float close) {
        super(x, (shadowH + shadowL) / 2f);
        this.shadowHigh = shadowH;
    }

    public float getHigh() {
        return shadowHigh;
    }
}
