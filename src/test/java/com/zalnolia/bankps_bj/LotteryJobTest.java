package com.zalnolia.bankps_bj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import bankserver.Bank;
import bankserver.BankServer;
import bankserver.LotteryPages;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** J6: the 双色球 picker of the lottery hall, its selection rules and the bets it sends. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class LotteryJobTest {
    private BankServer server;
    private final AppDriver driver = new AppDriver();

    @Before
    public void start() throws Exception {
        server = AppDriver.startServer();
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void machinePickedBetsArePlacedAndShown() throws Exception {
        loginAndOpen(driver, "caipiao");
        LPRandomNumberSelect random = driver.find(LPRandomNumberSelect.class, null);
        AppDriver.tap(random.button);
        List<String> sets = driver.find(LPShakeView.class, null).getSelectedNumbers();
        assertEquals(5, sets.size());
        assertEquals("确定", random.button.getText().toString());
        AppDriver.tap(random.button);
        driver.settle(1500, 30000);

        String screen = AppDriver.describe(driver.current);
        assertTrue(screen, screen.contains("投注成功"));
        assertTrue(screen, screen.contains(sets.get(0).replace("#", " + ")));
        assertEquals(5, server.getBank().bets.size());
        for (int i = 0; i < 5; i++) {
            assertEquals(sets.get(i), LotteryPages.ball(server.getBank().bets.get(i)));
        }
        assertEquals(2_025_917 - 1_000, server.getBank().findAccount("6222000000001001").balance);
    }

    @Test
    public void multipleBetRulesAndRefusal() throws Exception {
        loginAndOpen(driver, "caipiao");
        AppDriver.tap(driver.find(BallOptionView.class, "复式投注"));
        LPDoubleBall ball = driver.find(LPDoubleBall.class, null);
        assertEquals("选好了", ball.submitButton.getText().toString());
        AppDriver.tap(ball.submitButton);
        assertEquals("请选择红球", alert());

        // at most 20 reds: the 21st is taken back; fewer than 6 keep the panel open
        SelectionPanel reds = open(ball.ballGroup1);
        tapBalls(reds, 0, 21);
        assertEquals("红球至多选择20个", alert());
        assertEquals(20, count(reds));
        tapBalls(reds, 5, 20);
        confirm(reds);
        assertEquals("红球至少选择6个", alert());
        assertTrue(ball.ballGroup1.dialog.isShowing());
        tapBalls(reds, 5, 6);
        confirm(reds);
        assertFalse(reds.container.dialog != null && reds.container.dialog.isShowing());
        assertEquals("[01, 02, 03, 04, 05, 06]", ball.ballGroup1.getSelectedNumbers().toString());

        AppDriver.tap(ball.submitButton);
        assertEquals("请选择蓝球", alert());
        SelectionPanel blues = open(ball.ballGroup2);
        tapBalls(blues, 15, 16);
        confirm(blues);
        // the page marks the 复式 tab isDouble="true": one bet's worth is refused there
        AppDriver.tap(ball.submitButton);
        assertEquals("复式投注至少选择7个红球或2个蓝球", alert());

        // every red with every blue costs more than the account holds: the server's refusal is shown
        tapBalls(reds = open(ball.ballGroup1), 6, 20);
        confirm(reds);
        tapBalls(blues = open(ball.ballGroup2), 0, 15);
        confirm(blues);
        AppDriver.tap(ball.submitButton);
        driver.settle(1500, 30000);
        assertEquals("账户余额不足", alert());
        assertTrue(server.getBank().bets.isEmpty());

        // 7 reds and blue 16: C(7,6) = 7 bets
        tapBalls(reds = open(ball.ballGroup1), 7, 20);
        confirm(reds);
        tapBalls(blues = open(ball.ballGroup2), 0, 15);
        confirm(blues);
        AppDriver.tap(ball.submitButton);
        driver.settle(1500, 30000);
        assertTrue(AppDriver.describe(driver.current).contains("投注成功"));
        assertEquals(7, server.getBank().bets.size());
        assertEquals("01,02,03,04,05,06#16", LotteryPages.ball(server.getBank().bets.get(0)));
        assertEquals("02,03,04,05,06,07#16", LotteryPages.ball(server.getBank().bets.get(6)));
    }

    @Test
    public void danTuoRules() throws Exception {
        loginAndOpen(driver, "caipiao");
        AppDriver.tap(driver.find(BallOptionView.class, "胆拖投注"));
        LPDoubleBall ball = driver.find(LPDoubleBall.class, null);
        SelectionPanel dan = open(ball.ballGroup3);
        tapBalls(dan, 0, 6);
        assertEquals("胆码至多选择5个", alert());
        tapBalls(dan, 2, 5);
        confirm(dan);
        assertEquals("[01, 02]", ball.ballGroup3.getSelectedNumbers().toString());
        AppDriver.tap(ball.submitButton);
        assertEquals("请选择拖码", alert());

        SelectionPanel tuo = open(ball.ballGroup4);
        tapBalls(tuo, 1, 5);
        confirm(tuo);
        AppDriver.tap(ball.submitButton);
        assertEquals("胆码与拖码不能重复", alert());
        tuo = open(ball.ballGroup4);
        tapBalls(tuo, 1, 2);
        confirm(tuo);
        AppDriver.tap(ball.submitButton);
        assertEquals("胆码与拖码合计至少7个", alert());
        tuo = open(ball.ballGroup4);
        tapBalls(tuo, 5, 7);
        confirm(tuo);
        AppDriver.tap(ball.submitButton);
        assertEquals("请选择蓝球", alert());
        SelectionPanel blue = open(ball.ballGroup5);
        tapBalls(blue, 0, 1);
        confirm(blue);
        AppDriver.tap(ball.submitButton);
        driver.settle(1500, 30000);

        // 胆 01 02 with 拖 03-07: every bet holds both 胆, 4 of the 5 拖 fill the rest: 5 bets
        assertTrue(AppDriver.describe(driver.current).contains("投注成功"));
        assertEquals(5, server.getBank().bets.size());
        for (Bank.Bet bet : server.getBank().bets) {
            assertTrue(LotteryPages.ball(bet), LotteryPages.ball(bet).startsWith("01,02,") && LotteryPages.ball(bet).endsWith("#01"));
        }
    }

    @Test
    public void fucai3dPickCountAndDigits() throws Exception {
        loginAndOpen(driver, "caipiao");
        AppDriver.tap(driver.find(LinkTextView.class, "福彩3D"));
        driver.settle(1500, 30000);
        LPRandomNumberSelect random = driver.find(LPRandomNumberSelect.class, null);
        AppDriver.tap(random.panel);
        Dialog list = ShadowDialog.getLatestDialog();
        List<SpinnerItem> counts = new ArrayList<>();
        collect(list.getWindow().getDecorView(), counts);
        AppDriver.tap(counts.get(1));  // the counts run 2..10: 3 sets
        AppDriver.tap(random.button);
        List<String> sets = driver.find(LPShakeView.class, null).getSelectedNumbers();
        assertEquals(3, sets.size());
        // the page sets no lock: the tabs switch, and 组三's button sends the machine-picked sets as the picker builds them
        AppDriver.tap(driver.find(FucaiTypeTab.class, "组三"));
        LPThreeDFucai picker = driver.find(LPThreeDFucai.class, null);
        assertEquals(2, picker.selectedType);
        AppDriver.tap(picker.confirmButton);
        driver.settle(1500, 30000);

        assertTrue(AppDriver.describe(driver.current).contains("投注成功"));
        assertEquals(3, server.getBank().bets.size());
        for (int i = 0; i < 3; i++) {
            Bank.Bet bet = server.getBank().bets.get(i);
            assertEquals(-1, bet.blue);
            assertEquals(sets.get(i), bet.red.get(0) + "," + bet.red.get(1) + "," + bet.red.get(2));
        }
    }

    // ---- helpers (also used by CinemaJobTest) ----

    private static void collect(View view, List<SpinnerItem> items) {
        if (view instanceof SpinnerItem) {
            items.add((SpinnerItem) view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collect(((ViewGroup) view).getChildAt(i), items);
        }
    }

    /** Logs in as zhangsan with the login page and its password keyboard, then taps the menu channel. */
    static void loginAndOpen(AppDriver driver, String channel) throws Exception {
        driver.launch(LPSplashScreen.class);
        driver.settle(1500, 60000);
        driver.logIn("zhangsan", "123456");
        GridView menu = driver.find(GridView.class, null);
        for (int i = 0; i < menu.getChildCount(); i++) {
            View item = menu.getChildAt(i);
            if (channel.equals(((LabeledImageView) item).imageName)) {
                tapAt(menu, item.getLeft() + item.getWidth() / 2f, item.getTop() + item.getHeight() / 2f);
            }
        }
        driver.settle(1500, 30000);
        if (channel.equals("caipiao")) {  // the lottery hall: its first card's button opens 双色球
            AppDriver.tap(driver.find(LPLotteryCardFlow.class, null).actionButton);
            driver.settle(1500, 30000);
        }
    }

    /** A press and release at (x, y) of a list, then the pressed-state time the list waits before it clicks. */
    static void tapAt(View view, float x, float y) {
        long now = android.os.SystemClock.uptimeMillis();
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, 0, x, y, 0));
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, 1, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** The message of the alert on screen, which is then closed; null when none is showing. */
    static String alert() {
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog == null || !dialog.isShowing()) {
            return null;
        }
        dialog.dismiss();
        return String.valueOf(shadowOf(dialog).getMessage());
    }

    private static SelectionPanel open(LPLotteryContainer group) {
        AppDriver.tap(group);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return (SelectionPanel) findIn(dialog.getWindow().getDecorView(), SelectionPanel.class);
    }

    /** Taps the balls at grid positions from (inclusive) to to (exclusive), as a finger on the grid. */
    private static void tapBalls(SelectionPanel panel, int from, int to) {
        GridView grid = (GridView) findIn(panel, GridView.class);
        for (int position = from; position < to; position++) {
            View ball = grid.getChildAt(position - grid.getFirstVisiblePosition());
            tapAt(grid, ball.getLeft() + ball.getWidth() / 2f, ball.getTop() + ball.getHeight() / 2f);
        }
    }

    private static void confirm(SelectionPanel panel) {
        AppDriver.tap(((ViewGroup) panel.getChildAt(0)).getChildAt(2));
    }

    private static int count(SelectionPanel panel) {
        int count = 0;
        for (boolean selected : panel.selected) {
            count += selected ? 1 : 0;
        }
        return count;
    }

    static View findIn(View view, Class<?> type) {
        if (type.isInstance(view)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = findIn(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
