package com.ralvovio.monster.launcher;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;


import com.ralvovio.library.PlutoConstant;
import com.ralvovio.monster.page.welcome.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part and no more: the device's screen and fingers, read as typed lines.
 * screen | tap ID [N] | tap "TEXT" | type ID TEXT | back | wait MS | quit
 */
@RunWith(RobolectricTestRunner.class)
public class LauncherSession {

    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private Application app;

    @Test
    public void run() throws Exception {
        String server = System.getProperty("monster.server");
        if (server != null) PlutoConstant.SERVER_ADDRESS = server;
        app = RuntimeEnvironment.getApplication();
        stack.add(Robolectric.buildActivity(SplashActivity.class).setup());
        settle(200);
        System.out.println("ready: screen | tap ID [N] | tap \"TEXT\" | type ID TEXT | back | wait MS | quit");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            line = line.trim();
            if (line.isEmpty()) continue;
            if (line.equals("quit")) break;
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
                View target = line.startsWith("tap \"") ? byText(line.substring(5, line.length() - 1))
                        : byId(w[1], w.length > 2 ? Integer.parseInt(w[2]) : 0);
                while (target != null && !target.isClickable() && target.getParent() instanceof View) {
                    target = (View) target.getParent();
                }
                if (target == null) throw new IllegalArgumentException("no such view");
                target.performClick();
                break;
            case "type":
                View field = byId(w[1], 0);
                if (!(field instanceof EditText)) throw new IllegalArgumentException("not an EditText");
                ((EditText) field).setText(w.length > 2 ? w[2] : "");
                break;
            case "back":
                top().get().onBackPressed();
                break;
            case "wait":
                settle(Long.parseLong(w[1]));
                break;
            default:
                System.out.println("unknown command");
        }
    }

    /** Runs the main looper for ms, starting the activities the app asked for and ending finished ones. */
    private void settle(long ms) {
        long end = System.currentTimeMillis() + ms;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next;
            while ((next = shadowOf(app).getNextStartedActivity()) != null) {
                launch(next);
            }
            for (int i = stack.size() - 1; i >= 0; i--) {
                if (stack.get(i).get().isFinishing()) stack.remove(i).pause().stop().destroy();
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return;
            }
        } while (System.currentTimeMillis() < end);
    }

    @SuppressWarnings("unchecked")
    private void launch(Intent intent) {
        try {
            Class<? extends Activity> type =
                    (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            if (!stack.isEmpty()) top().pause();
            stack.add(Robolectric.buildActivity(type, intent).setup());
        } catch (ReflectiveOperationException | RuntimeException e) {
            System.out.println("could not start " + intent + ": " + e);
        }
    }

    private ActivityController<? extends Activity> top() {
        return stack.get(stack.size() - 1);
    }

    /** Every window on screen (activities, dialogs, popups, bottom sheets), the top one last. */
    @SuppressWarnings("unchecked")
    private List<View> windows() {
        try {
            Class<?> global = Class.forName("android.view.WindowManagerGlobal");
            Object instance = global.getMethod("getInstance").invoke(null);
            Field views = global.getDeclaredField("mViews");
            views.setAccessible(true);
            List<View> shown = new ArrayList<>();
            for (View v : (List<View>) views.get(instance)) if (v.isShown()) shown.add(v);
            return shown;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private void screen() {
        System.out.println("activity: " + top().get().getClass().getName());
        for (View window : windows()) {
            System.out.println("window: " + window.getClass().getSimpleName());
            print(window, "  ");
        }
    }

    private void print(View v, String indent) {
        if (!v.isShown()) return;
        StringBuilder s = new StringBuilder(indent);
        if (v.getId() != View.NO_ID) s.append('#').append(idName(v)).append(' ');
        s.append(v.getClass().getSimpleName());
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            s.append(" \"").append(((TextView) v).getText()).append('"');
        }
        System.out.println(s);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) print(g.getChildAt(i), indent + "  ");
        }
    }

    private String idName(View v) {
        try {
            return v.getResources().getResourceEntryName(v.getId());
        } catch (RuntimeException e) {
            return String.valueOf(v.getId());
        }
    }

    private View byId(String id, int n) {
        List<View> found = new ArrayList<>();
        List<View> windows = windows();
        for (int i = windows.size() - 1; i >= 0; i--) collect(windows.get(i), id, null, found);
        return n < found.size() ? found.get(n) : null;
    }

    private View byText(String text) {
        List<View> found = new ArrayList<>();
        List<View> windows = windows();
        for (int i = windows.size() - 1; i >= 0; i--) collect(windows.get(i), null, text, found);
        return found.isEmpty() ? null : found.get(0);
    }

    private void collect(View v, String id, String text, List<View> found) {
        if (!v.isShown()) return;
        if (id != null && v.getId() != View.NO_ID && id.equals(idName(v))) found.add(v);
        if (text != null && v instanceof TextView && text.contentEquals(((TextView) v).getText())) found.add(v);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), id, text, found);
        }
    }
}
