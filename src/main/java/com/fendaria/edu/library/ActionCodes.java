/*
 * Holds two integer codes, 100 and 101, behind one shared instance whose getters read static
 * fields.
 */
package com.fendaria.edu.library;

public final class ActionCodes {
    public static final ActionCodes INSTANCE = new ActionCodes();

    private static int firstCode = 100;
    private static int secondCode = 101;

    private ActionCodes() {
    }

    public final int getFirstCode() {
        return firstCode;
    }

    public final int getSecondCode() {
        return secondCode;
    }
}
