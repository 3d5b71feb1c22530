package com.zalnolia.bankps_bj;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import bankserver.BankServer;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Drives the app as Android would under Robolectric: starts the activities the app asks for, runs
 * the main looper while the app's worker threads talk to the bank server stand-in, and reads what
 * each screen shows.
 */
final class AppDriver {
    final List<Intent> outsideIntents = new ArrayList<>();
    Activity current;

    /** Starts the server stand-in and points the app at it (before AppConfig is loaded). */
    static BankServer startServer() throws Exception {
        BankServer server = new BankServer();
        server.start(0);
        server.pointClientHere();
        return server;
    }

    Activity launch(Class<? extends Activity> activity) {
        current = Robolectric.buildActivity(activity).setup().get();
        return current;
    }

    /**
     * Runs the main looper, starting each activity the app starts, until the screen has stayed the
     * same for quietMillis or timeoutMillis has passed. Intents for other apps are kept.
     */
    Activity settle(long quietMillis, long timeoutMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        long lastChange = System.currentTimeMillis();
        String lastScreen = null;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null) {
                startActivity(next);
                lastChange = System.currentTimeMillis();
                continue;
            }
            String screen = current == null ? "" : describe(current);
            if (!screen.equals(lastScreen)) {
                lastScreen = screen;
                lastChange = System.currentTimeMillis();
            } else if (System.currentTimeMillis() - lastChange >= quietMillis) {
                break;
            }
            Thread.sleep(25);
        }
        return current;
    }

    @SuppressWarnings("unchecked")
    private void startActivity(Intent intent) {
        String name = intent.getComponent() == null ? null : intent.getComponent().getClassName();
        if (name == null || !name.startsWith("com.zalnolia.bankps_bj")) {
            outsideIntents.add(intent);
            return;
        }
        try {
            current = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(name), intent)
                    .setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** What a screen shows: its title bar and the texts of its views, in order. */
    static String describe(Activity activity) {
        StringBuilder out = new StringBuilder(activity.getClass().getSimpleName());
        collect(activity.getWindow().getDecorView(), out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof SessionState) {
            SessionState bar = (SessionState) view;
            out.append("\n  [title] ").append(bar.title);
            if (bar.subtitle != null && bar.subtitle.length() > 0) {
                out.append(" / ").append(bar.subtitle);
            }
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append("\n  [").append(view.getClass().getSimpleName()).append("] ")
                    .append(((TextView) view).getText().toString().replace('\n', ' '));
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    /** Draws the screen into a PNG (a real picture under GraphicsMode NATIVE). */
    static void screenshot(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        if (root.getWidth() == 0 || root.getHeight() == 0) {
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream png = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
    }
}
