/*
 * Defines three int result codes as public static constants and also returns them through instance
 * getters on the single INSTANCE.
 */
package com.pelviria.mobile.family.constants;

public final class PlayerResultCode {
    public static final PlayerResultCode INSTANCE = new PlayerResultCode();
    /**
     * The codes run from 3000 to 3002. As compile-time constants they are copied into classes that
     * use them when those classes are compiled, so changing a value means rebuilding those
     * callers.
     */
    public static final int PLAYER_TOKEN_EXPIRED = 3001;//登录失效
    public static final int PLAYER_BACK_NORMAL = 3000;//播放器返回正常回调
    public static final int PLAYER_VIP_EXPIRED = 3002;//VIP到期
    public final int getPLAYER_BACK_NORMAL() {
        return PLAYER_BACK_NORMAL;
    }

    public final int getPLAYER_TOKEN_EXPIRED() {
        return PLAYER_TOKEN_EXPIRED;
    }

    public final int getPLAYER_VIP_EXPIRED() {
        return PLAYER_VIP_EXPIRED;
    }

    private PlayerResultCode() {
    }

}
