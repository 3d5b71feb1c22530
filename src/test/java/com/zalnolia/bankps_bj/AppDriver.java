package com.zalnolia.bankps_bj;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.GridView;
import android.widget.TextView;
import bankserver.BankServer;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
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

    /** The port of the first server this JVM started: AppConfig builds its URLs once. */
    private static int port;

    /**
     * Starts a fresh server stand-in (new keys and data) and points the app at it. AppConfig builds
     * its URLs once per Robolectric sandbox, so every server of this JVM takes the first one's port.
     */
    static synchronized BankServer startServer() throws Exception {
        BankServer server = new BankServer();
        server.start(port);
        port = Integer.parseInt(server.getBaseUrl().replaceAll(".*:(\\d+)/$", "$1"));
        server.pointClientHere();
        return server;
    }

    /** Starts the app from its launcher and runs it to the first page the server sends. */
    void startApp() throws InterruptedException {
        launch(LPSplashScreen.class);
        settle(1500, 60000);
        // as in a new process: a static the sandbox keeps between tests (set only once the app has
        // started, as touching ViewState earlier fixes the screen-size statics at 0)
        ViewState.selectedIndex = 0;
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

    /** The first view of the current screen of the given type whose text is text (any text when null). */
    <T extends View> T find(Class<T> type, String text) {
        T found = find(current.getWindow().getDecorView(), type, text);
        if (found == null) {
            throw new AssertionError("no " + type.getSimpleName() + " \"" + text + "\" on " + describe(current));
        }
        return found;
    }

    private static <T extends View> T find(View view, Class<T> type, String text) {
        if (type.isInstance(view) && (text == null
                || (view instanceof TextView && text.equals(((TextView) view).getText().toString())))) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Logs in on the login page as a user would: the name typed, the password on the app's own keyboard. */
    void logIn(String name, String secret) throws Exception {
        find(EditField.class, null).setText(name);
        typePassword(find(PasswordText.class, null), secret);
        tap(find(TextButton.class, "登录"));
        for (long end = System.currentTimeMillis() + 30000;
                !(current instanceof BOCMainView) && System.currentTimeMillis() < end; ) {
            settle(500, 5000);
        }
        org.junit.Assert.assertTrue(describe(current), current instanceof BOCMainView);
    }

    /** Types on the app's own password keyboard popup. */
    static void typePassword(PasswordText password, String secret) {
        tap(password);
        KeyboardPopup keyboard = password.keyboardPopup;
        for (char c : secret.toCharArray()) {
            String mode = Character.isDigit(c) ? "num" : "abc";
            if (!keyboard.mode.equals(mode)) {
                keyboard.getContentView().findViewById(R.id.button_mode).performClick();
            }
            ArrayList views = new ArrayList();
            BaseView.collectViews(keyboard.getContentView(), views);
            View key = null;
            for (Object view : views) {
                if (view instanceof KeyboardButton && String.valueOf(c).equals(keyboard.labels.get(view))) {
                    key = (View) view;
                }
            }
            key.performClick();
        }
        keyboard.getContentView().findViewById(R.id.key_done).performClick();
    }

    /** A finger on the main menu's grid cell with this label. */
    void tapMenu(String label) throws InterruptedException {
        GridView grid = find(GridView.class, null);
        for (int i = 0; i < grid.getChildCount(); i++) {
            View cell = grid.getChildAt(i);
            if (label.equals(((LabeledImageView) cell).getLabel())) {
                long now = SystemClock.uptimeMillis();
                float x = cell.getLeft() + cell.getWidth() / 2f;
                float y = cell.getTop() + cell.getHeight() / 2f;
                grid.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
                grid.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
                // the grid reports the click after its pressed-state delay
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
                settle(1000, 30000);
                return;
            }
        }
        throw new AssertionError("no menu item " + label);
    }

    /** A finger's press and release at the middle of the view, as the app's own touch handlers read it. */
    static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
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
        screenshot(activity.getWindow().getDecorView(), file);
    }

    /** Draws a window (a screen or a dialog) into a PNG. */
    static void screenshot(View root, File file) throws Exception {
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

    /** The back key, pressed and released. */
    void pressBack() throws InterruptedException {
        current.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        current.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        settle(1500, 20000);
    }

    /**
     * Plays the WebView's part (Robolectric's loads no page): loads the URL it was last given and
     * tells its clients as a WebView does; a host that can't be found fails the load (error -2).
     * Returns the page's HTML, or null when the load failed.
     */
    static String loadPage(WebView web) throws Exception {
        String url = shadowOf(web).getLastLoadedUrl();
        WebViewClient client = shadowOf(web).getWebViewClient();
        client.onPageStarted(web, url, null);
        String page;
        try (InputStream in = new URL(url).openStream()) {
            page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (UnknownHostException e) {
            client.onReceivedError(web, WebViewClient.ERROR_HOST_LOOKUP, "net::ERR_NAME_NOT_RESOLVED", url);
            return null;
        }
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        client.onPageFinished(web, url);
        return page;
    }

    /** A finger on the page's link with this text: the WebView asks its client, then loads the link. */
    static String tapLink(WebView web, String page, String text) throws Exception {
        String href = page.replaceAll("(?s).*<a href=\"([^\"]*)\">" + text + "</a>.*", "$1").replace("&amp;", "&");
        if (!shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, href)) {
            web.loadUrl(href);
        }
        return loadPage(web);
    }
}
