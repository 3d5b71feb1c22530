package com.zalnolia.bankps_bj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.webkit.WebView;
import bankserver.BankServer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Moving around: the bottom bar's first item (手机银行), the pages the login page links to, a
 * channel opened while the login channel is selected, and the bank's web pay page in the app
 * (its WebView's part played by AppDriver.loadPage).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class NavigationJobTest {
    BankServer server;
    AppDriver driver;

    @Before
    public void startAtLoginPage() throws Exception {
        // as in a new process: logged out, no bottom-bar item selected (statics the tests share)
        ViewState.setSelectedIndex(0);
        ClientConfig.zeroText = "0";
        SessionState.sessionReady = false;
        server = AppDriver.startServer();
        driver = QrJobTest.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void theFirstBarItemTakesALoggedInUserBackToTheMainMenu() throws Exception {
        driver.logIn("zhangsan", "123456");
        assertEquals("1", ClientConfig.zeroText);
        QrJobTest.tapBottomBar(driver, 2);
        assertTrue(AppDriver.describe(driver.current), QrJobTest.waitFor(driver, "张三，您好").contains("联系我们"));

        QrJobTest.tapBottomBar(driver, 0);
        assertTrue(AppDriver.describe(driver.current), driver.current instanceof BOCMainView);
        driver.tapMenu("账户查询");
        assertTrue(QrJobTest.waitFor(driver, "交易明细").contains("6222****1001"));
    }

    /** Logged out (zeroText "0") the same tap logs out to the login view, which shows the history's top page. */
    @Test
    public void loggedOutTheFirstBarItemGoesToTheLoginView() throws Exception {
        assertEquals("0", ClientConfig.zeroText);
        QrJobTest.tapBottomBar(driver, 2);
        QrJobTest.waitFor(driver, "客服热线");
        QrJobTest.tapBottomBar(driver, 0);
        assertTrue(AppDriver.describe(driver.current), driver.current instanceof LPLoginView);
        assertTrue(AppDriver.describe(driver.current).contains("客服热线"));
    }

    /** From the SMS service's channel list, whose history top is the list, not a page entry. */
    @Test
    public void loggedOutTheFirstBarItemLeavesTheSmsServiceForTheLoginPage() throws Exception {
        QrJobTest.tapBottomBar(driver, 1);
        QrJobTest.waitFor(driver, "账户余额查询");
        QrJobTest.tapBottomBar(driver, 0);
        assertTrue(AppDriver.describe(driver.current), driver.current instanceof LPLoginView);
        driver.logIn("lisi", "654321");
    }

    /** From the branch list, whose entries have a phone and an address: the login view binds one whole. */
    @Test
    public void loggedOutTheFirstBarItemShowsABranchOfTheListWhole() throws Exception {
        QrJobTest.tapBottomBar(driver, 2);
        QrJobTest.waitFor(driver, "查找附近网点");
        AppDriver.tap(driver.find(LinkTextView.class, "查找附近网点"));
        QrJobTest.waitFor(driver, "营业时间");
        QrJobTest.tapBottomBar(driver, 0);
        String page = AppDriver.describe(driver.current);
        assertTrue(page, driver.current instanceof LPLoginView && page.contains("营业时间"));
    }

    @Test
    public void aChannelOpenedWhileTheLoginChannelIsSelectedGoesToTheLoginView() throws Exception {
        server.getBank().addChannel("wdcx", "bank_login", "手机银行登录");
        driver.logIn("zhangsan", "123456");
        driver.tapMenu("网点查询");
        QrJobTest.waitFor(driver, "手机银行登录");
        AppDriver.tap(driver.find(TextButton.class, "手机银行登录"));
        QrJobTest.waitFor(driver, "欢迎使用手机银行");
        assertEquals("bank_login", BaseView.appState.favoriteList.getSelectedId());
        QrJobTest.tapBottomBar(driver, 2);
        QrJobTest.tapBottomBar(driver, 0);

        driver.tapMenu("账户查询");
        assertTrue(AppDriver.describe(driver.current), driver.current instanceof LPLoginView);
    }

    @Test
    public void theBanksWebPayPageHandsItsPayLinkToTheApp() throws Exception {
        driver.logIn("zhangsan", "123456");
        // Back on the web page: QrTimeoutTask takes a logged-in user to the main menu
        QrJobTest.tapBottomBar(driver, 3);
        QrJobTest.scan(driver, server.getBaseUrl() + "qr/web?order=A1001");
        driver.pressBack();
        assertTrue(AppDriver.describe(driver.current), driver.current instanceof BOCMainView);

        LPWebViewQRCode web = payOnTheWebPage("A1002", "确认支付");
        assertTrue(web.dialogReady && web.dialog == null && web.isFinishing());
        String pay = AppDriver.describe(driver.current);
        assertTrue(pay, driver.current instanceof BOCDetailView && pay.contains("晨光咖啡馆") && pay.contains("32.00"));
    }

    /**
     * Logged out, paying on the web pay page gets the bank's login reply: the login view it opens
     * has its title bar, so Back there steps back through the pages it showed.
     */
    @Test
    public void theLoginViewTheBankOpensStepsBackThroughItsPages() throws Exception {
        LPLoginView login = reloginAfterPaying();
        PoiRepository history = BaseView.appState.poiRepository;
        assertEquals(2, history.getHistorySize());
        AppDriver.tap(driver.find(ReportTable.class, null));
        QrJobTest.waitFor(driver, "安全提示（1/5）");
        assertEquals(4, history.getHistorySize());

        driver.pressBack();
        assertTrue(AppDriver.describe(login).contains("欢迎使用手机银行"));
        assertEquals(3, history.getHistorySize());
        // three entries: the one below the top is shown and the history keeps only its first page
        driver.pressBack();
        assertTrue(AppDriver.describe(login).contains("欢迎使用手机银行"));
        assertEquals(1, history.getHistorySize());
        assertTrue(driver.current == login && login.titleHolder.indexOfChild(login.titleBar) != -1);
    }

    /** The page that makes the seventh history entry runs ClearAdRunnable: the title bar goes, and Back asks to exit. */
    @Test
    public void theSeventhPageClearsTheLoginViewsTitle() throws Exception {
        LPLoginView login = reloginAfterPaying();
        AppDriver.tap(driver.find(ReportTable.class, null));
        QrJobTest.waitFor(driver, "安全提示（1/5）");
        AppDriver.tap(driver.find(ReportTable.class, null));
        QrJobTest.waitFor(driver, "安全提示（2/5）");
        driver.pressBack();
        assertEquals(5, BaseView.appState.poiRepository.getHistorySize());
        assertEquals(1, login.titleHolder.getChildCount());

        AppDriver.tap(driver.find(ReportTable.class, null));
        QrJobTest.waitFor(driver, "安全提示（2/5）");
        assertEquals(7, BaseView.appState.poiRepository.getHistorySize());
        assertEquals(0, login.titleHolder.getChildCount());
        driver.pressBack();
        assertEquals(login.getString(R.string.LP_EXIT_MSG),
                String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
    }

    /**
     * Logged out, a channel page first (the contact page's branch link: the session is then ready
     * for Back), then the web pay page's 登录并支付: the bank's login reply, then 重新登录.
     */
    private LPLoginView reloginAfterPaying() throws Exception {
        QrJobTest.tapBottomBar(driver, 2);
        AppDriver.tap(driver.find(LinkTextView.class, "查找附近网点"));
        QrJobTest.waitFor(driver, "营业时间");
        driver.pressBack();
        driver.pressBack();
        payOnTheWebPage("A1002", "登录并支付");
        AppDriver.tap(driver.find(TextButton.class, "登录并支付"));
        QrJobTest.waitFor(driver, "会话已超时");
        LPLoginView login = (LPLoginView) driver.current;
        assertTrue(login.titleHolder.indexOfChild(login.titleBar) != -1);
        AppDriver.tap(driver.find(TextButton.class, "重新登录"));
        QrJobTest.waitFor(driver, "欢迎使用手机银行");
        assertTrue(driver.current == login);
        return login;
    }

    /** Scans the bank's web pay link for the order, loads the page and taps its pay link. */
    private LPWebViewQRCode payOnTheWebPage(String order, String button) throws Exception {
        QrJobTest.tapBottomBar(driver, 3);
        QrJobTest.scan(driver, server.getBaseUrl() + "qr/web?order=" + order);
        LPWebViewQRCode web = (LPWebViewQRCode) driver.current;
        WebView view = driver.find(WebView.class, null);
        AppDriver.tapLink(view, AppDriver.loadPage(view), "使用手机银行支付");
        QrJobTest.waitFor(driver, button);
        return web;
    }

    @Test
    public void aWebPayPageOnAHostThatCantBeFoundClosesWithADialog() throws Exception {
        QrJobTest.tapBottomBar(driver, 3);
        QrJobTest.scan(driver, "http://pay.shop.invalid/qr/web?order=A1001");
        LPWebViewQRCode web = (LPWebViewQRCode) driver.current;

        assertNull(AppDriver.loadPage(driver.find(WebView.class, null)));
        assertTrue(web.isFinishing() && web.dialogReady);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("网络或网页加载错误，net::ERR_NAME_NOT_RESOLVED", String.valueOf(shadowOf(dialog).getMessage()));
    }
}
