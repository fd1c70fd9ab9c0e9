/*
 * Runs the app interactively as one long Robolectric test. It keeps its own stack of
 * ActivityControllers: it starts, pauses, resumes and finishes activities as the app asks, and
 * hands each result back to the activity that asked for it. A stdin loop turns text commands into
 * touch and key events. After each command, settle advances real time and the main looper's clock
 * together, and on every 10 ms step it calls follow to apply queued starts and finishes and
 * surfaces to create new SurfaceViews' surfaces. show then renders the top window to a PNG and
 * prints its visible texts.
 */
package com.pelviria.mobile.family;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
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
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Deque;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * The host's part of starting the app: starts the backend stand-in, launches the launcher activity
 * under Robolectric, follows the activities it starts and finishes (handing each result to the activity
 * that asked for it), and reads commands on stdin: {@code tap X Y}, {@code hold X Y MS},
 * {@code swipe X1 Y1 X2 Y2}, {@code type TEXT}, {@code back}, {@code wait MS}, {@code shot}, {@code quit}.
 * After each command it draws the screen to target/screen.png and prints its texts.
 * As the phone it makes the surfaces of the SurfaceViews shown, and holds a few photos in its media
 * store, a camera that takes a real JPEG, recorders that leave bytes and a player for every file.
 * Run: {@code mvn -q test-compile exec:exec@start}.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = {Start.PhoneCamera.class, Start.PhoneRecorder.class})
public class Start {

    // Head is the top activity: push, peek and pop all work at the head. Every entry is a created
    // activity, and the ones below the top are paused and stopped.
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    /** For each activity started for a result: the activity that asked, and the intent it asked with. */
    private final Map<Activity, Pair<Activity, Intent>> resultTo = new WeakHashMap<>();
    /** The SurfaceViews whose surface the phone has made. */
    private final Set<SurfaceView> surfaces = Collections.newSetFromMap(new WeakHashMap<>());

    @BeforeClass
    public static void backend() throws Exception {
        // Started once before run, so the app's first requests find the backend up.
        TestBackend.start();
    }

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The package's launcher activity is found through the package manager. get(0) throws if
        // none is declared; with several, the first match is used.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(main, 0);
        main.setClassName(app, found.get(0).activityInfo.name);
        // phone runs before launch, so the media store provider, the camcorder profile and the
        // player info are in place before the first activity can query them.
        phone();
        launch(main);
        // Gives the first screen 300 ms of startup work before the first drawing.
        settle(300);
        show();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
        System.out.println("commands: tap X Y | hold X Y MS | swipe X1 Y1 X2 Y2 | type TEXT | back | wait MS | shot | quit");
        String line;
        while ((line = in.readLine()) != null) {
            line = line.trim();
            if (line.isEmpty()) continue;
            // The limit of 2 keeps the rest of the line whole, so text for type may contain
            // spaces. A command given without arguments throws on w[1], and the catch below
            // reports it.
            String[] w = line.split("\\s+", 2);
            if (w[0].equals("quit")) break;
            // Any RuntimeException from parsing or from the app is printed, and the session goes
            // on to the next command.
            try {
                switch (w[0]) {
                    case "tap": {
                        String[] xy = w[1].split("\\s+");
                        tap(Float.parseFloat(xy[0]), Float.parseFloat(xy[1]));
                        break;
                    }
                    case "hold": {
                        String[] p = w[1].split("\\s+");
                        hold(Float.parseFloat(p[0]), Float.parseFloat(p[1]), Long.parseLong(p[2]));
                        break;
                    }
                    case "swipe": {
                        String[] p = w[1].split("\\s+");
                        swipe(Float.parseFloat(p[0]), Float.parseFloat(p[1]), Float.parseFloat(p[2]), Float.parseFloat(p[3]));
                        break;
                    }
                    case "type": {
                        View focus = window().findFocus();
                        // append adds the text at the end of the field's current text, whatever
                        // the cursor position.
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
                    // shot needs no work of its own, because the screen is drawn after every
                    // command anyway.
                    case "shot":
                        break;
                    default:
                        System.out.println("unknown command: " + line);
                }
            } catch (RuntimeException e) {
                System.out.println("command failed: " + e);
            }
            // After each command the app runs for 200 ms, so activities it started or finished are
            // applied before drawing. An empty stack means the last activity finished, which ends
            // the session.
            settle(200);
            if (stack.isEmpty()) {
                System.out.println("the app has closed");
                break;
            }
            show();
        }
    }

    private Activity top() {
        // peek returns null on an empty stack, so callers must know the stack is not empty.
        return stack.peek().get();
    }

    /** The window on top: the latest showing dialog in the top activity's window, owner or not, or else the activity's. */
    private View window() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Dialogs are checked newest first. The context is unwrapped through ContextWrapper layers
        // until an Activity is reached, so a dialog built with a themed wrapper still counts for
        // its activity. Dialogs that are hidden or belong to another activity are skipped.
        for (int i = shown.size() - 1; i >= 0; i--) {
            Context c = shown.get(i).getContext();
            while (c instanceof ContextWrapper && !(c instanceof Activity)) c = ((ContextWrapper) c).getBaseContext();
            if (shown.get(i).isShowing() && c == top()) return shown.get(i).getWindow().getDecorView();
        }
        return top().getWindow().getDecorView();
    }

    private void launch(Intent intent) throws Exception {
        // Only two flags are read. SINGLE_TOP with the same class already on top delivers the
        // intent to that activity through newIntent, and nothing is pushed. CLEAR_TASK pops and
        // destroys every activity first. In every other case the old top is paused and stopped but
        // kept, so it can resume later.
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
        // asSubclass throws ClassCastException if the named class is not an Activity.
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup takes the new activity through create, start, postCreate, resume and making it
        // visible, so it is drawable right away.
        stack.push(Robolectric.buildActivity(cls, intent).setup());
        System.out.println("> " + cls.getSimpleName());
    }

    /** Runs the app for about ms: the main looper, its clock, and the activities started or finished. */
    private void settle(long ms) throws Exception {
        // The deadline is in real time. The do-while always runs at least one 10 ms step, even for
        // settle(0), and stops early once the stack is empty.
        long end = System.currentTimeMillis() + ms;
        do {
            // The sleep lets background threads such as network calls run, and idleFor moves the
            // looper's clock by the same 10 ms, so delayed messages fall due at about the real
            // pace.
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            // Starts and finishes are applied on every step, so work posted by a newly started
            // activity runs in the following steps of the same settle.
            follow();
            // Only the top activity's own window is searched for SurfaceViews, not dialog windows.
            if (!stack.isEmpty()) surfaces(top().getWindow().getDecorView());
        } while (System.currentTimeMillis() < end && !stack.isEmpty());
    }

    private void follow() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent next;
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            // Robolectric logs each start twice; the second log holds its request code (-1 for a plain start)
            ShadowActivity.IntentForResult asked = stack.isEmpty() ? null : shadowOf(top()).getNextStartedActivityForResult();
            // A permission request arrives as an intent with this action and is answered here, so
            // nothing is pushed for it. The request code comes from asked, so this branch needs a
            // started activity on top.
            if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next.getAction()) && asked != null) {
                allow(next, asked.requestCode);
                continue;
            }
            // An intent without a component, such as one meant for another app, is printed and
            // dropped.
            if (next.getComponent() == null) {
                System.out.println("(outside the app) " + next);
                continue;
            }
            // The caller is read before launch, because launch changes the top.
            Activity caller = stack.isEmpty() ? null : top();
            launch(next);
            // A result link is kept only for a request code of 0 or more, and only when launch
            // pushed a new activity. A SINGLE_TOP reuse leaves top equal to caller, and a plain
            // start has -1.
            if (asked != null && asked.requestCode >= 0 && top() != caller) resultTo.put(top(), Pair.create(caller, next));
        }
        // Only the top is checked for finishing. The loop goes on, so a chain of finishing
        // activities unwinds in one call.
        while (!stack.isEmpty() && top().isFinishing()) {
            // The finished activity is paused, and the one below is restarted before the result is
            // delivered, so the caller receives the result before it resumes.
            ActivityController<? extends Activity> done = stack.pop().pause();
            Pair<Activity, Intent> asked = resultTo.remove(done.get());
            if (!stack.isEmpty()) stack.peek().restart();
            // No result goes to a caller that has been destroyed, for example by a CLEAR_TASK
            // launch.
            if (asked != null && !asked.first.isDestroyed()) {
                // Robolectric's receiveResult matches the stored intent to the request code it was
                // started with, which is why the original intent is kept in resultTo.
                shadowOf(asked.first).receiveResult(asked.second, shadowOf(done.get()).getResultCode(), shadowOf(done.get()).getResultIntent());
            }
            // The finished activity is stopped and destroyed only after its result has been handed
            // over.
            done.stop().destroy();
            if (!stack.isEmpty()) {
                stack.peek().resume();
                System.out.println("< " + top().getClass().getSimpleName());
            }
        }
    }

    /** The system's permission dialog, answered "allow" as a person would. */
    private void allow(Intent request, int requestCode) {
        String[] names = request.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        // Every requested permission is granted. The int array defaults to zeros, and 0 is
        // PERMISSION_GRANTED, so the activity hears that every permission was allowed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(names);
        top().onRequestPermissionsResult(requestCode, names, new int[names.length]);
        System.out.println("(permissions allowed) " + String.join(", ", names));
    }

    /** Makes the surface of each SurfaceView shown, as the screen does: created, then changed to the view's size. */
    private void surfaces(View v) {
        // Subtrees that are not visible are skipped, so a SurfaceView gets its surface only once
        // it is shown. Width above 0 means it has been laid out.
        if (v.getVisibility() != View.VISIBLE) return;
        // add returns false for a view already handled, so each SurfaceView is created only once.
        if (v instanceof SurfaceView && v.getWidth() > 0 && surfaces.add((SurfaceView) v)) {
            ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) v).getFakeSurfaceHolder();
            // The callbacks are copied first, so a callback that adds or removes callbacks cannot
            // break the loop.
            for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) callback.surfaceCreated(holder);
            holder.emitSurfaceChanged(PixelFormat.RGBA_8888, v.getWidth(), v.getHeight());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) surfaces(g.getChildAt(i));
        }
    }

    private void tap(float x, float y) {
        // Screen coordinates become window-local by subtracting the window's position on screen,
        // which is not zero for a dialog. Down and up are dispatched at once, with event times 50
        // ms apart and no looper time between them.
        View w = window();
        int[] at = new int[2];
        w.getLocationOnScreen(at);
        long t = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x - at[0], y - at[1], 0);
        MotionEvent up = MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x - at[0], y - at[1], 0);
        w.dispatchTouchEvent(down);
        w.dispatchTouchEvent(up);
    }

    /** A finger held down at (x, y) for ms, as for press-and-hold recording. */
    private void hold(float x, float y, long ms) throws Exception {
        View w = window();
        int[] at = new int[2];
        w.getLocationOnScreen(at);
        long t = SystemClock.uptimeMillis();
        w.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x - at[0], y - at[1], 0));
        // The looper and real time run between down and up, so long-press timers and recording go
        // on while the finger is held. The up event carries the clock as it reads after the wait.
        settle(ms);
        w.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x - at[0], y - at[1], 0));
    }

    /** A finger drag from (x1, y1) to (x2, y2) in ten steps, as a page swipe. */
    private void swipe(float x1, float y1, float x2, float y2) {
        View w = window();
        int[] at = new int[2];
        w.getLocationOnScreen(at);
        long t = SystemClock.uptimeMillis();
        w.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1 - at[0], y1 - at[1], 0));
        // Steps 1 to 9 are moves and step 10 is the up at the end point. For example, x from 100
        // to 300 gives 120, 140 and so on up to 300. Event times are 10 ms apart, but the looper
        // does not run between steps.
        for (int i = 1; i <= 10; i++) {
            float x = x1 + (x2 - x1) * i / 10 - at[0];
            float y = y1 + (y2 - y1) * i / 10 - at[1];
            w.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, i < 10 ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP, x, y, 0));
        }
    }

    private void back() {
        // The key goes to the top window, so a showing dialog handles back before its activity
        // does.
        View w = window();
        w.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        w.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    /** Draws the top activity, and a showing dialog over it, to target/screen.png; prints the texts. */
    private void show() throws Exception {
        View decor = top().getWindow().getDecorView();
        // The bitmap has the activity window's size. A dialog is drawn at its screen offset, over
        // a black layer of alpha 0x99, about 60%. The printed texts come from the top window only.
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
        // The path is relative to the working directory, and the file is overwritten every time.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        collect(w, texts);
        System.out.println("[" + top().getClass().getSimpleName() + "] " + texts);
        // Only the latest toast is printed. The reset keeps it from being printed again after the
        // next command.
        String toast = ShadowToast.getTextOfLatestToast();
        if (toast != null) {
            System.out.println("toast: " + toast);
            ShadowToast.reset();
        }
    }

    private static void collect(View v, StringBuilder out) {
        // Text is collected depth first, in child order. Invisible and gone subtrees and empty
        // texts are left out.
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.append(" | ").append(((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), out);
        }
    }

    /**
     * What the phone holds: three photos in its media store (a lower-case folder, as the album
     * lower-cases paths), a 480p camcorder profile, and a player that plays any file for 3 s.
     */
    private static void phone() throws Exception {
        // Each photo's modified time is set one minute earlier than the one before, so photo1 is
        // the newest.
        File gallery = new File(Files.createTempDirectory("phone").toFile(), "camera");
        gallery.mkdirs();
        int[] colors = {Color.rgb(220, 60, 60), Color.rgb(60, 160, 80), Color.rgb(60, 90, 200)};
        for (int i = 0; i < colors.length; i++) {
            File photo = new File(gallery, "photo" + (i + 1) + ".jpg");
            Files.write(photo.toPath(), jpeg(colors[i]));
            photo.setLastModified(System.currentTimeMillis() - 60_000L * i);
        }
        // Every query on the media store authority returns all files in the folder, newest first,
        // whatever the uri, projection, selection or order asked for. Inserts, updates and deletes
        // change nothing.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new ContentProvider() {
            @Override
            public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
                MatrixCursor rows = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA,
                        MediaStore.Images.Media.MIME_TYPE, MediaStore.Images.Media.DATE_TAKEN});
                File[] photos = gallery.listFiles();
                Arrays.sort(photos, Comparator.comparingLong(File::lastModified).reversed());
                for (File f : photos) rows.addRow(new Object[]{f.getPath(), "image/jpeg", f.lastModified()});
                return rows;
            }

            @Override
            public boolean onCreate() {
                return true;
            }

            @Override
            public String getType(Uri uri) {
                return null;
            }

            @Override
            public Uri insert(Uri uri, ContentValues values) {
                return null;
            }

            @Override
            public int delete(Uri uri, String selection, String[] args) {
                return 0;
            }

            @Override
            public int update(Uri uri, ContentValues values, String selection, String[] args) {
                return 0;
            }
        });
        recorderAndPlayer();
    }

    /** A 480p camcorder profile for the back camera, and a player that plays any file for 3 s. */
    public static void recorderAndPlayer() {
        ShadowCamcorderProfile.addProfile(Camera.CameraInfo.CAMERA_FACING_BACK, CamcorderProfile.QUALITY_480P,
                ShadowCamcorderProfile.createProfile(30, CamcorderProfile.QUALITY_480P, MediaRecorder.OutputFormat.MPEG_4,
                        MediaRecorder.VideoEncoder.H264, 2_000_000, 30, 720, 480, MediaRecorder.AudioEncoder.AAC, 96_000, 44_100, 1));
        // Every data source gets a 3000 ms duration and a preparation delay of 0, so any file
        // plays for 3 s.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
    }

    /** A 640x480 picture of one colour, as JPEG bytes. */
    private static byte[] jpeg(int color) {
        Bitmap picture = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        // Each picture is one flat colour, encoded as JPEG at quality 90.
        picture.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    /** The phone's camera: a picture taken is a real JPEG. */
    @Implements(Camera.class)
    public static class PhoneCamera extends ShadowCamera {
        /**
         * The Camera this shadow stands for, handed back to the picture callback as the camera
         * that took it.
         */
        @RealObject
        private Camera camera;

        @Implementation
        @Override
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            // The shutter callback fires before the picture, and the raw callback is never called.
            // The picture's colour differs from the gallery photos, so a new shot can be told
            // apart.
            if (shutter != null) shutter.onShutter();
            if (jpeg != null) jpeg.onPictureTaken(jpeg(Color.rgb(240, 170, 40)), camera);
        }
    }

    /** The phone's recorder: a recording stopped leaves bytes in its file, and a video a first frame to show. */
    @Implements(MediaRecorder.class)
    public static class PhoneRecorder extends ShadowMediaRecorder {
        @Implementation
        @Override
        protected void stop() {
            // The base stop runs first, so the recorder's own state handling is kept. The output
            // file is then filled with 4096 zero bytes, replacing anything in it.
            super.stop();
            try {
                Files.write(new File(getOutputPath()).toPath(), new byte[4096]);
            } catch (IOException e) {
                // A failed write surfaces as an unchecked exception from stop, which the command
                // loop reports.
                throw new IllegalStateException(e);
            }
            // A camera on the recorder means a video. Its output path gets a frame at time 0, so a
            // MediaMetadataRetriever asked for that file's first frame finds a picture.
            if (getCamera() != null) {
                Bitmap frame = Bitmap.createBitmap(480, 360, Bitmap.Config.ARGB_8888);
                frame.eraseColor(Color.rgb(120, 80, 180));
                ShadowMediaMetadataRetriever.addFrame(getOutputPath(), 0, frame);
            }
        }
    }
}
