// Stand-in for the EZVIZ UIKit SDK's com.ezvizuikit.open.EZUIPlayer: a view that plays a stream URL with
// the platform MediaPlayer and reports prepared, success, failure, size, time and finish to its callback.
package com.ezvizuikit.open;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;

import java.util.Calendar;

/**
 * Set the callback and the URL (after {@link EZUIKit#initWithAppKey} and
 * {@link EZUIKit#setAccessToken}); the player prepares and calls
 * {@link EZUIPlayerCallBack#onPrepared()}, after which {@link #startPlay()} starts it.
 */
public class EZUIPlayer extends FrameLayout implements SurfaceHolder.Callback {

    /** Player events. */
    public interface EZUIPlayerCallBack {
        void onPlaySuccess();

        void onPlayFail(EZUIError error);

        void onVideoSizeChange(int width, int height);

        void onPrepared();

        void onPlayTime(Calendar calendar);

        void onPlayFinish();
    }

    private final SurfaceView surfaceView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private EZUIPlayerCallBack callBack;
    private View loadingView;
    private MediaPlayer player;
    private SurfaceHolder surfaceHolder;
    private boolean prepared;

    /** Reports the play position once a second while playing. */
    private final Runnable playTimeTicker = new Runnable() {
        @Override
        public void run() {
            if (player != null && player.isPlaying()) {
                if (callBack != null) {
                    callBack.onPlayTime(Calendar.getInstance());
                }
                handler.postDelayed(this, 1000);
            }
        }
    };

    public EZUIPlayer(Context context) {
        this(context, null);
    }

    public EZUIPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        surfaceView = new SurfaceView(context);
        surfaceView.getHolder().addCallback(this);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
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

    /** Opens the stream; the result comes through the callback. */
    public void setUrl(String url) {
        releaseMediaPlayer();
        if (EZUIKit.application == null) {
            fail(EZUIError.ERROR_SDK_NOT_INIT, 0);
            return;
        }
        if (TextUtils.isEmpty(EZUIKit.accessToken)) {
            fail(EZUIError.ERROR_ACCESSTOKEN_EMPTY, 0);
            return;
        }
        if (TextUtils.isEmpty(url)) {
            fail(EZUIError.ERROR_URL_EMPTY, 0);
            return;
        }
        showLoading(true);
        final MediaPlayer mp = new MediaPlayer();
        player = mp;
        mp.setOnPreparedListener(p -> {
            prepared = true;
            showLoading(false);
            if (callBack != null) {
                callBack.onPrepared();
            }
        });
        mp.setOnErrorListener((p, what, extra) -> {
            releaseMediaPlayer();
            fail(EZUIError.ERROR_PLAY_FAIL, what);
            return true;
        });
        mp.setOnVideoSizeChangedListener((p, width, height) -> {
            if (callBack != null) {
                callBack.onVideoSizeChange(width, height);
            }
        });
        mp.setOnCompletionListener(p -> {
            handler.removeCallbacks(playTimeTicker);
            if (callBack != null) {
                callBack.onPlayFinish();
            }
        });
        try {
            mp.setDataSource(getContext(), Uri.parse(url));
            if (surfaceHolder != null) {
                mp.setDisplay(surfaceHolder);
            }
            mp.prepareAsync();
        } catch (Exception e) {
            releaseMediaPlayer();
            fail(EZUIError.ERROR_PLAY_FAIL, 0);
        }
    }

    /** Starts the prepared stream and reports success. */
    public void startPlay() {
        if (player == null || !prepared) {
            return;
        }
        player.start();
        if (callBack != null) {
            callBack.onPlaySuccess();
        }
        handler.removeCallbacks(playTimeTicker);
        handler.postDelayed(playTimeTicker, 1000);
    }

    /** Stops playing; a new {@link #setUrl(String)} opens the stream again. */
    public void stopPlay() {
        releaseMediaPlayer();
    }

    /** Stops playing and drops the callback. */
    public void releasePlayer() {
        releaseMediaPlayer();
        callBack = null;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceHolder = holder;
        if (player != null) {
            player.setDisplay(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceHolder = null;
        if (player != null) {
            player.setDisplay(null);
        }
    }

    private void releaseMediaPlayer() {
        handler.removeCallbacks(playTimeTicker);
        prepared = false;
        showLoading(false);
        if (player != null) {
            player.release();
            player = null;
        }
    }

    /** Reports the failure after the caller's current call returns, as the SDK's own thread would. */
    private void fail(String error, int code) {
        showLoading(false);
        handler.post(() -> {
            if (callBack != null) {
                callBack.onPlayFail(new EZUIError(error, code));
            }
        });
    }

    private void showLoading(boolean show) {
        if (loadingView != null) {
            loadingView.setVisibility(show ? VISIBLE : GONE);
        }
    }
}
