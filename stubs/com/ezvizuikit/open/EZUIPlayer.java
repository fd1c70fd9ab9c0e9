// Stand-in for the EZVIZ UIKit SDK's com.ezvizuikit.open.EZUIPlayer, a device and video host: a plain view
// that takes the token and URL, reports prepared and play success or failure to its callback, and stops and
// releases on request. It decodes no stream.
package com.ezvizuikit.open;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import java.util.Calendar;

/**
 * Set the callback and the URL (after {@link EZUIKit#initWithAppKey} and
 * {@link EZUIKit#setAccessToken}); the player calls {@link EZUIPlayerCallBack#onPrepared()}, after
 * which {@link #startPlay()} starts it and reports success.
 */
public class EZUIPlayer extends FrameLayout {

    /** Player events. */
    public interface EZUIPlayerCallBack {
        void onPlaySuccess();

        void onPlayFail(EZUIError error);

        void onVideoSizeChange(int width, int height);

        void onPrepared();

        void onPlayTime(Calendar calendar);

        void onPlayFinish();
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private EZUIPlayerCallBack callBack;
    private View loadingView;
    private boolean prepared;

    public EZUIPlayer(Context context) {
        this(context, null);
    }

    public EZUIPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCallBack(EZUIPlayerCallBack callBack) {
        this.callBack = callBack;
    }

    /** A view shown from {@link #setUrl(String)} until the stream is prepared or fails. */
    public void setLoadingView(View view) {
        if (loadingView != null) {
            removeView(loadingView);
        }
        loadingView = view;
        view.setVisibility(GONE);
        addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    /** Opens the stream; prepared or the failure comes through the callback, as from the SDK's thread. */
    public void setUrl(String url) {
        prepared = false;
        String error = EZUIKit.application == null ? EZUIError.ERROR_SDK_NOT_INIT
                : TextUtils.isEmpty(EZUIKit.accessToken) ? EZUIError.ERROR_ACCESSTOKEN_EMPTY
                : TextUtils.isEmpty(url) ? EZUIError.ERROR_URL_EMPTY : null;
        showLoading(error == null);
        handler.post(() -> {
            showLoading(false);
            if (callBack == null) {
                return;
            }
            if (error != null) {
                callBack.onPlayFail(new EZUIError(error, 0));
            } else {
                prepared = true;
                callBack.onPrepared();
            }
        });
    }

    /** Starts the prepared stream and reports success. */
    public void startPlay() {
        if (prepared && callBack != null) {
            callBack.onPlaySuccess();
        }
    }

    /** Stops playing; a new {@link #setUrl(String)} opens the stream again. */
    public void stopPlay() {
        prepared = false;
        handler.removeCallbacksAndMessages(null);
        showLoading(false);
    }

    /** Stops playing and drops the callback. */
    public void releasePlayer() {
        stopPlay();
        callBack = null;
    }

    private void showLoading(boolean show) {
        if (loadingView != null) {
            loadingView.setVisibility(show ? VISIBLE : GONE);
        }
    }
}
