/*
 * Exposes one integer code, 2038, through a single shared instance's getter.
 */
package com.fendaria.edu.library;

public final class ExtraCodes {
    public static final ExtraCodes INSTANCE = new ExtraCodes();
    private static int code = 2038;

    private ExtraCodes() {
    }

    public final int getCode() {
        return code;
    }

}
