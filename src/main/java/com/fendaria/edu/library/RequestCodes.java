package com.fendaria.edu.library;

public final class RequestCodes {
    public static final RequestCodes INSTANCE = new RequestCodes();
    private static int code = 2038;
    private static final int CODE_2090 = 2090;
    private static final int CODE_2000 = 2000;
    private static final int CODE_2001 = 2001;
    private static final int CODE_2002 = 2002;
    private static final int CODE_2030 = 2030;
    private static final int CODE_2031 = 2031;
    private static final int CODE_2032 = 2032;
    private static final int CODE_2033 = 2033;
    private static final int CODE_2034 = 2034;
    private static final int CODE_2035 = 2035;
    private static final int CODE_2036 = 2036;
    private static final int CODE_2037 = 2037;
    private static final int CODE_2039 = 2039;
    private static final int CODE_2040 = 2040;
    private static final int CODE_2041 = 2041;
    /** The answer codes of the backend: success, and the token has expired. */
    public static final int SUCCESS = CODE_2000;
    public static final int TOKEN_EXPIRED = CODE_2002;

    private RequestCodes() {
    }

    /**
     * Shared single instance. The code is always 2038 unless changed elsewhere in this class. It
     * is not one of the CODE_ constants, which skip from 2037 to 2039.
     */
    public final int getCode() {
        return code;
    }

    /** The request code of picking a picture from the album. */
    public static int album() {
        return CODE_2030;
    }

    /** The request code of taking a picture with the camera. */
    public static int camera() {
        return CODE_2031;
    }

}
