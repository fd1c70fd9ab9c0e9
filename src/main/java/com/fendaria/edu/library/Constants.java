package com.fendaria.edu.library;

/**
 * The library's names of the stored keys; the same strings as the app's SharedConstants.
 */
public final class Constants {
    private static final String USER_ID_KEY = "userId";
    private static final String TOKEN_KEY = "token";

    private Constants() {
    }

    public static String userIdKey() {
        return USER_ID_KEY;
    }

    public static String getUserIdKey() {
        return USER_ID_KEY;
    }

    public static String tokenKey() {
        return TOKEN_KEY;
    }
}
