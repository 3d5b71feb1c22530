package com.zalnolia.bankps_bj;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ScrollView;
import bankserver.BankServer;
import java.io.File;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.config.ConfigurationRegistry;

/**
 * The start: runs the bank server stand-in on 127.0.0.1, points the app at it and launches the
 * launcher activity under Robolectric, then starts the app a second time, which resumes the saved
 * session, and goes through the app's screens as a user would; it prints what each screen shows and
 * writes screenshots to target/screenshots/. No Test suffix, so `mvn test` leaves it out; run it
 * with `mvn -q test -Dtest=RunApp`. The pom's profile runapp-native sets native graphics (real
 * screenshots) where Robolectric has them (Linux x86_64); elsewhere the start runs under legacy
 * graphics and prints the screens without screenshots.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class RunApp {
    final AppDriver driver = new AppDriver();
    final File dir = new File("target/screenshots");

    @Test
    public void start() throws Exception {
        BankServer server = AppDriver.startServer();
        try {
            driver.launch(LPSplashScreen.class);
            show("01-splash");
            driver.settle(1500, 60000);
            show("02-login");
            // a second start resumes the session the first one saved (cer_, rns2): one user/handshake
            driver.launch(LPSplashScreen.class);
            driver.settle(1500, 60000);
            show("03-second-start");
            System.out.println("[requests] user/hello " + server.requestCount("user/hello") + ", user/exchange "
                    + server.requestCount("user/exchange") + ", user/handshake " + server.requestCount("user/handshake"));
            ChannelJobTest.tapTab(driver, 2);
            show("04-contact-us");
            BaseView.appState.gotoView2(12, (BaseView) driver.current);
            driver.settle(1500, 20000);
            show("05-help");

            driver.startApp();
            driver.logIn("lisi", "654321");
            show("06-main-menu");
            ChannelJobTest.openMenu(driver, "账户查询");
            show("07-accounts");
            driver.pressBack();
            ChannelJobTest.openMenu(driver, "转账汇款");
            show("08-transfer-form");
            List<EditField> fields = ChannelJobTest.all(driver.current.getWindow().getDecorView(), EditField.class);
            ChannelJobTest.type(fields.get(0), "6222000000001001");
            ChannelJobTest.type(fields.get(1), "张三");
            ChannelJobTest.type(fields.get(2), "100.00");
            AppDriver.typePassword(driver.find(PasswordText.class, null), "654321");
            AppDriver.tap(driver.find(TextButton.class, "确认转账"));
            driver.settle(1500, 20000);
            show("09-transfer-result");

            LotteryJobTest.loginAndOpen(driver, "caipiao");
            show("10-double-ball");
            scrollDown();
            show("10-double-ball-below");
            LotteryJobTest.loginAndOpen(driver, "dypw");
            show("11-cinema");
            scrollDown();
            show("11-cinema-below");
            LotteryJobTest.loginAndOpen(driver, "wdcx");
            show("12-branch");
            AppDriver.tap(driver.find(TextButton.class, driver.current.getString(R.string.Change_net)));
            driver.settle(1500, 20000);
            // the map loads the tiles it draws: draw it, as a screen does, while they come in
            View map = driver.current.getWindow().getDecorView();
            for (int i = 0; i < 8; i++) {
                map.draw(new Canvas(Bitmap.createBitmap(map.getWidth(), map.getHeight(), Bitmap.Config.ARGB_8888)));
                driver.settle(300, 2000);
            }
            show("13-branch-map");

            // the login page's linked row opens the promotions on the login view
            driver.launch(LPSplashScreen.class);
            driver.settle(1500, 60000);
            List<ReportTable> loginRows = ChannelJobTest.all(driver.current.getWindow().getDecorView(), ReportTable.class);
            AppDriver.tap(loginRows.get(loginRows.size() - 1));  // the promotions' row, under the login form
            driver.settle(1500, 20000);
            show("14-login-promotions");
            LotteryJobTest.loginAndOpen(driver, "yhhd");
            show("15-promotions");
            LPCoverFlow covers = driver.find(LPCoverFlow.class, null);
            ChannelJobTest.press(covers, covers.getSelectedView().getLeft() + 20, covers.getSelectedView().getTop() + 20);
            driver.settle(1500, 20000);
            show("16-promotion");
            driver.pressBack();
            LPMenuController subMenu = driver.find(LPMenuController.class, null);
            AppDriver.tap(subMenu.arrowView);
            AppDriver.tap((View) subMenu.entries.get(0));
            driver.settle(1500, 20000);
            show("17-promotion-from-sub-menu");
            NavigationTour.run(this, server);
        } finally {
            server.stop();
        }
    }

    /** A finger moving the page up to its end: the lower part of a page taller than the screen. */
    private void scrollDown() throws Exception {
        ScrollView page = driver.find(ScrollView.class, null);
        page.scrollTo(0, page.getChildAt(0).getHeight());
        driver.settle(300, 2000);
    }

    void show(String name) throws Exception {
        System.out.println("[screen " + name + "] " + AppDriver.describe(driver.current));
        if (ConfigurationRegistry.get(GraphicsMode.Mode.class) == GraphicsMode.Mode.NATIVE) {
            File png = new File(dir, name + ".png");
            AppDriver.screenshot(driver.current, png);
            System.out.println("[screenshot] " + png.getPath());
        }
    }
}
