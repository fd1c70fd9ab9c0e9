/*
 * Tests the school video screens. It covers the list opened from home's video section, the
 * permission step before playing, the player's watch-record saves across stop and resume, and the
 * message shown when playback fails. openFromHome returns once the first group is expanded, and
 * video builds a child view of that group straight from the adapter. saves counts the save
 * requests TestBackend has logged, so tests compare it against a count taken first.
 */
package com.pelviria.mobile.family.business.schoolvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.pelviria.mobile.family.AppTestCase;
import com.pelviria.mobile.family.R;
import com.pelviria.mobile.family.TestBackend;
import com.pelviria.mobile.family.business.main.MainActivity;
import com.pelviria.mobile.family.domain.SchoolVideoObj;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class SchoolVideoActivityTest extends AppTestCase {
    /**
     * The two permissions play asks for, in the order the result array in the first test follows.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA};

    private SchoolVideoActivity openFromHome() throws Exception {
        signIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main.findViewById(R.id.layout_video));
        SchoolVideoActivity list = Robolectric.buildActivity(SchoolVideoActivity.class, nextStarted()).setup().get();
        ExpandableListView elv = list.findViewById(R.id.elv);
        // Group 0 must also be expanded, since every video looked up is a child of it.
        waitFor(() -> elv.getExpandableListAdapter().getGroupCount() > 0 && elv.isGroupExpanded(0));
        return list;
    }

    private static View video(SchoolVideoActivity list, int child) {
        ExpandableListView elv = list.findViewById(R.id.elv);
        // A new view on each call, built with no view to reuse, so it reflects the adapter's
        // current data rather than what is on screen.
        return elv.getExpandableListAdapter().getChildView(0, child, false, null, elv);
    }

    private static int saves() {
        // Counts the log lines with this prefix, one per save request.
        return TestBackend.logged("POST /family/video/save-watch-record (u)id=").size();
    }

    @Test
    public void listShowsOpenAndClosedVideosAndPlayAsksEachPermission() throws Exception {
        SchoolVideoActivity list = openFromHome();
        // Child 0 shows its play icon, child 1 shows its opening hours, and child 2 answers play
        // with a toast instead of a screen.
        assertEquals(View.VISIBLE, video(list, 0).findViewById(R.id.iv_play).getVisibility());
        assertEquals("开放时间：11:00～13:00", ((TextView) video(list, 1).findViewById(R.id.tv_over_time)).getText().toString());
        click(video(list, 2).findViewById(R.id.iv_play));
        assertEquals("请联系幼儿园充值", ShadowToast.getTextOfLatestToast());

        click(video(list, 0).findViewById(R.id.iv_play));
        // The request code is read back from the last request so the reply matches it. One
        // permission granted and the other denied must still refuse playback.
        list.onRequestPermissionsResult(shadowOf(list).getLastRequestedPermission().requestCode, PERMISSIONS,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        idle(10);
        assertEquals("您已拒绝权限，无法观看视频！", ShadowToast.getTextOfLatestToast());
        // With both permissions granted, play starts the player, carrying the chosen video as its
        // "bean" extra.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        click(video(list, 0).findViewById(R.id.iv_play));
        Intent play = nextStarted();
        assertEquals(SchoolVideoPlayActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("大门", ((SchoolVideoObj) play.getSerializableExtra("bean")).getName());
    }

    @Test
    public void playerSavesWatchRecordsInOneLoopAcrossStopAndResume() throws Exception {
        SchoolVideoActivity list = openFromHome();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        // An accelerometer is added so the player has a sensor to listen to for orientation.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        click(video(list, 0).findViewById(R.id.iv_play));
        // Saves already logged, e.g. by earlier tests, are left out by counting from here.
        int before = saves();
        ActivityController<SchoolVideoPlayActivity> player = Robolectric.buildActivity(SchoolVideoPlayActivity.class, nextStarted()).setup();
        // Starting the player saves once.
        waitFor(() -> saves() == before + 1);
        player.pause().stop();
        // Coming back from stop saves again.
        player.restart().start().resume();
        waitFor(() -> saves() == before + 2);
        // Each five seconds of main-looper time must add at least one save. With before at 0, the
        // counts go 1 on start, 2 on resume, then 3, 4 and 5.
        for (int i = 1; i <= 3; i++) {
            idle(300);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            int expected = before + 2 + i;
            waitFor(() -> saves() >= expected);
        }
        idle(300);
        // Exactly five means the resume did not add a second periodic loop, which would have added
        // more saves per interval.
        assertEquals(before + 5, saves());
        assertFalse(shadowOf(sensors).getListeners().isEmpty());
        player.pause().stop().destroy();
        // the orientation listener is off once the player is gone
        assertTrue(shadowOf(sensors).getListeners().isEmpty());
    }

    @Test
    public void aFailedPlayShowsItsCode() throws Exception {
        signIn();
        // A video bean built by hand and passed straight to the player, without the list.
        SchoolVideoObj bean = new SchoolVideoObj("大门", "", "1401", "", "1", "00:00", "23:59", "1", "", "ezopen://open.local/school/1401.live");
        SchoolVideoPlayActivity player = Robolectric.buildActivity(SchoolVideoPlayActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SchoolVideoPlayActivity.class).putExtra("bean", bean)).setup().get();
        idle(50);
        // The toast names the player's error code, and the state label switches to the failure
        // text.
        assertEquals("播放失败！错误码为 UE_ERROR_ACCESSTOKEN_EMPTY", ShadowToast.getTextOfLatestToast());
        assertEquals("播放失败", ((TextView) player.findViewById(R.id.tv_player_state)).getText().toString());
    }
}
