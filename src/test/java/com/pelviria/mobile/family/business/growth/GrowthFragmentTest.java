/*
 * Tests the growth tab's timeline, whose first two rows are the baby header and the day counter.
 * Logs start at row 2, newest first. `open` runs before each test: it signs in, grants the media
 * permissions and shows the tab. Some tests post logs straight to the backend with `postLog` and
 * reopen the tab. `publish` instead goes through the dialog and release screen as a parent does,
 * and feeds each started screen's result back by hand. Static helpers find text, write files, send
 * touches and fill in recordings.
 */
package com.pelviria.mobile.family.business.growth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fendaria.edu.library.prefs.PreferencesHelper;
import com.google.gson.JsonObject;
import com.pelviria.mobile.family.AppTestCase;
import com.pelviria.mobile.family.Start;
import com.pelviria.mobile.family.TestBackend;
import com.pelviria.mobile.family.constants.SharedConstants;
import com.pelviria.mobile.family.R;
import com.pelviria.mobile.family.business.common.AlbumActivity;
import com.pelviria.mobile.family.business.common.CustomVideoPlayer;
import com.pelviria.mobile.family.business.main.MainActivity;
import com.pelviria.mobile.family.ui.videoRecorder.MediaUtils;
import com.pelviria.mobile.family.ui.videoRecorder.VideoRecorderActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.time.LocalDate;
import java.time.Period;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * A very tall screen keeps many timeline rows attached at once, so later tests can read rows 2 to
 * 4 with getChildAt.
 */
@Config(qualifiers = "w400dp-h3000dp")
public class GrowthFragmentTest extends AppTestCase {
    /**
     * Replaced each time openTab runs, so after posting logs a test must reopen the tab before
     * reading rows.
     */
    private MainActivity main;
    private RecyclerView list;

    @Before
    public void open() throws Exception {
        signIn();
        // Granting these up front lets the release screen and recorder skip their permission
        // prompts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        openTab();
    }

    private void openTab() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(100);
        // The bottom bar's third child is the growth tab.
        click(((LinearLayout) main.findViewById(R.id.bottom_bar)).getChildAt(2));
        list = main.findViewById(R.id.growth_recycler_view);
        // Waits for data beyond the header and for at least one log row (child 2) to be attached.
        waitFor(() -> list.getAdapter().getItemCount() > 1 && list.getChildCount() > 2);
    }

    /** The first view under root showing text (a prefix), or null. */
    public static TextView find(View root, String text) {
        // Searches depth-first in child order, so the first match in layout order wins.
        if (root instanceof TextView && ((TextView) root).getText().toString().startsWith(text)) return (TextView) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView t = find(((ViewGroup) root).getChildAt(i), text);
                if (t != null) return t;
            }
        }
        return null;
    }

    public static File file(String name, boolean image) throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            // Image files are real 40×30 PNGs so they can be decoded; other files get four
            // placeholder bytes.
            if (image) Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            else out.write(new byte[]{1, 2, 3, 4});
        }
        return f;
    }

    public static void touch(View v, int action) {
        long t = SystemClock.uptimeMillis();
        // Sends a single event at (1, 1) with the current time as both down and event time; the
        // event is not recycled.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 1, 1, 0));
    }

    /** Writes the bytes the shadowed recorder did not, at the path the screen kept. */
    public static void writeRecording(Activity screen) throws Exception {
        // The recording path is a field of the release screen's superclass, read by reflection
        // because the screen itself does not declare it.
        Field path = screen.getClass().getSuperclass().getDeclaredField("audioPath");
        path.setAccessible(true);
        // One byte is enough to give the upload a non-empty file.
        try (FileOutputStream out = new FileOutputStream((String) path.get(screen))) {
            out.write(1);
        }
    }

    /** Publishes a log of the kind (0 图文, 1 图音, 2 小视频) from the toolbar's button, as a parent does. */
    private void publish(int kind, String text, int photos) throws Exception {
        click(main.findViewById(R.id.toolbar_right_textBtn));
        idle(50);
        GrowthTypeDialog dialog = (GrowthTypeDialog) main.getSupportFragmentManager().findFragmentByTag("dialog");
        // kind indexes this array: 0 image and text, 1 image and audio, 2 small video.
        View choice = dialog.getView().findViewById(new int[]{R.id.layout_image_word, R.id.layout_image_audio, R.id.layout_small_video}[kind]);
        // The dialog's choices react to a down-then-up touch rather than a click.
        touch(choice, MotionEvent.ACTION_DOWN);
        touch(choice, MotionEvent.ACTION_UP);
        idle(50);
        Intent start = nextStarted();
        ReleaseActivity release = Robolectric.buildActivity(ReleaseActivity.class, start).setup().get();
        // The audio kind doesn't enter text here.
        if (kind != 1) ((EditText) release.findViewById(R.id.et_content)).setText(text);
        if (photos > 0) {
            RecyclerView picker = release.findViewById(R.id.pic_selector);
            // The first picker cell opens the album; the album is never built, and its answer is
            // delivered as a result carrying the picked paths.
            click(picker.getChildAt(0).findViewById(R.id.iv_pic));
            Intent album = nextStarted();
            String[] picked = new String[photos];
            for (int i = 0; i < photos; i++) picked[i] = file("p" + i + ".png", true).getPath();
            shadowOf(release).receiveResult(album, Activity.RESULT_OK, new Intent().putExtra("selectList", picked));
        }
        if (kind == 1) {
            View voice = release.findViewById(R.id.tv_voice);
            touch(voice, MotionEvent.ACTION_DOWN);
            // The voice button is held for over a second before release.
            Thread.sleep(1100);
            touch(voice, MotionEvent.ACTION_UP);
            writeRecording(release);
        }
        if (kind == 2) {
            click(release.findViewById(R.id.iv_video));
            Intent recorder = nextStarted();
            // The recorder is not run here; its result hands back a video file and a cover image.
            shadowOf(release).receiveResult(recorder, Activity.RESULT_OK, new Intent()
                    .putExtra("videoPath", file("v.mp4", false).getPath()).putExtra("coverPath", file("c.png", true).getPath()));
        }
        click(release.findViewById(R.id.toolbar_right_textBtn));
        waitFor(release::isFinishing);
        // Only after release finishes with RESULT_OK is the same result passed to main, which
        // shows the upload toast and reloads the list.
        assertEquals(Activity.RESULT_OK, shadowOf(release).getResultCode());
        shadowOf(main).receiveResult(start, Activity.RESULT_OK, null);
        assertEquals("日志上传成功！", ShadowToast.getTextOfLatestToast());
        // The new log must be row 2; an audio log is recognised by its visible audio block because
        // it has no text.
        waitFor(() -> list.getChildCount() > 2 && (kind == 1 ? list.getChildAt(2).findViewById(R.id.layout_audio).getVisibility() == View.VISIBLE
                : find(list.getChildAt(2), text) != null));
    }

    /** Sends a log straight to the backend as the release screen does: images, or a voice file, or a video. */
    private static void postLog(String text, int images, String media) throws Exception {
        // Sends the uid and token as form fields, taken from the signed-in preferences.
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("_uid", PreferencesHelper.getInstance().getString(SharedConstants.USER_ID))
                .addFormDataPart("_token", PreferencesHelper.getInstance().getString(SharedConstants.TOKEN));
        RequestBody bytes = RequestBody.create(MediaType.parse("image/*"), new byte[]{1, 2, 3});
        // Images go in as content[0], content[1] and so on; a voice log sends its file as descript
        // in place of text.
        for (int i = 0; i < images; i++) body.addFormDataPart("content[" + i + "]", "i" + i + ".png", bytes);
        if ("voice".equals(media)) body.addFormDataPart("descript", "a.aac", bytes);
        else body.addFormDataPart("descript", text);
        if ("video".equals(media)) body.addFormDataPart("content", "v.mp4", bytes).addFormDataPart("cover_pic", "c.png", bytes);
        // The call runs synchronously on the test thread, and the response is closed at once.
        new OkHttpClient().newCall(new Request.Builder().url(TestBackend.start().url() + "timeLine/publishLog").post(body.build()).build()).execute().close();
    }

    @Test
    public void timelineShowsTheBabyTheDaysAndTheLogs() throws Exception {
        assertEquals("刘乐乐", ((TextView) list.getChildAt(0).findViewById(R.id.tv_baby_name)).getText().toString());
        assertTrue(find(list.getChildAt(1), "今天是宝宝成长的第 ") != null);
        // Row 2 must show the name and relation of the newest log the backend returns.
        JsonObject newest = post("/timeLine/getindex", "{\"get_rows\":6}").getAsJsonObject("body").getAsJsonArray("logs").get(0).getAsJsonObject();
        assertEquals(newest.get("patriarchName").getAsString(), ((TextView) list.getChildAt(2).findViewById(R.id.tv_parent_name)).getText().toString());
        assertEquals("（" + newest.get("relation").getAsString() + "）", ((TextView) list.getChildAt(2).findViewById(R.id.tv_parent_role)).getText().toString());
    }

    @Test
    public void scrollingToTheEndLoadsPagesUntilAShortOne() throws Exception {
        int count = post("/timeLine/getlog", "{\"get_way\":1,\"min_log_id\":\"\",\"get_rows\":1000}").getAsJsonArray("body").size();
        // Makes at least seven logs and never a multiple of six, so the last page of six is short.
        // For example, 12 becomes 13, and 3 becomes 7.
        int total = Math.max(count, 7) % 6 == 0 ? Math.max(count, 7) + 1 : Math.max(count, 7);
        for (int i = count; i < total; i++) postLog("日志" + i, 0, null);
        openTab();
        // (total + 5) / 6 rounds up to the page count; with 13 logs the loop waits for 14 rows,
        // then 15.
        for (int page = 2; page <= (total + 5) / 6; page++) {
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            int rows = 2 + Math.min(total, 6 * page);
            waitFor(() -> list.getAdapter().getItemCount() >= rows);
        }
        idle(100);
        // Two header rows plus every log, with no duplicates from extra loads.
        assertEquals(2 + total, list.getAdapter().getItemCount());
    }

    @Test
    public void rowsCutLongTextLayTheGridByCountAndTellTheAge() throws Exception {
        // A string of 100 identical characters, longer than the row shows in full.
        String word = new String(new char[100]).replace('\0', '长');
        postLog("五张", 5, null);
        postLog("一张", 1, null);
        postLog(word, 4, null);
        openTab();
        TextView cut = find(list.getChildAt(2), word.substring(0, 80));
        // The row keeps the first 80 characters and adds "...展开".
        assertEquals(word.substring(0, 80) + "...展开", cut.getText().toString());
        // Newest first: the four-image log uses 2 columns, the single image 1, and five images 3.
        int[] spans = {2, 1, 3};
        for (int i = 0; i < 3; i++) {
            RecyclerView grid = list.getChildAt(2 + i).findViewById(R.id.img_recycler_view);
            assertEquals(spans[i], ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        }
        // The header shows the age since 2020-03-15 as years, months and days.
        Period age = Period.between(LocalDate.parse("2020-03-15"), LocalDate.now());
        assertEquals(age.getYears() + "岁" + age.getMonths() + "个月" + age.getDays() + "天",
                ((TextView) list.getChildAt(0).findViewById(R.id.tv_baby_birthday)).getText().toString());
    }

    @Test
    public void mediaInARowOpenTheAlbumThePlayerAndTheVideo() throws Exception {
        postLog("视频", 0, "video");
        // Posted second, so after the later image log it sits at row 3, between the images (row 2)
        // and the video (row 4).
        postLog(null, 0, "voice");
        postLog("图片", 2, null);
        // With two rows requested, index 1 is the voice log, whose descript holds the stored
        // file's address.
        String voice = post("/timeLine/getlog", "{\"get_way\":1,\"min_log_id\":\"\",\"get_rows\":2}").getAsJsonArray("body")
                .get(1).getAsJsonObject().get("descript").getAsString();
        // Registers a 3000 ms duration for that address so the player can report it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(voice), new ShadowMediaPlayer.MediaInfo(3000, 0));
        openTab();
        click(((RecyclerView) list.getChildAt(2).findViewById(R.id.img_recycler_view)).getChildAt(1));
        Intent album = nextStarted();
        assertEquals(AlbumActivity.class.getName(), album.getComponent().getClassName());
        assertTrue(album.getStringExtra("albumInfo").contains("totalImg"));
        click(list.getChildAt(3).findViewById(R.id.iv_start_audio));
        idle(100);
        // 3000 ms is shown as whole seconds.
        assertEquals("3″", ((TextView) list.getChildAt(3).findViewById(R.id.tv_audio_duration)).getText().toString());
        click(list.getChildAt(4).findViewById(R.id.layout_video));
        Intent video = nextStarted();
        assertEquals(CustomVideoPlayer.class.getName(), video.getComponent().getClassName());
        assertTrue(video.getStringExtra("videoPath").endsWith("v.mp4"));
        // Opening the video clears the audio row's duration text.
        assertEquals("", ((TextView) list.getChildAt(3).findViewById(R.id.tv_audio_duration)).getText().toString());
    }

    @Test
    public void publishingEachKindShowsFirstInTheTimeline() throws Exception {
        publish(0, "图文日志", 2);
        // A log with two photos lays its grid in two columns.
        assertEquals(2, ((GridLayoutManager) ((RecyclerView) list.getChildAt(2).findViewById(R.id.img_recycler_view)).getLayoutManager()).getSpanCount());
        publish(1, null, 1);
        publish(2, "视频日志", 0);
        assertEquals(View.VISIBLE, list.getChildAt(2).findViewById(R.id.layout_video).getVisibility());
    }

    /** The recorder hands back its cover once written, whenever 完成 is tapped, and none when no frame could be taken. */
    @Test
    public void theVideoRecorderReturnsAWrittenCoverOrNone() throws Exception {
        // Sets up the recorder and player needed by VideoRecorderActivity.
        Start.recorderAndPlayer();
        for (boolean frame : new boolean[]{true, false}) {
            VideoRecorderActivity recorder = Robolectric.buildActivity(VideoRecorderActivity.class).setup().get();
            View shutter = recorder.findViewById(R.id.pb_record);
            touch(shutter, MotionEvent.ACTION_DOWN);
            // Holds the shutter for 1.5 seconds of looper time, so a clip is recorded.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
            if (frame) {
                // The media helper is private, so its output path is read by reflection to give
                // the retriever a frame for that file.
                Field media = VideoRecorderActivity.class.getDeclaredField("mMediaUtil");
                media.setAccessible(true);
                ShadowMediaMetadataRetriever.addFrame(((MediaUtils) media.get(recorder)).getTargetFilePath(), 0,
                        Bitmap.createBitmap(480, 360, Bitmap.Config.ARGB_8888));
            }
            touch(shutter, MotionEvent.ACTION_UP);
            // Without a frame, a short real pause lets the cover attempt finish before 完成 is
            // tapped.
            if (!frame) Thread.sleep(300);
            click(recorder.findViewById(R.id.tv_ok));
            String cover = shadowOf(recorder).getResultIntent().getStringExtra("coverPath");
            // With a frame the cover is a non-empty file; without one the path is empty.
            assertEquals(frame, new File(cover).length() > 0);
            assertEquals(frame, !cover.isEmpty());
        }
    }
}
