package com.zalnolia.bankps_bj;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;
import bankserver.BankServer;
import java.time.Duration;
import java.util.concurrent.Callable;

/** What the user of BranchJobTest and ContactPickJobTest does: start, log in, tap, wait to see. */
final class BranchSteps {
    BankServer server;
    final AppDriver driver = new AppDriver();

    void startApp() throws Exception {
        server = AppDriver.startServer();
        driver.launch(LPSplashScreen.class);
        until(() -> driver.current instanceof LPLoginView);
    }

    void stop() {
        if (server != null) {
            server.stop();
        }
    }

    /** Logs in as zhangsan, the password typed on the app's own keyboard popup. */
    void logIn() throws Exception {
        startApp();
        until(() -> driver.find(EditField.class, null));
        driver.logIn("zhangsan", "123456");
    }

    /** A finger on the main menu cell with this label, the menu scrolled to its end first. */
    void tapMenu(String label) throws Exception {
        GridView grid = until(() -> driver.find(GridView.class, null).getChildCount() > 0
                ? driver.find(GridView.class, null) : null);
        grid.setSelection(grid.getCount() - 1);
        LabeledImageView cell = until(() -> {
            for (LabeledImageView each : ChannelJobTest.all(grid, LabeledImageView.class)) {
                if (label.equals(each.getLabel()) && each.getWidth() > 0) {
                    return each;
                }
            }
            return null;
        });
        press(grid, (int) (cell.getLeft() + cell.getWidth() / 2f), (int) (cell.getTop() + cell.getHeight() / 2f));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        until(() -> driver.current instanceof BOCDetailView);
    }

    /** The view showing this text, once it is laid out on screen. */
    View shown(String text) throws Exception {
        return until(() -> {
            View view = driver.find(TextView.class, text);
            assertTrue(text + " is laid out", view.isShown() && view.getWidth() > 0 && view.getHeight() > 0);
            return view;
        });
    }

    /** Runs the app until the check gives a value (not null or false), 30 s at most. */
    <T> T until(Callable<T> check) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            try {
                T value = check.call();
                if (value != null && !Boolean.FALSE.equals(value)) {
                    return value;
                }
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("timed out on " + AppDriver.describe(driver.current));
                }
            } catch (AssertionError e) {
                if (System.currentTimeMillis() > end) {
                    throw e;
                }
            }
            driver.settle(100, 1000);
        }
    }

    /** A finger's press and release at (x, y) of the view. */
    void press(View view, int x, int y) throws Exception {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        driver.settle(300, 5000);
    }
}
