package com.zalnolia.bankps_bj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;
import bankserver.BankServer;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The channel jobs as a user runs them: help (J15), contact us (J12), browsing a menu channel (J3)
 * and a server form submitted (J4). The helpers at the bottom are shared with ChannelRulesTest.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class ChannelJobTest {
    BankServer server;
    AppDriver driver;

    @Before
    public void start() throws Exception {
        server = AppDriver.startServer();
        driver = new AppDriver();
        driver.startApp();
    }

    @After
    public void stop() {
        server.stop();
    }

    /** J15: the help view fetches m_help.xml and shows its text, one line under the other. */
    @Test
    public void helpShowsTheServersHelpText() throws Exception {
        BaseView.appState.gotoView2(12, (BaseView) driver.current);
        driver.settle(1500, 20000);

        assertTrue(driver.current instanceof LPHelpView);
        String screen = AppDriver.describe(driver.current);
        assertTrue(screen, screen.contains("3. 转账汇款：输入收款账号、户名和金额，确认后即时到账。"));
        assertTrue(screen, screen.contains("客服热线：95580"));
        // eight text lines drawn as eight rows, not on top of each other
        for (LinkTextView text : all(driver.current.getWindow().getDecorView(), LinkTextView.class)) {
            if (text.getText().toString().startsWith("手机银行使用帮助")) {
                assertTrue(textHeight(text) > 6 * text.paint.getTextSize());
            }
        }
    }

    /** J12: bottom tab 3 posts ebank/lxwm (encrypted both ways) and shows the page in a detail view. */
    @Test
    public void contactUsTabShowsTheContactPage() throws Exception {
        tapTab(driver, 2);

        assertTrue(driver.current instanceof BOCDetailView);
        String screen = AppDriver.describe(driver.current);
        assertTrue(screen, screen.contains("联系我们") && screen.contains("95580")
                && screen.contains("总行地址：北京市西城区金融大街3号"));
    }

    /** J3: a menu channel opens its page from app_s/run; a channel: link on it opens the account's list. */
    @Test
    public void menuChannelShowsBalancesAndItsTransactionsLink() throws Exception {
        driver.logIn("zhangsan", "123456");
        openMenu(driver, "账户查询");

        assertTrue(driver.current instanceof BOCDetailView);
        String page = AppDriver.describe(driver.current);
        assertTrue(page, page.contains("20,259.17") && page.contains("50,000.00"));

        AppDriver.tap(driver.find(LinkTextView.class, "活期 6222****1001 交易明细"));
        driver.settle(1500, 20000);
        String list = AppDriver.describe(driver.current);
        assertTrue(list, list.contains("账号：6222000000001001") && list.contains("工资")
                && list.contains("超市消费") && list.contains("-86.50"));
    }

    /** J4: the transfer form, filled and submitted; the server moves the money and the result shows. */
    @Test
    public void transferFormSubmitMovesTheMoney() throws Exception {
        driver.logIn("zhangsan", "123456");
        openMenu(driver, "转账汇款");
        List<EditField> fields = all(driver.current.getWindow().getDecorView(), EditField.class);
        type(fields.get(0), "6222000000002001");
        type(fields.get(1), "李四");
        type(fields.get(2), "100.50");
        AppDriver.typePassword(driver.find(PasswordText.class, null), "123456");
        AppDriver.tap(driver.find(TextButton.class, "确认转账"));
        driver.settle(1500, 20000);

        String result = AppDriver.describe(driver.current);
        assertTrue(result, result.contains("转账成功") && result.contains("20,158.67"));
        assertEquals(2025917 - 10050, server.getBank().findAccount("6222000000001001").balance);
        assertEquals(300000 + 10050, server.getBank().findAccount("6222000000002001").balance);
    }

    // ---- helpers (also used by ChannelRulesTest) ----

    static void type(EditField field, String text) {
        AppDriver.tap(field);
        field.setText(text);
    }

    /** Taps the main menu item with this label (a grid item takes the tap through its GridView). */
    static void openMenu(AppDriver driver, String label) throws Exception {
        GridView grid = driver.find(GridView.class, null);
        for (int i = 0; i < grid.getChildCount(); i++) {
            View item = grid.getChildAt(i);
            if (label.equals(((LabeledImageView) item).getLabel())) {
                press(grid, item.getLeft() + item.getWidth() / 2f, item.getTop() + item.getHeight() / 2f);
                driver.settle(1500, 20000);
                return;
            }
        }
        throw new AssertionError("no menu item " + label);
    }

    /** Taps tab index (0-3) of the bottom bar. */
    static void tapTab(AppDriver driver, int index) throws Exception {
        ViewState bar = driver.find(ViewState.class, null);
        press(bar, bar.getWidth() * (2 * index + 1) / 8f, bar.getHeight() / 2f);
        driver.settle(1500, 20000);
    }

    static void press(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    /** The texts of the dialog on top, joined with " | ", or "" when none is showing. */
    static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) {
            return "";
        }
        StringBuilder out = new StringBuilder();
        for (TextView text : all(dialog.getWindow().getDecorView(), TextView.class)) {
            out.append(text.getText()).append(" | ");
        }
        return out.toString();
    }

    static <T extends View> List<T> all(View view, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(all(((ViewGroup) view).getChildAt(i), type));
            }
        }
        return found;
    }

    /**
     * Height in pixels from the first to the last text baseline the view draws: what it draws into
     * the canvas, so no pixel rendering is needed.
     */
    static int textHeight(View view) {
        List<Float> rows = new ArrayList<>();
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                if (!text.trim().isEmpty()) {
                    rows.add(y);
                }
                super.drawText(text, x, y, paint);
            }
        });
        return rows.isEmpty() ? 0 : (int) (Collections.max(rows) - Collections.min(rows));
    }
}
