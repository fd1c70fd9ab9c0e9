/*
 * Plays the video whose path comes in the "videopath" intent extra and restarts it each time it
 * completes, so it loops. A click on the overlay view stops playback and closes the screen.
 */
package com.pelviria.mobile.family.business.common;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.pelviria.mobile.family.R;

/**
 * usage: 视频预览界面
 */
public final class VideoPreviewActivity extends AppCompatActivity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_video_preview);

    String videoPath = getIntent().getStringExtra("videopath");

    findViewById(R.id.view).setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        ((VideoView) findViewById(R.id.vv)).stopPlayback();
        finish();
      }
    });

    ((VideoView) findViewById(R.id.vv)).setVideoPath(videoPath);
    ((VideoView) findViewById(R.id.vv)).start();
    ((VideoView) findViewById(R.id.vv)).setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
      // Restarting on completion makes the clip loop until the overlay is clicked.
      @Override public void onCompletion(MediaPlayer mediaPlayer) {
        ((VideoView) findViewById(R.id.vv)).start();
      }
    });
  }
}
