package com.ralvovio.monster.launcher;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.service.notification.StatusBarNotification;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.Toast;

import androidx.test.platform.app.InstrumentationRegistry;

import com.ralvovio.library.PlutoConstant;
import com.ralvovio.monster.page.welcome.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.UnsupportedAudioFileException;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part and no more: the device's screen and fingers, read as typed lines.
 * screen | tap ID [N] [X Y] | tap "TEXT" | press ID [N] | swipe ID [N] up|down|left|right | type ID TEXT | back
 * | wait MS | quit
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h800dp", // a phone's height: the host's 470 dp leaves lists under a tall header off the screen
        shadows = LauncherSession.Relaunch.class)
public class LauncherSession {

    /** Activity.recreate on the device (AppCompat's, when a page sets another night mode): the launcher recreates the
     *  page once the start under way is over, as a phone's relaunch waits its turn. Robolectric's own runs inside that
     *  start, also for a page being cleared away, and waits there for a frame, which comes only with the clock. */
    @Implements(Activity.class)
    public static class Relaunch extends ShadowActivity {
        static final Set<Activity> asked = new HashSet<>();

        @Implementation
        @Override
        protected void recreate() {
            asked.add(realActivity);
        }
    }

    /** An activity on the stack, in a task; a result goes back to the activity that started it. */
    private static class Page {
        final ActivityController<? extends Activity> controller;
        final Intent intent;
        final int requestCode;
        final Activity starter;
        final int task;
        boolean shown = true;

        Page(ActivityController<? extends Activity> controller, Intent intent, int requestCode, Activity starter,
             int task) {
            this.controller = controller;
            this.intent = intent;
            this.requestCode = requestCode;
            this.starter = starter;
            this.task = task;
        }

        Activity get() {
            return controller.get();
        }
    }

    private final List<Page> stack = new ArrayList<>(); // the tasks' pages, a task's together, the front task last
    private int tasks; // the newest task's number; the app starts in task 0
    private Application app;
    private ShadowActivity starts; // any activity's shadow reads the device's list of started activities
    private ShadowActivity.PermissionsRequest asked;
    private Toast toast;
    private long toastUntil;
    private long clock = System.currentTimeMillis();

    @Test
    public void run() throws Exception {
        String server = System.getProperty("monster.server");
        if (server != null) PlutoConstant.SERVER_ADDRESS = server;
        String gallery = System.getProperty("monster.gallery", "");
        app = RuntimeEnvironment.getApplication();
        Gallery.folder = gallery.isEmpty() ? null : new File(gallery);
        Robolectric.setupContentProvider(Gallery.class, "media");
        // touched, as a phone is: no tab strip or pager holds the key focus, which took the first back key
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        ShadowChoreographer.setPaused(true); // frames come with the clock: a running animation doesn't move it on
        ShadowAudioRecord.setSourceProvider(mic -> new ShadowAudioRecord.AudioRecordSource() { // hears silence, in time
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                try {
                    Thread.sleep(size * 1000L / (mic.getSampleRate() * mic.getChannelCount() * 2));
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return size;
            }
        });
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(length(source), 0));
        stack.add(new Page(Robolectric.buildActivity(SplashActivity.class).setup(), null, -1, null, 0));
        starts = shadowOf(top().get());
        settle(200);
        System.out.println("ready: screen | tap ID [N] [X Y] | tap \"TEXT\" | press ID [N]"
                + " | swipe ID [N] up|down|left|right | type ID TEXT | back | wait MS | home | notification N | quit");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            line = line.trim();
            if (line.isEmpty()) continue;
            if (line.equals("quit")) break;
            settle(0); // the device's clock catches up with the time spent waiting for the line
            try {
                command(line);
            } catch (RuntimeException e) {
                System.out.println("error: " + e);
            }
            settle(100);
        }
    }

    private void command(String line) {
        String[] w = line.split("\\s+", 3);
        switch (w[0]) {
            case "screen":
                screen();
                break;
            case "tap":
            case "press": // a long press
                boolean press = w[0].equals("press");
                String[] a = line.split("\\s+");
                boolean quoted = line.startsWith(w[0] + " \"");
                String text = quoted ? line.substring(w[0].length() + 2, line.length() - 1) : null;
                View target = quoted ? byText(text)
                        : byId(a[1], a.length == 3 || a.length == 5 ? Integer.parseInt(a[2]) : 0);
                if (!press && quoted && target != null && !text.contentEquals(((TextView) target).getText())) {
                    // a link inside the text answers a touch through LinkMovementMethod; the host's text layout
                    // places no letter where it is drawn, so the link is clicked as that method clicks it
                    TextView holder = (TextView) target;
                    if (holder.getMovementMethod() instanceof LinkMovementMethod) {
                        link(holder.getText(), text).onClick(holder);
                    }
                    else System.out.println("the text view takes no touches of its links: the tap does nothing");
                    break;
                }
                if (!press && target != null && a.length > 3) { // a point of the view, dp from its top-left
                    float density = target.getResources().getDisplayMetrics().density;
                    int[] at = new int[2];
                    target.getLocationInWindow(at);
                    finger(target.getRootView(), at[0] + Float.parseFloat(a[a.length - 2]) * density,
                            at[1] + Float.parseFloat(a[a.length - 1]) * density, 0, 0, 0);
                    break;
                }
                while (target != null && !(press ? target.isLongClickable() : target.isClickable())
                        && target.getParent() instanceof View && !(target.getParent() instanceof AdapterView)) {
                    target = (View) target.getParent();
                }
                if (target == null) throw new IllegalArgumentException("no such view");
                if (!press && !target.isClickable() && target.getParent() instanceof AdapterView) { // a list row
                    AdapterView<?> list = (AdapterView<?>) target.getParent();
                    int at = list.getPositionForView(target);
                    list.performItemClick(target, at, list.getItemIdAtPosition(at));
                    break;
                }
                if (!target.isEnabled()) System.out.println("disabled: the tap does nothing");
                else if (press) target.performLongClick();
                else target.performClick();
                break;
            case "swipe": // a finger put on the view near the side it leaves drags 3/4 of the window that way, quickly
                String[] s = line.split("\\s+");
                View swiped = byId(s[1], s.length > 3 ? Integer.parseInt(s[2]) : 0);
                Rect r = new Rect();
                if (swiped == null || !swiped.getGlobalVisibleRect(r)) {
                    throw new IllegalArgumentException("no such view");
                }
                String way = s[s.length - 1];
                int sx = way.equals("left") ? -1 : way.equals("right") ? 1 : 0;
                int sy = way.equals("up") ? -1 : way.equals("down") ? 1 : 0;
                if (sx == sy) throw new IllegalArgumentException("up, down, left or right");
                View root = swiped.getRootView();
                float x = r.exactCenterX() - sx * r.width() * 3 / 8f, y = r.exactCenterY() - sy * r.height() * 3 / 8f;
                finger(root, x, y, sx * Math.min(root.getWidth() * 3 / 4f, sx > 0 ? root.getWidth() - 1 - x : x),
                        sy * Math.min(root.getHeight() * 3 / 4f, sy > 0 ? root.getHeight() - 1 - y : y), 15);
                break;
            case "type":
                View field = byId(w[1], 0);
                if (!(field instanceof EditText)) throw new IllegalArgumentException("not an EditText");
                ((EditText) field).setText(w.length > 2 ? w[2] : "");
                break;
            case "back": // the key goes to the top window: a dialog, popup or sheet before the activity
                List<View> windows = windows();
                if (windows.isEmpty()) break;
                View window = windows.get(windows.size() - 1);
                window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                break;
            case "wait":
                settle(Long.parseLong(w[1]));
                break;
            case "home": // the home key: the app goes to the background, its top page pauses and stops
                if (!stack.isEmpty() && top().shown) {
                    top().controller.pause().stop();
                    top().shown = false;
                }
                break;
            case "notification": // taps the Nth notification in the shade, which sends its intent
                StatusBarNotification tapped = notifications().get(Integer.parseInt(w[1]));
                Notification n = tapped.getNotification();
                if ((n.flags & Notification.FLAG_AUTO_CANCEL) != 0) manager().cancel(tapped.getTag(), tapped.getId());
                launch(shadowOf(n.contentIntent).getSavedIntent(), -1);
                break;
            default:
                System.out.println("unknown command");
        }
    }

    /** A finger on the window's root view, through its own touch handling: down at x, y, then moves by dx, dy in
     *  equal steps 16 ms apart (a tap's finger stays down 50 ms), lifted where it stops. */
    private void finger(View root, float x, float y, float dx, float dy, int moves) {
        long down = SystemClock.uptimeMillis();
        touch(root, down, MotionEvent.ACTION_DOWN, x, y);
        for (int i = 1; i <= moves; i++) {
            settle(16);
            touch(root, down, MotionEvent.ACTION_MOVE, x + dx * i / moves, y + dy * i / moves);
        }
        if (moves == 0) settle(50);
        touch(root, down, MotionEvent.ACTION_UP, x + dx, y + dy);
    }

    private static void touch(View root, long down, int action, float x, float y) {
        MotionEvent e = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
        e.setSource(InputDevice.SOURCE_TOUCHSCREEN);
        root.dispatchTouchEvent(e);
        e.recycle();
    }

    /** The link (ClickableSpan) in shown that shows text, or null. */
    private static ClickableSpan link(CharSequence shown, String text) {
        if (!(shown instanceof Spanned)) return null;
        Spanned s = (Spanned) shown;
        for (ClickableSpan span : s.getSpans(0, s.length(), ClickableSpan.class)) {
            CharSequence shows = s.subSequence(s.getSpanStart(span), s.getSpanEnd(span));
            if (text.contentEquals(shows.toString().trim())) return span;
        }
        return null;
    }

    /** Runs the device for ms: the main looper on a clock that follows real time, started and finished activities,
     *  permission prompts and toasts. */
    private void settle(long ms) {
        long end = System.currentTimeMillis() + ms;
        do {
            long now = System.currentTimeMillis();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - clock));
            clock = now;
            for (View window : windows()) drawn(window);
            ShadowActivity.IntentForResult next;
            while ((next = starts.getNextStartedActivityForResult()) != null) launch(next.intent, next.requestCode);
            if (!stack.isEmpty()) answerPermissions(top().get());
            for (Page p : new ArrayList<>(stack)) { // a page that sent its task behind the others
                if (!shadowOf(p.get()).isTaskMovedToBack()) continue;
                ReflectionHelpers.setField(shadowOf(p.get()), "isTaskMovedToBack", false); // it may come back
                move(p.task, null);
            }
            finishPages();
            for (Page p : new ArrayList<>(stack)) if (Relaunch.asked.contains(p.get())) recreate(p);
            Relaunch.asked.clear();
            Toast latest = ShadowToast.getLatestToast();
            if (latest != null && latest != toast) {
                toast = latest;
                toastUntil = now + (latest.getDuration() == Toast.LENGTH_LONG ? 3500 : 2000);
                System.out.println("toast: " + toastText(latest));
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return;
            }
        } while (System.currentTimeMillis() < end);
    }

    /** The device's player plays a clip (a file or an address) as long as it lasts: WAV, AIFF and AU clips, which the
     *  host reads; any other lasts nothing. */
    private static int length(DataSource source) {
        try {
            Field path = DataSource.class.getDeclaredField("dataSource");
            path.setAccessible(true);
            String clip = (String) path.get(source);
            AudioFileFormat f = clip.contains("://") ? AudioSystem.getAudioFileFormat(new URL(clip))
                    : AudioSystem.getAudioFileFormat(new File(clip));
            return (int) (f.getFrameLength() * 1000L / (long) f.getFormat().getFrameRate());
        } catch (ReflectiveOperationException | IOException | UnsupportedAudioFileException e) {
            return 0;
        }
    }

    /** The part of the device's drawing pass that moves views: scrolling is animated as it is drawn (a pager
     *  turning to a page, a list flinging). Nothing is drawn here. */
    private static void drawn(View v) {
        v.computeScroll();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) drawn(((ViewGroup) v).getChildAt(i));
        }
    }

    /** Starts an activity the app asked for on top of the current one, which pauses, then stops once covered; in the
     *  current one's task, a document (documentLaunchMode) in a task of its own. */
    @SuppressWarnings("unchecked")
    private void launch(Intent intent, int requestCode) {
        Page below = stack.isEmpty() ? null : top();
        Activity starter = below == null ? null : below.get();
        if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction())) { // a fragment's prompt
            String[] names = intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
            shadowOf(starter).receiveResult(intent, Activity.RESULT_OK, new Intent()
                    .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                    .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, allow(names)));
            return;
        }
        ComponentName component = intent.resolveActivity(app.getPackageManager());
        ActivityInfo info = intent.resolveActivityInfo(app.getPackageManager(), 0); // null for a library's page we don't declare
        int task = below == null ? 0 : below.task;
        if (info != null && info.documentLaunchMode != ActivityInfo.DOCUMENT_LAUNCH_NONE) { // a task of its own
            for (Page p : stack) {
                if (info.documentLaunchMode == ActivityInfo.DOCUMENT_LAUNCH_INTO_EXISTING
                        && info.name.equals(p.get().getClass().getName())
                        && Objects.equals(p.intent.getData(), intent.getData())) {
                    move(p.task, intent); // the document's task comes to the front with the intent
                    return;
                }
            }
            task = ++tasks;
        }
        boolean clear = (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0;
        for (Page p : new ArrayList<>(stack)) { // a cleared task's pages finish: the covered ones end at once,
            if (!clear || p.task != task) continue; // the shown one once the new page shows
            p.get().finish();
            if (p.shown) continue;
            stack.remove(p);
            end(p);
        }
        try {
            if (component == null) throw new ClassNotFoundException("no activity on this device answers it");
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(component.getClassName());
            if (below != null) below.controller.pause();
            stack.add(new Page(Robolectric.buildActivity(type, intent).setup(), intent, requestCode, starter, task));
            if (below != null) {
                below.controller.stop();
                below.shown = false;
                if (clear && below.task == task) {
                    stack.remove(below);
                    end(below);
                }
            }
        } catch (ReflectiveOperationException | RuntimeException e) {
            System.out.println("could not start " + intent + ": " + e);
            if (below != null && top() == below && !starter.isResumed()) below.controller.resume(); // it stays on top
            if (requestCode >= 0 && starter != null) {
                shadowOf(starter).receiveResult(intent, Activity.RESULT_CANCELED, null);
            }
        }
    }

    /** The device's permission prompt, answered as a user who allows what the manifest asks. */
    private void answerPermissions(Activity activity) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request == null || request == asked) return;
        asked = request;
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                allow(request.requestedPermissions));
    }

    private int[] allow(String[] names) {
        int[] results = new int[names.length];
        StringBuilder said = new StringBuilder("permission prompt:");
        try {
            String[] declared = app.getPackageManager().getPackageInfo(app.getPackageName(),
                    PackageManager.GET_PERMISSIONS).requestedPermissions;
            List<String> manifest = Arrays.asList(declared == null ? new String[0] : declared);
            for (int i = 0; i < names.length; i++) {
                boolean allowed = manifest.contains(names[i]);
                if (allowed) shadowOf(app).grantPermissions(names[i]);
                results[i] = allowed ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
                said.append(' ').append(names[i].substring(names[i].lastIndexOf('.') + 1))
                        .append(allowed ? " allowed" : " denied (not in the manifest)");
            }
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        System.out.println(said);
        return results;
    }

    /** Ends finished activities; the one that comes back on top restarts, gets its results, then resumes. A task
     *  behind (moved to the back) stays there when the front one ends: the app is then in the background. */
    private void finishPages() {
        List<Page> gone = new ArrayList<>();
        for (int i = stack.size() - 1; i >= 0; i--) {
            if (stack.get(i).get().isFinishing()) gone.add(stack.remove(i));
        }
        if (gone.isEmpty()) return;
        Page back = stack.isEmpty() ? null : top();
        boolean returning = back != null && !back.shown && back.task == gone.get(0).task;
        for (Page p : gone) if (p.shown) p.controller.pause();
        if (returning) back.controller.restart();
        for (Page p : gone) {
            boolean alive = false;
            for (Page q : stack) alive |= q.get() == p.starter;
            if (p.requestCode >= 0 && alive) {
                shadowOf(p.starter).receiveResult(p.intent, shadowOf(p.get()).getResultCode(),
                        shadowOf(p.get()).getResultIntent());
            }
        }
        if (returning) {
            back.controller.resume().topActivityResumed(true);
            back.shown = true;
        }
        for (Page p : gone) end(p);
        if (stack.isEmpty()) System.out.println("no activity left: the app has closed");
    }

    /** Stops and destroys a page; the device removes a destroyed activity's windows, also a dialog left showing. */
    private static void end(Page p) {
        if (p.shown) p.controller.stop();
        p.controller.destroy();
        WindowManagerGlobal.getInstance().closeAll(p.get().getActivityToken(), p.toString(), "Activity");
    }

    /** Recreates a page as a phone does on a configuration change: a new activity in its place gets its saved state
     *  and what it retained (view models), and comes back as far as the page was. */
    private void recreate(Page p) {
        boolean shown = p.shown;
        Bundle state = new Bundle();
        ReflectionHelpers.setField(Activity.class, p.get(), "mChangingConfigurations", true); // keeps its view models
        if (shown) p.controller.pause().stop();
        p.shown = false;
        p.controller.saveInstanceState(state);
        Object kept = ReflectionHelpers.callInstanceMethod(Activity.class, p.get(), "retainNonConfigurationInstances");
        end(p);
        ActivityController<? extends Activity> c = Robolectric.buildActivity(p.get().getClass(), p.intent);
        ReflectionHelpers.setField(Activity.class, c.get(), "mLastNonConfigurationInstances", kept);
        c.create(state).start().restoreInstanceState(state).postCreate(state).resume().visible();
        if (shown) c.topActivityResumed(true);
        else c.pause().stop();
        Page q = new Page(c, p.intent, p.requestCode, p.starter, p.task);
        q.shown = shown;
        stack.set(stack.indexOf(p), q);
    }

    /** Puts a task's pages in front of the others' (a document started again: its page gets the intent) or, with no
     *  intent, behind them (the task moved to the back); the page that comes on top restarts and resumes, the one it
     *  covers pauses and stops. */
    private void move(int task, Intent intent) {
        Page covered = top();
        List<Page> pages = new ArrayList<>();
        for (Page p : stack) if (p.task == task) pages.add(p);
        stack.removeAll(pages);
        stack.addAll(intent == null ? 0 : stack.size(), pages);
        Page shown = top();
        if (shown == covered) return;
        if (covered.shown) covered.controller.pause();
        shown.controller.restart();
        if (intent != null) shown.controller.newIntent(intent);
        shown.controller.resume().topActivityResumed(true);
        shown.shown = true;
        if (covered.shown) covered.controller.stop();
        covered.shown = false;
    }

    private NotificationManager manager() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private List<StatusBarNotification> notifications() {
        return Arrays.asList(manager().getActiveNotifications());
    }

    private Page top() {
        return stack.get(stack.size() - 1);
    }

    /** The top activity's windows (the activity, its dialogs, popups, bottom sheets), the top one last. */
    @SuppressWarnings("unchecked")
    private List<View> windows() {
        if (stack.isEmpty()) return new ArrayList<>();
        try {
            Field views = WindowManagerGlobal.class.getDeclaredField("mViews");
            views.setAccessible(true);
            Set<IBinder> below = new HashSet<>(); // tokens of covered activities and of their windows
            for (Page p : stack) if (p != top()) below.add(p.get().getActivityToken());
            List<View> shown = new ArrayList<>();
            for (View v : (List<View>) views.get(WindowManagerGlobal.getInstance())) {
                WindowManager.LayoutParams lp = (WindowManager.LayoutParams) v.getLayoutParams();
                if (below.contains(lp.token)) below.add(v.getWindowToken());
                else if (v.isShown()) shown.add(v);
            }
            shown.sort((a, b) -> Integer.compare(type(a), type(b)));
            return shown;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static int type(View window) {
        return ((WindowManager.LayoutParams) window.getLayoutParams()).type;
    }

    private void screen() {
        String activity = stack.isEmpty() ? "none, the app has closed" : top().get().getClass().getName();
        System.out.println("activity: " + activity + (stack.isEmpty() || top().shown ? "" : " (in the background)"));
        List<StatusBarNotification> shade = notifications();
        for (int i = 0; i < shade.size(); i++) {
            Bundle extras = shade.get(i).getNotification().extras;
            System.out.println("notification " + i + ": " + extras.getCharSequence(Notification.EXTRA_TITLE)
                    + " | " + extras.getCharSequence(Notification.EXTRA_TEXT));
        }
        for (View window : stack.isEmpty() || top().shown ? windows() : new ArrayList<View>()) {
            System.out.println("window: " + window.getClass().getSimpleName());
            print(window, "  ");
        }
        if (toast != null && !shadowOf(toast).isCancelled() && System.currentTimeMillis() < toastUntil) {
            System.out.println("window: Toast");
            if (toast.getView() != null) print(toast.getView(), "  ");
            else System.out.println("  \"" + toastText(toast) + '"');
        }
    }

    /** Visible, and not scrolled off the screen sideways (another page of a pager, a banner's next picture). */
    private static boolean onScreen(View v) {
        if (v.getVisibility() != View.VISIBLE) return false;
        int[] at = new int[2];
        v.getLocationInWindow(at);
        int width = v.getRootView().getWidth();
        return width == 0 || at[0] < width && at[0] + Math.max(v.getWidth(), 1) > 0;
    }

    private void print(View v, String indent) {
        if (!onScreen(v)) return;
        StringBuilder s = new StringBuilder(indent);
        if (v.getId() != View.NO_ID) s.append('#').append(idName(v)).append(' ');
        s.append(v.getClass().getSimpleName());
        if (v instanceof CompoundButton) s.append(((CompoundButton) v).isChecked() ? " [x]" : " [ ]");
        if (!v.isEnabled()) s.append(" (disabled)");
        if (v.isSelected()) s.append(" (selected)");
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            s.append(" \"").append(((TextView) v).getText()).append('"');
        }
        if (v instanceof NumberPicker) { // a wheel draws its value; its text field (left out) shows only for typing
            NumberPicker wheel = (NumberPicker) v;
            String[] values = wheel.getDisplayedValues();
            Object value = values == null ? wheel.getValue() : values[wheel.getValue() - wheel.getMinValue()];
            s.append(" \"").append(value).append('"');
        }
        System.out.println(s);
        if (v instanceof ViewGroup && !(v instanceof NumberPicker)) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) print(g.getChildAt(i), indent + "  ");
        }
    }

    private static String toastText(Toast t) {
        List<String> texts = new ArrayList<>();
        if (t.getView() != null) collect(t.getView(), null, null, null, texts);
        return texts.isEmpty() ? String.valueOf(ShadowToast.getTextOfLatestToast()) : String.join(" ", texts);
    }

    private static String idName(View v) {
        if ((v.getId() & 0xff000000) == 0) return String.valueOf(v.getId()); // generated in code, no resource
        try {
            return v.getResources().getResourceEntryName(v.getId());
        } catch (RuntimeException e) {
            return String.valueOf(v.getId());
        }
    }

    private View byId(String id, int n) {
        List<View> found = new ArrayList<>();
        List<View> windows = windows();
        for (int i = windows.size() - 1; i >= 0; i--) collect(windows.get(i), id, null, found, null);
        return n < found.size() ? found.get(n) : null;
    }

    private View byText(String text) {
        List<View> found = new ArrayList<>();
        List<View> windows = windows();
        for (int i = windows.size() - 1; i >= 0; i--) collect(windows.get(i), null, text, found, null);
        return found.isEmpty() ? null : found.get(0);
    }

    /** Walks the visible views: those with the id or text (or a link showing it) go to found, every text to texts. */
    private static void collect(View v, String id, String text, List<View> found, List<String> texts) {
        if (!onScreen(v)) return;
        CharSequence shows = v instanceof TextView ? ((TextView) v).getText() : null;
        if (id != null && (v.getId() != View.NO_ID ? id.equals(idName(v)) : id.equals(v.getClass().getSimpleName()))) found.add(v);
        if (text != null && shows != null && (text.contentEquals(shows) || link(shows, text) != null)) found.add(v);
        if (texts != null && shows != null && shows.length() > 0) texts.add(shows.toString());
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), id, text, found, texts);
        }
    }
}
