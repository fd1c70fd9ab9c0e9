/*
 * Tests the medicine reminder screens against the test backend. The tests cover today's list, the
 * add and edit screen with its checks and picture step, copy and delete with confirmation,
 * recreation with a dialog up, and the paged history. open reaches the list the way a user does,
 * from home tile 5, and waits for a seeded reminder. row binds fresh holders straight from the
 * adapter, so items off screen are found too. backendList and pastReminder talk to the backend
 * directly to check or seed data behind the screens.
 */
package com.pelviria.mobile.family.business.medicineremind;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.pelviria.mobile.family.AppTestCase;
import com.pelviria.mobile.family.R;
import com.pelviria.mobile.family.business.common.TakeCameraActivity;
import com.pelviria.mobile.family.business.common.TakePhotoDialog;
import com.pelviria.mobile.family.business.main.MainActivity;
import com.pelviria.mobile.family.ui.CommonDialog;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

public class MedicineRemindActivityTest extends AppTestCase {
    /**
     * The list screen built in open. Add, edit and delete are driven from it, and later checks
     * read its refreshed rows.
     */
    private MedicineRemindActivity list;

    @Before
    public void open() throws Exception {
        signIn();
        // Storage and camera permissions are granted before any screen is built.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView funs = main.findViewById(R.id.recycler_funs);
        // Waiting for more than five tiles makes sure child 5, the reminder tile of the home grid,
        // exists.
        waitFor(() -> funs.getChildCount() > 5);
        click(funs.getChildAt(5));
        // Building from the started intent gives the list whatever extras home put in it.
        list = Robolectric.buildActivity(MedicineRemindActivity.class, nextStarted()).setup().get();
        waitFor(() -> row(list, "小儿止咳糖浆") != null);
    }

    /** The row the adapter binds for the first reminder with this medicine, or null. */
    private static View row(Activity a, String medicine) {
        RecyclerView rv = a.findViewById(R.id.rv);
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = rv.getAdapter();
        // Position 0 is skipped. In today's list it is the header with the child's name and class,
        // and the history's item count likewise runs one above its reminders.
        for (int p = 1; p < adapter.getItemCount(); p++) {
            // Holders are created and bound off the view tree, so a new view per position is
            // returned, not the one on screen. Every item after position 0 must contain
            // tv_medicine, or getText throws NullPointerException.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(rv, adapter.getItemViewType(p));
            adapter.bindViewHolder(holder, p);
            TextView t = holder.itemView.findViewById(R.id.tv_medicine);
            if (t.getText().toString().contains(medicine)) return holder.itemView;
        }
        return null;
    }

    private static JsonArray backendList(String path) throws Exception {
        // Asks for the first page, from last id 0, of up to 100 rows, and returns
        // body.medicineList; counts taken from it stop at 100.
        return post(path, "{\"last_id\":\"0\",\"rows\":\"100\"}").getAsJsonObject("body").getAsJsonArray("medicineList");
    }

    /** A reminder of this medicine at 00:00 today, so already in the history. */
    private static void pastReminder(String medicine) throws Exception {
        // Built by concatenation, so the name must not contain quotes.
        post("/family/medicine/create", "{\"shouldTakenTime\":\"00:00\",\"medicine\":[{\"medicineName\":\"" + medicine
                + "\",\"medicineUnits\":\"1\"}],\"medicinePicture\":\"\",\"remark\":\"\",\"medicineId\":\"\"}");
    }

    private static void confirm(FragmentActivity a, String tag) {
        // Taps the right-hand button of the CommonDialog shown under this tag; a missing dialog
        // throws NullPointerException.
        click(((CommonDialog) a.getSupportFragmentManager().findFragmentByTag(tag)).getView().findViewById(R.id.btn_right));
    }

    private MedicineRemindAddActivity openAdd(View trigger) {
        click(trigger);
        // Building from the started intent carries whatever the trigger put in it, which is how
        // the copy and edit screens arrive prefilled.
        return Robolectric.buildActivity(MedicineRemindAddActivity.class, nextStarted()).setup().get();
    }

    /** Picks a picture through TakePhotoDialog and the camera screen, which returns the path, or cancels. */
    private static void takePicture(MedicineRemindAddActivity add, String path) {
        click(add.findViewById(R.id.iv_pic));
        TakePhotoDialog dialog = (TakePhotoDialog) add.getSupportFragmentManager().findFragmentByTag("takePhotoDialog");
        click(dialog.getView().findViewById(R.id.tv_camera));
        Intent camera = shadowOf(add).getNextStartedActivity();
        assertEquals(TakeCameraActivity.class.getName(), camera.getComponent().getClassName());
        // Delivers the camera screen's result to the add screen. A null path becomes
        // RESULT_CANCELED with no data, and any other path becomes RESULT_OK with an imagePath
        // extra.
        shadowOf(add).receiveResult(camera, path == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK,
                path == null ? null : new Intent().putExtra("imagePath", path));
    }

    @Test
    public void todaysListShowsTheChildAndItsReminders() {
        RecyclerView rv = list.findViewById(R.id.rv);
        // Child 0 of the list is the header row with the child and class.
        View head = rv.getChildAt(0);
        assertEquals("刘乐乐", ((TextView) head.findViewById(R.id.tv_student_name)).getText().toString());
        assertTrue(((TextView) head.findViewById(R.id.tv_info)).getText().toString().endsWith(" | 小一班"));
        View row = row(list, "小儿止咳糖浆");
        assertEquals("1.小儿止咳糖浆  (5ml)", ((TextView) row.findViewById(R.id.tv_medicine)).getText().toString());
        assertEquals("备注：饭后服用", ((TextView) row.findViewById(R.id.tv_remark)).getText().toString());
    }

    @Test
    public void addChecksItsFieldsThenSavesWithACameraPictureShownTodayAndOncePastInHistory() throws Exception {
        MedicineRemindAddActivity add = openAdd(list.findViewById(R.id.btn_add));
        View save = add.findViewById(R.id.btn_save);
        // The checks run in a fixed order, each toast naming the first missing field: time,
        // medicine name, dose, then picture.
        click(save);
        assertEquals("请选择服用时间", ShadowToast.getTextOfLatestToast());
        ((TextView) add.findViewById(R.id.tv_time)).setText("00:00");
        click(save);
        assertEquals("请输入药品名称", ShadowToast.getTextOfLatestToast());
        ((TextView) add.findViewById(R.id.et_medicine_name)).setText("退烧药");
        click(save);
        assertEquals("请输入药品剂量", ShadowToast.getTextOfLatestToast());
        ((TextView) add.findViewById(R.id.et_medicine_dose)).setText("2ml");
        RecyclerView rows = add.findViewById(R.id.rv);
        // cv_add appends an empty medicine row to rv. Saving then fails on its empty name, so
        // added rows are checked too.
        click(add.findViewById(R.id.cv_add));
        idle(50);
        click(save);
        assertEquals("请输入药品名称", ShadowToast.getTextOfLatestToast());
        click(rows.getChildAt(0).findViewById(R.id.iv_delete));
        idle(50);
        // Deleting the only extra row empties rv, leaving just the first medicine in the top
        // fields.
        assertEquals(0, rows.getChildCount());
        // A cancelled camera step leaves no picture, so the picture check still fails.
        takePicture(add, null);
        click(save);
        assertEquals("请添加药品图片", ShadowToast.getTextOfLatestToast());
        // A temporary three-byte file serves as the picture.
        File picture = File.createTempFile("medicine", ".jpg");
        Files.write(picture.toPath(), new byte[]{1, 2, 3});
        takePicture(add, picture.getPath());
        click(save);
        waitFor(add::isFinishing);
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        // The list screen shows the new reminder after the add screen finishes, without being
        // reloaded here.
        waitFor(() -> row(list, "退烧药") != null);
        // The local file ends up stored as an address on the backend host. Because 00:00 has
        // already passed today, the same reminder is in the history as well.
        assertTrue(backendList("/family/medicine/list").toString().contains("\"medicinePicture\":\"http://127.0.0.1"));
        assertTrue(backendList("/family/medicine/history").toString().contains("退烧药"));
    }

    @Test
    public void copyAndEditOpenPrefilledEditSavesInPlaceAndDeleteConfirms() throws Exception {
        // A reminder with two medicines and a picture already on an https address, created behind
        // the list's back, hence the initData reload.
        post("/family/medicine/create", "{\"shouldTakenTime\":\"21:00\",\"medicine\":[{\"medicineName\":\"益生菌\",\"medicineUnits\":\"1包\"},"
                + "{\"medicineName\":\"维C\",\"medicineUnits\":\"1片\"}],\"medicinePicture\":\"https://127.0.0.1/p.jpg\",\"remark\":\"\",\"medicineId\":\"\"}");
        list.initData();
        waitFor(() -> row(list, "益生菌") != null);
        View row = row(list, "益生菌");
        click(row.findViewById(R.id.tv_copy));
        confirm(list, "mCopyDialog");
        MedicineRemindAddActivity copy = Robolectric.buildActivity(MedicineRemindAddActivity.class, nextStarted()).setup().get();
        // A copy is a new reminder: it has no id, but the first medicine's name is filled in.
        assertEquals("", copy.getMedicineId());
        assertEquals("益生菌", ((TextView) copy.findViewById(R.id.et_medicine_name)).getText().toString());
        MedicineRemindAddActivity edit = openAdd(row.findViewById(R.id.tv_edit));
        // Edit fills in the time and puts the second medicine in rv, while the first stays in the
        // top fields.
        assertEquals("21:00", ((TextView) edit.findViewById(R.id.tv_time)).getText().toString());
        RecyclerView rows = edit.findViewById(R.id.rv);
        assertEquals("维C", ((TextView) rows.getChildAt(0).findViewById(R.id.et_medicine_name)).getText().toString());
        ((TextView) edit.findViewById(R.id.et_remark)).setText("睡前");
        // An edit must update in place, so the backend's count is taken before saving and compared
        // after.
        int before = backendList("/family/medicine/list").size();
        click(edit.findViewById(R.id.btn_save));
        waitFor(edit::isFinishing);
        waitFor(() -> "备注：睡前".equals(((TextView) row(list, "益生菌").findViewById(R.id.tv_remark)).getText().toString()));
        assertEquals(before, backendList("/family/medicine/list").size());
        // a picture already on a secure address is kept as it is, not uploaded as a local file
        assertTrue(backendList("/family/medicine/list").toString().contains("\"medicinePicture\":\"https://127.0.0.1/p.jpg\""));
        click(row(list, "益生菌").findViewById(R.id.tv_delete));
        // Delete goes through a confirmation dialog before the row and the backend entry
        // disappear.
        confirm(list, "mDeleteDialog");
        waitFor(() -> row(list, "益生菌") == null);
        assertFalse(backendList("/family/medicine/list").toString().contains("益生菌"));
    }

    @Test
    public void aDialogShownWhenTheScreenIsRecreatedClosesWithoutACrash() {
        // A second list screen from the same intent, driven through its controller so it can be
        // recreated while the delete dialog is up.
        ActivityController<MedicineRemindActivity> screen = Robolectric.buildActivity(MedicineRemindActivity.class, list.getIntent()).setup();
        waitFor(() -> row(screen.get(), "小儿止咳糖浆") != null);
        click(row(screen.get(), "小儿止咳糖浆").findViewById(R.id.tv_delete));
        idle(50);
        screen.recreate();
        idle(50);
        // After recreation the dialog must be gone rather than restored.
        assertNull(screen.get().getSupportFragmentManager().findFragmentByTag("mDeleteDialog"));
    }

    @Test
    public void historyShowsDaysAndOperatorsAndAnEmptyFurtherPageKeepsTheRows() throws Exception {
        // The toolbar's right view opens the history.
        click(list.getToolBarRightView());
        MedicineRemindHistoryActivity history = Robolectric.buildActivity(MedicineRemindHistoryActivity.class, nextStarted()).setup().get();
        waitFor(() -> row(history, "维生素D滴剂") != null);
        View row = row(history, "维生素D滴剂");
        // Each history row shows its day header, operator and operation time.
        assertEquals(View.VISIBLE, row.findViewById(R.id.tv_date).getVisibility());
        assertTrue(((TextView) row.findViewById(R.id.tv_name)).getText().toString().startsWith("操作人："));
        assertTrue(((TextView) row.findViewById(R.id.tv_publish_time)).getText().toString().startsWith("操作时间："));
        // whole pages of past reminders, so a further page comes back empty
        int page = com.fendaria.edu.library.LibraryConfig.Companion.pageSize();
        // Pads the history to a whole number of pages. With a page of 10 and 13 rows, reminders
        // are added for n = 13 to 19, leaving 20, each with a distinct name.
        for (int n = backendList("/family/medicine/history").size(); n % page != 0; n++) {
            pastReminder("补" + n);
        }
        history.initData();
        RecyclerView rv = history.findViewById(R.id.rv);
        // A first page shows page reminders plus the extra item at position 0.
        waitFor(() -> rv.getAdapter().getItemCount() == page + 1);
        // Twenty long scrolls with idles let the list ask for every further page, ending on the
        // empty one.
        for (int i = 0; i < 20; i++) {
            rv.scrollBy(0, 10000);
            idle(50);
        }
        // An empty further page must neither show the no-data view nor drop the rows already
        // loaded.
        assertEquals(View.GONE, history.findViewById(R.id.ll_no_data).getVisibility());
        assertTrue(rv.getAdapter().getItemCount() > page);
        // two more make a further page: scrolling down again while it is out asks for it once
        for (int n = 0; n < 2; n++) {
            pastReminder("钙" + n);
        }
        // The backend total after the two additions, so the history must end with exactly that
        // many reminders.
        int total = backendList("/family/medicine/history").size();
        rv.scrollToPosition(0);
        // Reloads from the top so paging starts again from the first page.
        history.initData();
        waitFor(() -> row(history, "钙1") != null);
        // Each up-and-down pair reaches the end again. The second pair can hit it while the first
        // further request is still out.
        for (int i = 0; i < 2; i++) {
            rv.scrollBy(0, -100);
            rv.scrollBy(0, 10000);
        }
        waitFor(() -> rv.getAdapter().getItemCount() > page + 1);
        idle(300);
        // total + 1 means every reminder once plus the extra item; a further page added twice
        // would push the count higher.
        assertEquals(total + 1, rv.getAdapter().getItemCount());
    }
}
