package com.zalnolia.bankps_bj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import bankserver.BankServer;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * What the screens show around the jobs: the title bar of detail pages (title, no 登录 button once
 * logged in), form fields sized from the page, and pages opened over a channel list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class ScreenTest {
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

    /** After login: page titles, no 登录 button on the menu or a channel page, fields of usable size. */
    @Test
    public void aFormPageAfterLoginHasItsTitleAndFullSizeFields() throws Exception {
        driver.logIn("zhangsan", "123456");
        ChannelJobTest.openMenu(driver, "账户查询");
        assertTrue(AppDriver.describe(driver.current), AppDriver.describe(driver.current).contains("[title] 账户查询"));
        driver.pressBack();
        assertTrue(driver.current instanceof BOCMainView);
        tapTitleBarRightEnd(driver);
        assertTrue("no 登录 button on the menu", driver.current instanceof BOCMainView);

        ChannelJobTest.openMenu(driver, "转账汇款");
        String page = AppDriver.describe(driver.current);
        assertTrue(page, page.contains("[title] 行内转账"));
        tapTitleBarRightEnd(driver);
        assertTrue("no 登录 button on a channel page", driver.current instanceof BOCDetailView);

        View root = driver.current.getWindow().getDecorView();
        int screen = root.getWidth();
        List<EditField> fields = ChannelJobTest.all(root, EditField.class);
        assertEquals(4, fields.size());
        for (EditField field : fields) {
            assertTrue("text field " + field.getWidth(), field.getWidth() > screen / 2);
        }
        PasswordText password = driver.find(PasswordText.class, null);
        assertTrue("password field " + password.getWidth(), password.getWidth() > screen / 2);
        // the account selector shows the selected account
        SpinnerField account = driver.find(SpinnerField.class, null);
        assertEquals(account.getText().toString(), account.label);
        assertTrue(account.label.startsWith("活期 6222****1001"));
        // the button has the line under the password field to itself
        int[] field = new int[2];
        int[] button = new int[2];
        password.getLocationOnScreen(field);
        driver.find(TextButton.class, "确认转账").getLocationOnScreen(button);
        assertTrue("button at " + button[1] + ", field at " + field[1], button[1] > field[1] + password.getHeight() / 2);
    }

    /** The contact tab and a QR pay page opened over a channel list show their page and title. */
    @Test
    public void pagesOpenedOverAChannelListReplaceTheList() throws Exception {
        server.getBank().addChannel("wdcx", "ewm", "扫码支付");
        driver.logIn("zhangsan", "123456");
        driver.tapMenu("网点查询");
        QrJobTest.waitFor(driver, "扫码支付");
        BOCDetailView list = (BOCDetailView) driver.current;

        ChannelJobTest.tapTab(driver, 2);
        String contact = QrJobTest.waitFor(driver, "95580");
        assertTrue(contact, driver.current == list && contact.contains("[title] 联系我们")
                && contact.contains("总行地址") && !contact.contains("网点列表"));

        driver.pressBack(); // the contact tab is a top-level page: back goes to the menu
        driver.tapMenu("网点查询");
        QrJobTest.waitFor(driver, "扫码支付");
        list = (BOCDetailView) driver.current;
        AppDriver.tap(driver.find(TextButton.class, "扫码支付"));
        driver.settle(500, 10000);
        QrJobTest.scan(driver, server.getBank().orderUrl("A1001"));
        String pay = QrJobTest.waitFor(driver, "确认支付");
        assertTrue(pay, driver.current == list && pay.contains("[title] 扫码支付") && pay.contains("街角便利店"));
    }

    /** Draws the screen (the bar places its buttons when drawn) and taps the right end of the title bar. */
    static void tapTitleBarRightEnd(AppDriver driver) throws InterruptedException {
        View root = driver.current.getWindow().getDecorView();
        root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
        SessionState bar = driver.find(SessionState.class, null);
        ChannelJobTest.press(bar, bar.getWidth() - AppUtils.scaleDimension(12), bar.barHeight / 2f);
        driver.settle(1000, 10000);
    }
}
