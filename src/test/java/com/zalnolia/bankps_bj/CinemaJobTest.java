package com.zalnolia.bankps_bj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import bankserver.BankServer;
import java.util.LinkedHashMap;
import java.util.Map;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** J7: the seat map of the cinema channel, its seat limit and the booking it sends with the form. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class CinemaJobTest {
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
    public void bookSeatsOnTheSeatMap() throws Exception {
        LotteryJobTest.loginAndOpen(driver, "dypw");
        Map<String, SelectableButton> seats = seats();
        assertEquals(40, seats.size());
        AppDriver.tap(seats.get("B:4"));
        AppDriver.tap(seats.get("B:5"));
        AppDriver.tap(driver.find(TextButton.class, "确认选座"));
        driver.settle(1500, 30000);

        String screen = AppDriver.describe(driver.current);
        assertTrue(screen, screen.contains("购票成功") && screen.contains("B:4 B:5") && screen.contains("80.00"));
        assertEquals(2_025_917 - 8_000, server.getBank().findAccount("6222000000001001").balance);
        // the seats are sold now: the page served again shows them so, and they take no tap
        LotteryJobTest.loginAndOpen(driver, "dypw");
        seats = seats();
        assertEquals(1, seats.get("B:4").state);
        AppDriver.tap(seats.get("B:5"));
        assertEquals(1, seats.get("B:5").state);
        assertEquals(0, seats.get("B:6").state);
    }

    @Test
    public void seatLimitSoldSeatsAndEmptySelection() throws Exception {
        LotteryJobTest.loginAndOpen(driver, "dypw");
        ButtonPanel panel = driver.find(ButtonPanel.class, null);
        AppDriver.tap(driver.find(TextButton.class, "确认选座"));
        driver.settle(500, 10000);
        assertEquals("请选择座位", LotteryJobTest.alert());

        Map<String, SelectableButton> seats = seats();
        AppDriver.tap(seats.get("C:4"));
        assertEquals(1, seats.get("C:4").state);
        for (String seat : new String[] {"A:1", "A:2", "A:3", "A:4"}) {
            AppDriver.tap(seats.get(seat));
            assertEquals(2, seats.get(seat).state);
        }
        AppDriver.tap(seats.get("A:5"));
        assertEquals("最多只能选择4个座位", LotteryJobTest.alert());
        assertEquals(0, seats.get("A:5").state);
        // a second tap frees a seat, so another can be taken
        AppDriver.tap(seats.get("A:1"));
        AppDriver.tap(seats.get("A:5"));
        assertEquals(0, seats.get("A:1").state);
        assertEquals(2, seats.get("A:5").state);
        assertEquals(4, panel.selectedButtons.size());
        // the page's clear button frees every chosen seat; sold ones stay sold
        AppDriver.tap(driver.find(TextButton.class, "重新选座"));
        assertEquals(0, panel.selectedButtons.size());
        assertEquals(0, seats.get("A:5").state);
        assertEquals(1, seats.get("C:4").state);
    }

    /** The seats on screen by their number ("A:5"). */
    private Map<String, SelectableButton> seats() {
        Map<String, SelectableButton> seats = new LinkedHashMap<>();
        collect(driver.current.getWindow().getDecorView(), seats);
        return seats;
    }

    private static void collect(View view, Map<String, SelectableButton> seats) {
        if (view instanceof SelectableButton) {
            seats.put(((SelectableButton) view).hint, (SelectableButton) view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collect(((ViewGroup) view).getChildAt(i), seats);
        }
    }
}
