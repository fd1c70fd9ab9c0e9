/*
 * Drives the homework list, submit and detail screens through Robolectric. Before each test, open
 * signs in, opens the home screen, taps its fifth function tile and builds the homework list from
 * the intent that tap started. The row helper finds a list row by its title, done reads that row's
 * status icon, and openRow taps a row and builds the screen it starts. The tests submit text only,
 * or try an empty image that is rejected and then a real photo plus a voice clip. Each submit test
 * checks that the row turns done and that the detail screen shows what was sent.
 */
package com.pelviria.mobile.family.business.homework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fendaria.edu.library.ui.RecyclerViewRelativeLayout;
import com.pelviria.mobile.family.AppTestCase;
import com.pelviria.mobile.family.R;
import com.pelviria.mobile.family.business.growth.GrowthFragmentTest;
import com.pelviria.mobile.family.business.main.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;

/**
 * The tall screen lets the RecyclerView lay out every row as a child, because row() only scans
 * children that exist and throws when a title has no child.
 */
@Config(qualifiers = "w400dp-h3000dp")
public class HomeworkActivityTest extends AppTestCase {
    /**
     * Both fields are rebuilt before every test by open(), so no test sees another's screens.
     */
    private HomeworkActivity homework;
    private RecyclerView list;

    @Before
    public void open() throws Exception {
        signIn();
        // Storage and audio permissions are granted before any screen is built, so the photo
        // picker and the voice recorder do not stop at a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(100);
        RecyclerView funs = main.findViewById(R.id.recycler_funs);
        // Index 4 below needs at least five tiles, so the test polls until the tiles have loaded.
        waitFor(() -> funs.getChildCount() > 4);
        click(funs.getChildAt(4));
        // nextStarted() returns the intent the tile tap started, and building from it hands the
        // list screen the same extras the app would pass.
        homework = Robolectric.buildActivity(HomeworkActivity.class, nextStarted()).setup().get();
        list = ((RecyclerViewRelativeLayout) homework.findViewById(R.id.rvrl)).getRecyclerView();
        // Exactly two rows are expected, the two homework titles the tests use.
        waitFor(() -> list.getChildCount() == 2);
    }

    /**
     * Returns the first laid-out child for which GrowthFragmentTest.find gives a non-null result.
     * A missing row fails with the title as the message instead of returning null.
     */
    private View row(String title) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (GrowthFragmentTest.find(list.getChildAt(i), title) != null) return list.getChildAt(i);
        }
        throw new AssertionError(title);
    }

    private boolean done(String title) {
        // Compares the resource the status drawable was created from with the completed icon, so
        // any other icon counts as not done.
        return shadowOf(((ImageView) row(title).findViewById(R.id.iv_status)).getDrawable()).getCreatedFromResId() == R.mipmap.ic_item_complete;
    }

    /** Taps the row and builds the screen the detail request opens. */
    private Activity openRow(String title, Class<? extends Activity> screen) {
        click(row(title));
        // Waiting until the screen has started makes nextStarted() return its intent rather than
        // an earlier one.
        waitFor(() -> started(screen));
        Intent intent = nextStarted();
        assertTrue(intent.hasExtra("homework_id") && intent.hasExtra("bean"));
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    @Test
    public void listShowsTheClassHomework() {
        View row = row("认识颜色");
        assertTrue(((TextView) row.findViewById(R.id.tv_time)).getText().toString().startsWith("截止时间："));
        assertTrue(((TextView) row.findViewById(R.id.tv_name)).getText().toString().startsWith("发布人："));
        assertTrue(row("画一画春天") != null);
    }

    @Test
    public void submittingTextOnlyMarksItDoneAndOpensTheDetail() {
        HomeworkSubmitActivity submit = (HomeworkSubmitActivity) openRow("认识颜色", HomeworkSubmitActivity.class);
        ((EditText) submit.findViewById(R.id.et_content)).setText("找到了红黄蓝绿白");
        // The toolbar's right text button is the submit action on this screen.
        click(submit.findViewById(R.id.toolbar_right_textBtn));
        waitFor(submit::isFinishing);
        // The list only reaches the done state after the submit screen has closed and the row has
        // refreshed, so the test polls instead of checking once.
        waitFor(() -> done("认识颜色"));
        HomeworkDetailActivity detail = (HomeworkDetailActivity) openRow("认识颜色", HomeworkDetailActivity.class);
        assertEquals("找到了红黄蓝绿白", ((TextView) detail.findViewById(R.id.tv_submit_content)).getText().toString());
        assertTrue(((TextView) detail.findViewById(R.id.tv_patriarch_name)).getText().toString().startsWith("家长："));
    }

    @Test
    public void aFailedUploadLeavesItUndoneThenPhotoAndVoiceSubmit() throws Exception {
        HomeworkSubmitActivity submit = (HomeworkSubmitActivity) openRow("画一画春天", HomeworkSubmitActivity.class);
        RecyclerView picker = submit.findViewById(R.id.pic_selector);
        click(picker.getChildAt(0).findViewById(R.id.iv_pic));
        Intent album = nextStarted();
        String empty = RuntimeEnvironment.getApplication().getCacheDir() + "/empty.png";
        // Creating the file and closing it at once leaves a zero-length image for the upload to
        // reject.
        new FileOutputStream(empty).close();
        // Delivers the empty file as the picker's result, in a selectList string array on the
        // intent the picker slot started.
        shadowOf(submit).receiveResult(album, Activity.RESULT_OK, new Intent().putExtra("selectList", new String[]{empty}));
        click(submit.findViewById(R.id.toolbar_right_textBtn));
        waitFor(() -> "文件empty.png为空，上传失败".equals(ShadowToast.getTextOfLatestToast()));
        // A rejected upload keeps the submit screen open and leaves the row undone.
        assertTrue(!submit.isFinishing() && !done("画一画春天"));

        // Removes the rejected image so the first slot can pick a new one.
        click(picker.getChildAt(0).findViewById(R.id.iv_img_delete));
        click(picker.getChildAt(0).findViewById(R.id.iv_pic));
        shadowOf(submit).receiveResult(nextStarted(), Activity.RESULT_OK,
                new Intent().putExtra("selectList", new String[]{GrowthFragmentTest.file("spring.png", true).getPath()}));
        View voice = submit.findViewById(R.id.tv_voice);
        // The voice button is held for just over a second between press and release.
        GrowthFragmentTest.touch(voice, MotionEvent.ACTION_DOWN);
        Thread.sleep(1100);
        GrowthFragmentTest.touch(voice, MotionEvent.ACTION_UP);
        GrowthFragmentTest.writeRecording(submit);
        click(submit.findViewById(R.id.toolbar_right_textBtn));
        waitFor(submit::isFinishing);
        waitFor(() -> done("画一画春天"));
        HomeworkDetailActivity detail = (HomeworkDetailActivity) openRow("画一画春天", HomeworkDetailActivity.class);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.rv_imgs_submit).getVisibility());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.cv_audio_submit).getVisibility());
    }
}
