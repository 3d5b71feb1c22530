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
        open(openHall().gallery);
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
        open(driver.find(TextButton.class, "投注"));

        assertTrue(AppDriver.describe(driver.current).contains("投注成功"));
        assertEquals(2, bank.bets.size());
        assertEquals("01,06,11,16,21,26#07", bankserver.LotteryPages.ball(bank.bets.get(0)));
        assertEquals(machine, bankserver.LotteryPages.ball(bank.bets.get(1)));
    }

    @Test
    public void danTuoPicksLeaveTheOtherGroupAndGoOutAsOneBet() throws Exception {
        open(openHall().gallery);
        open(driver.find(LinkTextView.class, "胆拖自选"));
        List<LotteryBallView> groups = ChannelJobTest.all(driver.current.getWindow().getDecorView(), LotteryBallView.class);
        tapBall(groups.get(0), 0);
        tapBall(groups.get(0), 1);
        for (int i = 1; i < 7; i++) {
            tapBall(groups.get(1), i);  // 02 leaves the 胆 group
        }
        tapBall(groups.get(2), 0);
        AppDriver.tap(driver.find(TextButton.class, "添加"));
        assertEquals("01$02,03,04,05,06,07#01", driver.find(LotteryBetView.class, null).getText2());
        open(driver.find(TextButton.class, "投注"));

        // 胆 01 with five of the six 拖: 6 bets
        assertEquals(6, bank.bets.size());
        for (Bank.Bet bet : bank.bets) {
            assertTrue(bankserver.LotteryPages.ball(bet).startsWith("01,"));
        }
    }

    @Test
    public void betListTakesCompletePicksUpToItsLimitAndClears() throws Exception {
        open(openHall().gallery);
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
        open(table.getChildAt(0));
        open(lastRow());
        assertEquals(2, bank.bets.size());
        assertEquals(2_025_917 - 400, bank.findAccount("6222000000001001").balance);

        table = driver.find(LPLotteryTable.class, null);
        assertEquals(bankserver.LotteryPages.ball(bank.bets.get(0)) + "@" + bankserver.LotteryPages.ball(bank.bets.get(1)),
                table.getParamValue());
        Bank.Bet kept = bank.bets.get(1);
        open(((ViewGroup) table.getChildAt(0)).getChildAt(1));
        assertEquals(List.of(kept), bank.bets);
        assertEquals(2_025_917 - 200, bank.findAccount("6222000000001001").balance);
        assertEquals(bankserver.LotteryPages.ball(kept), driver.find(LPLotteryTable.class, null).getParamValue());
    }

    @Test
    public void deleteOfATableBetGoneFromTheRecordIsRefused() throws Exception {
        open(openTable().getChildAt(0));
        bank.bets.clear();  // withdrawn meanwhile from another session
        open(((ViewGroup) driver.find(LPLotteryTable.class, null).getChildAt(0)).getChildAt(1));
        String refusal = LotteryJobTest.alert();
        assertTrue(refusal, refusal.startsWith("本期没有这注投注"));
        assertEquals(2_025_917 - 200, bank.findAccount("6222000000001001").balance);
    }

    @Test
    public void drawAnnouncementShowsTheDrawnNumbers() throws Exception {
        open(openHall().actionButton);
        open(driver.find(LinkTextView.class, "开奖"));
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
        open(flow.actionButton);
        LPRandomNumberSelect random = driver.find(LPRandomNumberSelect.class, null);
        AppDriver.tap(random.button);
        open(random.button);
        assertEquals("第2024001期已截止投注", LotteryJobTest.alert());
        assertTrue(bank.bets.isEmpty());
    }

    /** A tap that opens a page, then the page as it settles. */
    private void open(View view) throws InterruptedException {
        AppDriver.tap(view);
        driver.settle(1500, 30000);
    }

    private LPLotteryCardFlow openHall() throws Exception {
        driver.startApp();
        driver.logIn("zhangsan", "123456");
        driver.tapMenu("彩票投注");
        return driver.find(LPLotteryCardFlow.class, null);
    }

    // the hall's 双色球 card, then the picker page's 本期投注 link
    private LPLotteryTable openTable() throws Exception {
        open(openHall().actionButton);
        open(driver.find(LinkTextView.class, "本期投注"));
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
