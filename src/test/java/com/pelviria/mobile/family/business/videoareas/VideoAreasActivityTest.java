/*
 * Exercises the live-camera flow from the home screen: the VIP check in front of the camera areas,
 * the player's expiry and offline dialogs, and the payment screen. open signs in, grants the
 * phone-state permission and builds MainActivity. The backend VIP setting for the uid is -1 both
 * in open and in expire, so no membership a test sets carries over. rest() asks the backend
 * whether the campus is resting, and tests return early when it is, because tiles then give a
 * toast instead of a player. openFromHome and tapTile are the two ways in; tapTile binds adapter
 * view holders by hand and clicks them.
 */
package com.pelviria.mobile.family.business.videoareas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelviria.mobile.family.AppTestCase;
import com.pelviria.mobile.family.R;
import com.pelviria.mobile.family.TestBackend;
import com.pelviria.mobile.family.business.main.MainActivity;
import com.pelviria.mobile.family.business.video.PlayerActivity;
import com.pelviria.mobile.family.business.video.PlayerPresenterImpl;
import com.pelviria.mobile.family.constants.PlayerResultCode;
import com.pelviria.mobile.family.domain.VideoInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class VideoAreasActivityTest extends AppTestCase {
    private String uid;
    private MainActivity main;

    @Before
    public void open() throws Exception {
        // signIn() returns the login body. Its uid keys the backend's VIP setting for this user.
        uid = signIn().get("uid").getAsString();
        TestBackend.start().setVip(uid, -1);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(100);
    }

    @After
    public void expire() throws Exception {
        TestBackend.start().setVip(uid, -1);
    }

    private <T extends Activity> T openFromHome(Class<T> cls) {
        // Both VideoAreasActivity and NewVideoPaymentActivity are reached from this same district
        // view. Which one starts depends on the VIP state, so callers pass the class they expect.
        click(main.findViewById(R.id.tv_district));
        waitFor(() -> started(cls));
        // The started intent is not launched by Robolectric, so the activity is built from it
        // here.
        return Robolectric.buildActivity(cls, nextStarted()).setup().get();
    }

    /** Taps the camera tile of the area, as bound by the areas screen's adapters. */
    private static void tapTile(VideoAreasActivity areas, int area, int tile) {
        RecyclerView groups = areas.findViewById(R.id.group_view);
        waitFor(() -> groups.getAdapter() != null && groups.getAdapter().getItemCount() > 0);
        // Creates and binds the holders through the adapters directly, so a tile can be clicked
        // even if the RecyclerView has not laid that row out.
        RecyclerView.ViewHolder group = groups.getAdapter().createViewHolder(groups, groups.getAdapter().getItemViewType(area));
        groups.getAdapter().bindViewHolder(group, area);
        RecyclerView tiles = group.itemView.findViewById(R.id.item_list);
        // Takes view type 0 for every tile in the inner list.
        RecyclerView.ViewHolder t = tiles.getAdapter().createViewHolder(tiles, 0);
        tiles.getAdapter().bindViewHolder(t, tile);
        click(t.itemView);
        idle(100);
    }

    private static boolean rest() throws Exception {
        // Reads isRest from the backend's video list, so a test can tell whether tiles lead to the
        // player or to the resting toast.
        return post("/video/list2", "{}").getAsJsonObject("body").get("isRest").getAsBoolean();
    }

    private VideoAreasActivity openAreasWithVip() throws Exception {
        TestBackend.start().setVip(uid, 30);
        // Counts preOrder requests already logged for this user, so the wait below sees only new
        // ones.
        int asked = TestBackend.logged("POST /vip/preOrder (u)id").size();
        VideoAreasActivity areas = openFromHome(VideoAreasActivity.class);
        // the areas screen learns the VIP state after its list
        waitFor(() -> TestBackend.logged("POST /vip/preOrder (u)id").size() >= asked + 2);
        idle(300);
        return areas;
    }

    @Test
    public void liveCamerasFromHomeAreBehindTheVipCheck() throws Exception {
        openFromHome(NewVideoPaymentActivity.class);
        VideoAreasActivity areas = openAreasWithVip();
        tapTile(areas, 0, 0);
        // While the campus is resting, the tile gives the resting toast and the rest of the flow
        // is skipped.
        if (rest()) {
            assertEquals("校区正在休息中，无法观看实况！", ShadowToast.getTextOfLatestToast());
            return;
        }
        waitFor(() -> started(PlayerActivity.class));
        nextStarted();
        // Area 1's first tile is expected to be offline, giving the offline toast and no player.
        tapTile(areas, 1, 0);
        assertEquals("设备离线，请联系管理员或稍后重试！", ShadowToast.getTextOfLatestToast());
        click(areas.getToolBarRightView());
        assertEquals("请联系幼儿园", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void playerChecksShowTheExpiredAndOfflineDialogs() throws Exception {
        if (rest()) return;
        VideoAreasActivity areas = openAreasWithVip();
        tapTile(areas, 0, 0);
        waitFor(() -> started(PlayerActivity.class));
        Intent play = nextStarted();
        ActivityController<PlayerActivity> controller = Robolectric.buildActivity(PlayerActivity.class, play).setup();
        PlayerActivity player = controller.get();
        idle(50);
        assertEquals(View.VISIBLE, player.findViewById(R.id.layout_player_state).getVisibility());
        assertEquals("正常", ((TextView) player.findViewById(R.id.tv_player_state)).getText().toString());
        // The player runs without a visible action bar; a null action bar also passes.
        assertFalse(player.getSupportActionBar() != null && player.getSupportActionBar().isShowing());
        // A separate presenter attached to the player lets the test run the check task directly,
        // whenever it chooses.
        PlayerPresenterImpl check = new PlayerPresenterImpl();
        check.attachView(player);
        VideoInfo info = (VideoInfo) play.getSerializableExtra("videoInfo");

        // Removing VIP before InnerTask runs makes the check end in the expiry dialog.
        TestBackend.start().setVip(uid, -1);
        new PlayerActivity.InnerTask(info, check).run();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog expired = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("会员过期提醒", shadowOf(expired).getTitle().toString());
        click(expired.getButton(DialogInterface.BUTTON_POSITIVE));
        waitFor(player::isFinishing);
        // The expiry comes back in the result intent's isExpired extra. The default 0 makes a
        // missing extra fail the check.
        assertEquals(PlayerResultCode.PLAYER_VIP_EXPIRED, shadowOf(player).getResultIntent().getIntExtra("isExpired", 0));
        // Passing the player's result to the areas screen makes it start payment. Passing back a
        // successful payment result makes it show the membership-open toast.
        shadowOf(areas).receiveResult(play, Activity.RESULT_OK, shadowOf(player).getResultIntent());
        Intent payment = nextStarted();
        assertEquals(NewVideoPaymentActivity.class.getName(), payment.getComponent().getClassName());
        shadowOf(areas).receiveResult(payment, Activity.RESULT_OK, null);
        assertEquals("会员开通成功，请点击视频进行播放。", ShadowToast.getTextOfLatestToast());

        TestBackend.start().setVip(uid, 30);
        PlayerActivity second = Robolectric.buildActivity(PlayerActivity.class, play).setup().get();
        check.attachView(second);
        // A copy of the video info with changed fields. With VIP restored, this check ends in the
        // offline dialog instead.
        new PlayerActivity.InnerTask(info.copy("1303", "户外", "", 1, "", "", "", ""), check).run();
        // Compares by identity with the expiry dialog, so the wait ends only when a new dialog
        // appears.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != expired);
        AlertDialog offline = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("设备离线提醒", shadowOf(offline).getTitle().toString());
        click(offline.getButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue(second.isFinishing());
    }

    @Test
    public void paymentStaysUnpaidUntilATestPaysThenPlayOpens() throws Exception {
        ActivityController<NewVideoPaymentActivity> controller = Robolectric.buildActivity(NewVideoPaymentActivity.class,
                new Intent(main, NewVideoPaymentActivity.class)).setup();
        NewVideoPaymentActivity pay = controller.get();
        RecyclerView goods = pay.findViewById(R.id.rv_goods);
        // Waits for both goods rows and for the VIP state text in its expired form before paying.
        waitFor(() -> goods.getAdapter().getItemCount() == 2);
        waitFor(() -> ((TextView) pay.findViewById(R.id.tv_vip_state)).getText().toString().startsWith("会员已于"));
        ((RadioButton) pay.findViewById(R.id.rb_alipay)).setChecked(true);
        click(pay.findViewById(R.id.btn_pay));
        // With Alipay chosen, payment stays incomplete, and the backend still reports isExpire as
        // 1.
        waitFor(() -> "支付未完成，会员尚未开通！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, post("/vip/preOrder", "{}").getAsJsonObject("body").get("isExpire").getAsInt());

        ((RadioButton) pay.findViewById(R.id.rb_wechat)).setChecked(true);
        // Counts the logged WeChat order ids, so the loop below can spot the new one.
        int orders = TestBackend.logged("order (wx\\S+) ").size();
        assertTrue(pay.findViewById(R.id.btn_pay).performClick());
        // the main looper waits, so the order is paid (by the test) before the app queries it
        for (int i = 0; i < 500 && TestBackend.logged("order (wx\\S+) ").size() == orders; i++) Thread.sleep(10);
        List<String> now = TestBackend.logged("order (wx\\S+) ");
        // The newest logged order id is the one this click created. Marking it paid lets the app
        // see it as paid when it queries.
        TestBackend.start().setPaid(now.get(now.size() - 1));
        idle(200);
        // After pause and resume, the screen is expected to finish with RESULT_OK, and isExpire
        // drops to 0.
        controller.pause().resume();
        waitFor(pay::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());
        assertEquals(0, post("/vip/preOrder", "{}").getAsJsonObject("body").get("isExpire").getAsInt());
        if (rest()) return;
        VideoAreasActivity areas = openFromHome(VideoAreasActivity.class);
        tapTile(areas, 0, 0);
        // With VIP now active, tapping a tile starts the player at once.
        assertTrue(started(PlayerActivity.class));
    }
}
