package com.zalnolia.bankps_bj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import bankserver.Bank;
import bankserver.BankServer;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * J6 from the main menu's 彩票投注: the lottery hall and its countdowns, the hand-pick page (ball inputs and the
 * bet list), the table of this period's bets with its add and delete links, and the draw announcement.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class LotteryHallJobTest {
    private BankServer server;
    private Bank bank;
    private final AppDriver driver = new AppDriver();

    @Before
    public void start() throws Exception {
        server = AppDriver.startServer();
        bank = server.getBank();
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void hallCountsDownAndItsCardOpensTheHandPickPage() throws Exception {
        bank.lottery.closing.put("ssq", LocalDateTime.now().withNano(0).plusHours(2).plusSeconds(30));
        LPLotteryCardFlow flow = openHall();
        assertEquals(2, flow.cards.size());
        List<String> countdown = draw(flow.cardView);
        assertEquals("2024001期", countdown.get(0));
        assertTrue(countdown.get(1), countdown.get(1).startsWith("02:00:"));
        draw(flow.nameLabel);
        assertEquals("双色球", flow.nameLabel.getText().toString());

        AppDriver.tap(flow.gallery);  // the card's picture opens its details: the hand-pick page
        driver.settle(1500, 30000);
        assertTrue(AppDriver.describe(driver.current).contains("双色球自选"));
    }

    @Test
    public void handPickedBetsGoOutInTheBetList() throws Exception {
        AppDriver.tap(openHall().gallery);
        driver.settle(1500, 30000);
        List<LotteryBallView> groups = ChannelJobTest.all(driver.current.getWindow().getDecorView(), LotteryBallView.class);
        for (int i = 0; i < 6; i++) {
            tapBall(groups.get(0), i * 5);
        }
        tapBall(groups.get(1), 6);
        assertEquals("01,06,11,16,21,26", groups.get(0).getText2());
        AppDriver.tap(driver.find(TextButton.class, "添加"));
        LotteryBetView list = driver.find(LotteryBetView.class, null);
        assertEquals("01,06,11,16,21,26#07", list.getText2());
        assertEquals("", groups.get(0).getText2());  // the picks are cleared once added

        AppDriver.tap(driver.find(TextButton.class, "机选"));
        String machine = groups.get(0).getText2() + "#" + groups.get(1).getText2();
        Thread.sleep(3100);  // the app's buttons take no second tap within 3 seconds
        AppDriver.tap(driver.find(TextButton.class, "添加"));
        AppDriver.tap(driver.find(TextButton.class, "投注"));
        driver.settle(1500, 30000);

        assertTrue(AppDriver.describe(driver.current).contains("投注成功"));
        assertEquals(2, bank.bets.size());
        assertEquals("01,06,11,16,21,26#07", bankserver.LotteryPages.ball(bank.bets.get(0)));
        assertEquals(machine, bankserver.LotteryPages.ball(bank.bets.get(1)));
    }

    @Test
    public void betListTakesCompletePicksUpToItsLimitAndClears() throws Exception {
        AppDriver.tap(openHall().gallery);
        driver.settle(1500, 30000);
        LotteryBetView list = driver.find(LotteryBetView.class, null);
        TextButton add = driver.find(TextButton.class, "添加");
        TextButton pick = driver.find(TextButton.class, "机选");
        AppDriver.tap(add);
        assertEquals("请检查已选中彩球的数量", LotteryJobTest.alert());
        for (int i = 0; i < 4; i++) {
            AppDriver.tap(pick);
            Thread.sleep(3100);
            AppDriver.tap(add);
        }
        assertEquals("最多只能添加3注", LotteryJobTest.alert());
        assertEquals(3, list.getText2().split("@").length);
        AppDriver.tap(driver.find(TextButton.class, "清空"));
        assertEquals("", list.getText2());
    }

    @Test
    public void betTableAddsAndDeletesThroughItsLinks() throws Exception {
        LPLotteryTable table = openTable();
        assertEquals(1, table.getChildCount());  // no bets yet: the add row alone
        AppDriver.tap(table.getChildAt(0));
        driver.settle(1500, 30000);
        AppDriver.tap(lastRow());
        driver.settle(1500, 30000);
        assertEquals(2, bank.bets.size());
        assertEquals(2_025_917 - 400, bank.findAccount("6222000000001001").balance);

        table = driver.find(LPLotteryTable.class, null);
        assertEquals(bankserver.LotteryPages.ball(bank.bets.get(0)) + "@" + bankserver.LotteryPages.ball(bank.bets.get(1)),
                table.getParamValue());
        Bank.Bet kept = bank.bets.get(1);
        AppDriver.tap(((ViewGroup) table.getChildAt(0)).getChildAt(1));
        driver.settle(1500, 30000);
        assertEquals(List.of(kept), bank.bets);
        assertEquals(2_025_917 - 200, bank.findAccount("6222000000001001").balance);
        assertEquals(bankserver.LotteryPages.ball(kept), driver.find(LPLotteryTable.class, null).getParamValue());
    }

    @Test
    public void deleteOfATableBetGoneFromTheRecordIsRefused() throws Exception {
        AppDriver.tap(openTable().getChildAt(0));
        driver.settle(1500, 30000);
        bank.bets.clear();  // withdrawn meanwhile from another session
        AppDriver.tap(((ViewGroup) driver.find(LPLotteryTable.class, null).getChildAt(0)).getChildAt(1));
        driver.settle(1500, 30000);
        String refusal = LotteryJobTest.alert();
        assertTrue(refusal, refusal.startsWith("本期没有这注投注"));
        assertEquals(2_025_917 - 200, bank.findAccount("6222000000001001").balance);
    }

    @Test
    public void drawAnnouncementShowsTheDrawnNumbers() throws Exception {
        AppDriver.tap(openHall().actionButton);
        driver.settle(1500, 30000);
        AppDriver.tap(driver.find(LinkTextView.class, "开奖"));
        driver.settle(1500, 30000);
        String screen = AppDriver.describe(driver.current);
        List<LPLotteryAnnouncementCell> cells =
                ChannelJobTest.all(driver.current.getWindow().getDecorView(), LPLotteryAnnouncementCell.class);
        assertEquals(2, cells.size());
        List<String> ssq = draw(LotteryJobTest.findIn(cells.get(0), ChartView.class));
        assertTrue(screen, screen.contains("第2024001期开奖号码：" + String.join(" ", ssq.subList(0, 6)) + " + " + ssq.get(6)));
        List<String> digits = draw(LotteryJobTest.findIn(cells.get(1), ChartView.class));
        assertTrue(screen, screen.contains("福彩3D开奖号码：" + String.join(" ", digits)));
        assertTrue(screen, screen.contains("2024001期"));
    }

    @Test
    public void closedGameCountsDownToZeroAndTakesNoBet() throws Exception {
        bank.lottery.closing.put("fc3d", LocalDateTime.now().minusMinutes(1));
        LPLotteryCardFlow flow = openHall();
        // the next card, where a swipe of the gallery stops (its fling never ends on a paused looper)
        flow.gallery.setSelection(flow.gallery.getSelectedItemPosition() + 1);
        assertEquals("00:00:00", draw(flow.cardView).get(1));
        AppDriver.tap(flow.actionButton);
        driver.settle(1500, 30000);
        LPRandomNumberSelect random = driver.find(LPRandomNumberSelect.class, null);
        AppDriver.tap(random.button);
        AppDriver.tap(random.button);
        driver.settle(1500, 30000);
        assertEquals("第2024001期已截止投注", LotteryJobTest.alert());
        assertTrue(bank.bets.isEmpty());
    }

    private LPLotteryCardFlow openHall() throws Exception {
        driver.startApp();
        driver.logIn("zhangsan", "123456");
        driver.tapMenu("彩票投注");
        return driver.find(LPLotteryCardFlow.class, null);
    }

    // the hall's 双色球 card, then the picker page's 本期投注 link
    private LPLotteryTable openTable() throws Exception {
        AppDriver.tap(openHall().actionButton);
        driver.settle(1500, 30000);
        AppDriver.tap(driver.find(LinkTextView.class, "本期投注"));
        driver.settle(1500, 30000);
        return driver.find(LPLotteryTable.class, null);
    }

    private View lastRow() {
        LPLotteryTable table = driver.find(LPLotteryTable.class, null);
        return table.getChildAt(table.getChildCount() - 1);
    }

    /** Draws the view as the screen would and returns the texts it draws, in order. */
    static List<String> draw(View view) {
        List<String> texts = new ArrayList<>();
        view.draw(new Canvas(Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
                Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                texts.add(text);
                super.drawText(text, x, y, paint);
            }
        });
        return texts;
    }

    /** A finger on the ball at index (the view learns where its balls are when it draws them). */
    private static void tapBall(LotteryBallView view, int index) {
        draw(view);
        float x = view.balls[index].bounds.exactCenterX();
        float y = view.balls[index].bounds.exactCenterY();
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));
    }
}
