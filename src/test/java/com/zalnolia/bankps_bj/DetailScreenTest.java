package com.zalnolia.bankps_bj;

import static org.junit.Assert.assertTrue;

import bankserver.BankServer;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** What detail pages show: their page text drawn, the 地图 button only with a place, help's own title. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class DetailScreenTest {
    final AppDriver driver = new AppDriver();
    final BankServer server;

    public DetailScreenTest() throws Exception {
        server = AppDriver.startServer();
    }

    @After
    public void stop() {
        server.stop();
    }

    /** Every text of the 账户查询 page has a height and is drawn; the page has no place, so no 地图 button. */
    @Test
    public void accountPageTextsAreDrawnWithoutAMapButton() throws Exception {
        driver.startApp();
        driver.logIn("lisi", "654321");
        ChannelJobTest.openMenu(driver, "账户查询");
        List<LinkTextView> texts = ChannelJobTest.all(driver.current.getWindow().getDecorView(), LinkTextView.class);
        assertTrue(AppDriver.describe(driver.current), texts.size() >= 8);
        for (LinkTextView text : texts) {
            List<String> drawn = LotteryHallJobTest.draw(text);
            assertTrue(text.getText() + ": " + text.getHeight() + " px, drew " + drawn,
                    text.getHeight() > 0 && drawn.contains(text.getText().toString()));
        }
        String page = AppDriver.describe(driver.current);
        assertTrue(page, !page.contains("[TextButton] " + driver.current.getString(R.string.Change_net)));
    }

    /** Help opened from the contact page shows its own title and text, not the contact page's. */
    @Test
    public void helpFromTheContactPageHasItsOwnTitle() throws Exception {
        driver.startApp();
        ChannelJobTest.tapTab(driver, 2);
        BaseView.appState.gotoView2(12, (BaseView) driver.current);
        driver.settle(1500, 20000);
        String help = AppDriver.describe(driver.current);
        assertTrue(help, help.contains("[title] 帮助") && help.contains("客服热线：95580"));
    }
}
