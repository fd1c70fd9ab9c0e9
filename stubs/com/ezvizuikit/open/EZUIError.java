// Stand-in for the EZVIZ UIKit SDK's com.ezvizuikit.open.EZUIError: why a play attempt failed.
package com.ezvizuikit.open;

/**
 * A play failure reported through {@link EZUIPlayer.EZUIPlayerCallBack#onPlayFail(EZUIError)}.
 */
public class EZUIError {

    public static final String ERROR_SDK_NOT_INIT = "UE_ERROR_SDK_NOT_INIT";
    public static final String ERROR_ACCESSTOKEN_EMPTY = "UE_ERROR_ACCESSTOKEN_EMPTY";
    public static final String ERROR_URL_EMPTY = "UE_ERROR_URL_EMPTY";
    public static final String ERROR_PLAY_FAIL = "UE_ERROR_PLAY_FAIL";

    private final String errorString;
    private final int internalErrorCode;

    public EZUIError(String errorString, int internalErrorCode) {
        this.errorString = errorString;
        this.internalErrorCode = internalErrorCode;
    }

    /** The error name. */
    public String getErrorString() {
        return errorString;
    }

    /** The player's own error code, 0 when the failure came before the player. */
    public int getInternalErrorCode() {
        return internalErrorCode;
    }

    @Override
    public String toString() {
        return errorString + "(" + internalErrorCode + ")";
    }
}
