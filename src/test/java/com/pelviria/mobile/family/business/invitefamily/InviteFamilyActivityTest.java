/*
 * Tests the family-invite screens against a backend reached through the post helper and
 * TestBackend's log. openWith signs in, creates an invite by a direct post, builds the family list
 * and waits until the invitee's row appears. dialog waits for a DialogFragment by its tag, and
 * type writes a code into that dialog's code input. The tests check the list contents and phone
 * masking, and the add form's field checks and SMS reminder. They also unbind an invite with a
 * code read from the log, and confirm an invite's phone. The last test shows an invitee blocked
 * until the inviter confirms the phone.
 */
package com.pelviria.mobile.family.business.invitefamily;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.fendaria.edu.library.prefs.PreferencesHelper;
import com.fendaria.edu.library.ui.RecyclerViewRelativeLayout;
import com.google.gson.JsonElement;
import com.pelviria.mobile.family.AppTestCase;
import com.pelviria.mobile.family.R;
import com.pelviria.mobile.family.TestBackend;
import com.pelviria.mobile.family.business.main.MainActivity;
import com.pelviria.mobile.family.constants.SharedConstants;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A tall screen, so that every family row is laid out. */
@Config(qualifiers = "h3000dp")
public class InviteFamilyActivityTest extends AppTestCase {

    /**
     * Matches the tv_name text exactly and returns null when no row matches, so a test can wait
     * for a row to disappear.
     */
    private static View row(InviteFamilyActivity a, String name) {
        RecyclerView rv = ((RecyclerViewRelativeLayout) a.findViewById(R.id.rvrl)).getRecyclerView();
        for (int i = 0; i < rv.getChildCount(); i++) {
            if (((TextView) rv.getChildAt(i).findViewById(R.id.tv_name)).getText().toString().equals(name)) return rv.getChildAt(i);
        }
        return null;
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static InviteFamilyActivity openWith(String name, String relation, String phone) throws Exception {
        signIn();
        // The JSON body is built by plain concatenation, so names, relations and phones must not
        // contain quotes or backslashes.
        post("/family/patriarch-invite/create", "{\"name\":\"" + name + "\",\"relation\":\"" + relation + "\",\"phone\":\"" + phone + "\"}");
        InviteFamilyActivity a = Robolectric.buildActivity(InviteFamilyActivity.class).setup().get();
        waitFor(() -> row(a, name) != null);
        return a;
    }

    private static Dialog dialog(InviteFamilyActivity a, String tag) {
        // The fragment can be added before its dialog exists, so the short idle lets the show
        // finish before getDialog() is read.
        waitFor(() -> a.getSupportFragmentManager().findFragmentByTag(tag) != null);
        idle(50);
        return ((DialogFragment) a.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
    }

    /**
     * The code input's child at index 1 is the EditText that takes the digits. The idle gives the
     * input's listeners time to react before the next click.
     */
    private static void type(Dialog d, String code) {
        ((EditText) ((ViewGroup) d.findViewById(R.id.icv)).getChildAt(1)).setText(code);
        idle(10);
    }

    @Test
    public void theListShowsTheParentAndTheFamily() throws Exception {
        InviteFamilyActivity a = openWith("孙七", "6", "13800000005");
        // The signed-in parent's own phone is shown in full.
        assertEquals("13800000000", text(row(a, "王芳"), R.id.tv_phone));
        View dad = row(a, "刘强");
        // Other family members' phones are masked: 13800000001 shows as 138****0001.
        assertEquals("138****0001", text(dad, R.id.tv_phone));
        assertTrue(text(dad, R.id.tv_time).startsWith("激活时间："));
        View invited = row(a, "孙七");
        // Relation code "6" is expected to show as 外婆, just as "3" gives 爷爷 and "5" gives 外公 in
        // the dialog titles below.
        assertEquals("外婆", text(invited, R.id.tv_relation));
        assertTrue(text(invited, R.id.tv_time).startsWith("邀请时间："));
        // A pending invite shows both the confirm-phone and the unbind actions.
        assertEquals(View.VISIBLE, invited.findViewById(R.id.iv_confirm_phone).getVisibility());
        assertEquals(View.VISIBLE, invited.findViewById(R.id.tv_unbind).getVisibility());
    }

    @Test
    public void inviteChecksItsFieldsCreatesRemindsAndMarksARepeatedPhone() throws Exception {
        signIn();
        InviteFamilyAddActivity a = Robolectric.buildActivity(InviteFamilyAddActivity.class).setup().get();
        View submit = a.findViewById(R.id.btn_submit);
        // The fields are checked in a fixed order: name, then relation, then phone. Each fix
        // brings up the next toast.
        click(submit);
        assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
        ((EditText) a.findViewById(R.id.et_name)).setText("张三");
        click(submit);
        assertEquals("未选择家长关系", ShadowToast.getTextOfLatestToast());
        click(a.findViewById(R.id.ll_relation));
        // Accepts the relation picker's default, which the reminder text below expects to be 父亲.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btnSubmit));
        click(submit);
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        ((EditText) a.findViewById(R.id.et_phone)).setText("13800000009");
        click(submit);
        // The first dialog under this tag asks whether to send an SMS reminder.
        waitFor(() -> a.getSupportFragmentManager().findFragmentByTag("mSmsSendSucDialog") != null);
        idle(50);
        assertEquals("父亲帐号：13800000009\n是否发送短信提醒？", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_content)).getText().toString());
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_right));
        // The same tag is reused for the SMS-sent dialog, so the test waits until the fragment
        // under it has that type.
        waitFor(() -> a.getSupportFragmentManager().findFragmentByTag("mSmsSendSucDialog") instanceof InviteFamilySmsSendSucDialog);
        // Confirms through the backend's list that the invite now exists for the new phone.
        assertTrue(post("/family/patriarch-invite/get-list", "{}").toString().contains("\"phone\":\"13800000009\",\"patriarchId\""));
        click(submit);
        // Submitting the same phone again shows the tip view instead of creating a second invite.
        waitFor(() -> a.findViewById(R.id.tv_tip).getVisibility() == View.VISIBLE);
    }

    @Test
    public void unbindRefusesAShortOrWrongCodeThenTakesTheRightOne() throws Exception {
        InviteFamilyActivity a = openWith("李四", "3", "13800000008");
        // Counts the log matches from before the click, so get(sent) below picks the first code
        // sent for this unbind and not an older one.
        int sent = TestBackend.logged("unbind SMS code for \\d+: (\\d+)").size();
        click(row(a, "李四").findViewById(R.id.tv_unbind));
        waitFor(() -> TestBackend.logged("unbind SMS code for \\d+: (\\d+)").size() > sent);
        Dialog d = dialog(a, "mUnbindDialog");
        assertEquals("爷爷-\n李四", ((TextView) d.findViewById(R.id.tv_content)).getText().toString());
        String code = TestBackend.logged("unbind SMS code for \\d+: (\\d+)").get(sent);
        type(d, "12");
        click(d.findViewById(R.id.btn_confirm));
        // The length check runs before any request, so the toast is read at once without waiting.
        assertEquals("请输入4位验证码", ShadowToast.getTextOfLatestToast());
        // The wrong code is picked so it can never equal the real one.
        type(d, code.equals("0000") ? "1111" : "0000");
        click(d.findViewById(R.id.btn_confirm));
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        type(d, code);
        click(d.findViewById(R.id.btn_confirm));
        waitFor(() -> "解除绑定成功".equals(ShadowToast.getTextOfLatestToast()));
        waitFor(() -> row(a, "李四") == null);
    }

    @Test
    public void confirmingThePhoneAcceptsTheInvite() throws Exception {
        InviteFamilyActivity a = openWith("王五", "5", "13800000007");
        click(row(a, "王五").findViewById(R.id.iv_confirm_phone));
        Dialog d = dialog(a, "mConfirmPhoneDialog");
        assertEquals("外公-\n王五手机号中间四位", ((TextView) d.findViewById(R.id.tv_title)).getText().toString());
        // Four digits alone trigger the check, with no confirm click. 0000 is the hidden middle of
        // 13800000007, the part the list masks as ****.
        type(d, "0000");
        waitFor(() -> row(a, "王五").findViewById(R.id.iv_confirm_phone).getVisibility() == View.GONE);
    }

    @Test
    public void anInviteeWaitsUntilTheInviterConfirmsThePhone() throws Exception {
        signIn();
        post("/family/patriarch-invite/create", "{\"name\":\"赵六\",\"relation\":\"1\",\"phone\":\"13800000006\"}");
        // Stays empty if no invite in the list has the phone.
        String id = "";
        for (JsonElement e : post("/family/patriarch-invite/get-list", "{}").getAsJsonArray("body")) {
            if (e.getAsJsonObject().get("phone").getAsString().equals("13800000006")) id = e.getAsJsonObject().get("patriarchId").getAsString();
        }
        signIn("13800000006");
        Robolectric.buildActivity(MainActivity.class).setup();
        // Signing in as the unconfirmed invitee makes the home screen open the blocked screen.
        waitFor(() -> started(InviteFamilyCannotAccessActivity.class));
        InviteFamilyCannotAccessActivity a = Robolectric.buildActivity(InviteFamilyCannotAccessActivity.class, nextStarted()).setup().get();
        assertEquals("刘乐乐", ((TextView) a.findViewById(R.id.tv_exchange)).getText().toString());
        assertTrue(((TextView) a.findViewById(R.id.tv_content)).getText().toString().startsWith("请联系邀请人妈妈-王芳在app端"));
        click(a.findViewById(R.id.tv_refresh));
        // Refreshing before the inviter has confirmed leaves the blocked screen open.
        idle(500);
        assertFalse(a.isFinishing());
        // A first back press only shows the press-again-to-exit toast.
        a.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出应用", ShadowToast.getTextOfLatestToast());

        PreferencesHelper store = PreferencesHelper.getInstance();
        // signIn() replaces the stored user id and token, so the invitee's session is saved here
        // and put back after the parent has confirmed the phone.
        String uid = store.getString(SharedConstants.USER_ID), token = store.getString(SharedConstants.TOKEN);
        signIn();
        post("/family/patriarch-invite/confirm-phone", "{\"patriarch_id\":\"" + id + "\",\"phone\":\"13800000006\"}");
        store.put(SharedConstants.USER_ID, uid);
        store.put(SharedConstants.TOKEN, token);
        click(a.findViewById(R.id.tv_refresh));
        // Once the phone is confirmed, a refresh closes the blocked screen.
        waitFor(a::isFinishing);
    }
}
