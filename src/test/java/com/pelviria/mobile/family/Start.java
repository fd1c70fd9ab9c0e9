package com.pelviria.mobile.family;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;


import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;

/**
 * The host's part of starting the app: starts the backend stand-in, launches the launcher activity
 * under Robolectric, follows the activities it starts and finishes, and reads commands on stdin:
 * {@code tap X Y}, {@code swipe X1 Y1 X2 Y2}, {@code type TEXT}, {@code back}, {@code wait MS}, {@code shot},
 * {@code quit}.
 * After each command it draws the screen to target/screen.png and prints its texts.
 * Run: {@code mvn -q test-compile exec:exec@start}.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {

    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();

    @BeforeClass
    public static void backend() throws Exception {
        TestBackend.start();
    }

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(main, 0);
        main.setClassName(app, found.get(0).activityInfo.name);
        launch(main);
        settle(300);
        show();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
        System.out.println("commands: tap X Y | swipe X1 Y1 X2 Y2 | type TEXT | back | wait MS | shot | quit");
        String line;
        while ((line = in.readLine()) != null) {
            line = line.trim();
            if (line.isEmpty()) continue;
            String[] w = line.split("\\s+", 2);
            if (w[0].equals("quit")) break;
            try {
                switch (w[0]) {
                    case "tap": {
                        String[] xy = w[1].split("\\s+");
                        tap(Float.parseFloat(xy[0]), Float.parseFloat(xy[1]));
                        break;
                    }
                    case "swipe": {
                        String[] p = w[1].split("\\s+");
                        swipe(Float.parseFloat(p[0]), Float.parseFloat(p[1]), Float.parseFloat(p[2]), Float.parseFloat(p[3]));
                        break;
                    }
                    case "type": {
                        View focus = window().findFocus();
                        if (focus instanceof EditText) ((EditText) focus).append(w.length > 1 ? w[1] : "");
                        else System.out.println("no text field has the focus");
                        break;
                    }
                    case "back":
                        back();
                        break;
                    case "wait":
                        settle(Long.parseLong(w[1]));
                        break;
                    case "shot":
                        break;
                    default:
                        System.out.println("unknown command: " + line);
                }
            } catch (RuntimeException e) {
                System.out.println("command failed: " + e);
            }
            settle(200);
            if (stack.isEmpty()) {
                System.out.println("the app has closed");
                break;
            }
            show();
        }
    }

    private Activity top() {
        return stack.peek().get();
    }

    /** The window on top: a showing dialog, or else the top activity's. */
    private View window() {
        Dialog d = ShadowDialog.getLatestDialog();
        if (d != null && d.isShowing() && d.getOwnerActivity() == top()) return d.getWindow().getDecorView();
        return top().getWindow().getDecorView();
    }

    private void launch(Intent intent) throws Exception {
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0 && !stack.isEmpty()
                && top().getClass().getName().equals(intent.getComponent().getClassName())) {
            stack.peek().newIntent(intent);
            return;
        }
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            while (!stack.isEmpty()) stack.pop().pause().stop().destroy();
        } else if (!stack.isEmpty()) {
            stack.peek().pause().stop();
        }
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        stack.push(Robolectric.buildActivity(cls, intent).setup());
        System.out.println("> " + cls.getSimpleName());
    }

    /** Runs the app for about ms: the main looper, its clock, and the activities started or finished. */
    private void settle(long ms) throws Exception {
        long end = System.currentTimeMillis() + ms;
        do {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            follow();
        } while (System.currentTimeMillis() < end && !stack.isEmpty());
    }

    private void follow() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent next;
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next.getAction()) && !stack.isEmpty()) {
                allow(next);
                continue;
            }
            if (next.getComponent() == null) {
                System.out.println("(outside the app) " + next);
                continue;
            }
            launch(next);
        }
        while (!stack.isEmpty() && top().isFinishing()) {
            stack.pop().pause().stop().destroy();
            if (!stack.isEmpty()) {
                stack.peek().restart().resume();
                System.out.println("< " + top().getClass().getSimpleName());
            }
        }
    }

    /** The system's permission dialog, answered "allow" as a person would. */
    private void allow(Intent request) {
        String[] names = request.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(names);
        ShadowActivity.IntentForResult asked = shadowOf(top()).getNextStartedActivityForResult();
        top().onRequestPermissionsResult(asked.requestCode, names, new int[names.length]);
        System.out.println("(permissions allowed) " + String.join(", ", names));
    }

    private void tap(float x, float y) {
        View w = window();
        int[] at = new int[2];
        w.getLocationOnScreen(at);
        long t = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x - at[0], y - at[1], 0);
        MotionEvent up = MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x - at[0], y - at[1], 0);
        w.dispatchTouchEvent(down);
        w.dispatchTouchEvent(up);
    }

    /** A finger drag from (x1, y1) to (x2, y2) in ten steps, as a page swipe. */
    private void swipe(float x1, float y1, float x2, float y2) {
        View w = window();
        int[] at = new int[2];
        w.getLocationOnScreen(at);
        long t = SystemClock.uptimeMillis();
        w.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1 - at[0], y1 - at[1], 0));
        for (int i = 1; i <= 10; i++) {
            float x = x1 + (x2 - x1) * i / 10 - at[0];
            float y = y1 + (y2 - y1) * i / 10 - at[1];
            w.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, i < 10 ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP, x, y, 0));
        }
    }

    private void back() {
        View w = window();
        w.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        w.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    /** Draws the top activity, and a showing dialog over it, to target/screen.png; prints the texts. */
    private void show() throws Exception {
        View decor = top().getWindow().getDecorView();
        Bitmap bmp = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        decor.draw(canvas);
        View w = window();
        StringBuilder texts = new StringBuilder();
        if (w != decor) {
            canvas.drawColor(0x99000000);
            int[] at = new int[2];
            w.getLocationOnScreen(at);
            canvas.translate(at[0], at[1]);
            w.draw(canvas);
        }
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        collect(w, texts);
        System.out.println("[" + top().getClass().getSimpleName() + "] " + texts);
        String toast = ShadowToast.getTextOfLatestToast();
        if (toast != null) {
            System.out.println("toast: " + toast);
            ShadowToast.reset();
        }
    }

    private static void collect(View v, StringBuilder out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.append(" | ").append(((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), out);
        }
    }
}
