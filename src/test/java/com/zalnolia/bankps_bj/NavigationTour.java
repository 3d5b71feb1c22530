package com.zalnolia.bankps_bj;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.webkit.WebView;
import bankserver.BankServer;
import java.io.File;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.config.ConfigurationRegistry;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The start's walk through moving around, from a new start's login page: the security tips the
 * login page links to and Back there, the bottom bar's first item logged out (also from the SMS
 * service) and logged in, the bank's web pay page in the app (the WebView's part played by
 * AppDriver.loadPage: an unknown host, paying logged out, whose login reply opens a login view that
 * steps Back through its history, the pay link), and a channel opened while the login channel is
 * selected.
 */
final class NavigationTour {
    private NavigationTour() {
    }

    static void run(RunApp start, BankServer server) throws Exception {
        AppDriver driver = start.driver;
        // a new start, as in a new process (the run keeps the login state's static)
        driver.startApp();
        ClientConfig.zeroText = "0";
        for (String page : new String[] {"（1/5）", "（2/5）", "（3/5）"}) {
            AppDriver.tap(driver.find(ReportTable.class, null));
            QrJobTest.waitFor(driver, page);
        }
        start.show("18-nav-01-login-tips");
        driver.pressBack();
        dialog(start, "18-nav-02-back-on-the-login-view", AlertDialog.BUTTON_NEGATIVE);

        QrJobTest.tapBottomBar(driver, 2);
        QrJobTest.tapBottomBar(driver, 0);
        start.show("18-nav-03-first-item-logged-out");
        QrJobTest.tapBottomBar(driver, 1);
        QrJobTest.waitFor(driver, "账户余额查询");
        QrJobTest.tapBottomBar(driver, 0);
        start.show("18-nav-03-first-item-from-the-sms-service");
        QrJobTest.tapBottomBar(driver, 3);
        QrJobTest.scan(driver, "http://pay.shop.invalid/qr/web?order=A1001");
        AppDriver.loadPage(driver.find(WebView.class, null));
        driver.current = AppConfig.rootView;
        driver.settle(500, 5000);
        dialog(start, "18-nav-04-web-page-host-unknown", AlertDialog.BUTTON_NEGATIVE);

        QrJobTest.tapBottomBar(driver, 2);
        AppDriver.tap(driver.find(LinkTextView.class, "查找附近网点"));
        QrJobTest.waitFor(driver, "营业时间");
        driver.pressBack();
        driver.pressBack();

        // logged out, paying on the web pay page: the bank's login reply opens a login view with its title bar
        QrJobTest.tapBottomBar(driver, 3);
        QrJobTest.scan(driver, server.getBaseUrl() + "qr/web?order=A1002");
        WebView web = driver.find(WebView.class, null);
        AppDriver.tapLink(web, AppDriver.loadPage(web), "使用手机银行支付");
        QrJobTest.waitFor(driver, "登录并支付");
        AppDriver.tap(driver.find(TextButton.class, "登录并支付"));
        QrJobTest.waitFor(driver, "会话已超时");
        start.show("18-nav-05-pay-needs-login");
        AppDriver.tap(driver.find(TextButton.class, "重新登录"));
        QrJobTest.waitFor(driver, "欢迎使用手机银行");
        AppDriver.tap(driver.find(ReportTable.class, null));
        QrJobTest.waitFor(driver, "（1/5）");
        driver.pressBack();
        driver.pressBack();
        start.show("18-nav-06-back-keeps-the-first-page");
        for (String page : new String[] {"（1/5）", "（2/5）", "（3/5）"}) {
            AppDriver.tap(driver.find(ReportTable.class, null));
            QrJobTest.waitFor(driver, page);
        }
        start.show("18-nav-07-seventh-page");
        QrJobTest.tapBottomBar(driver, 2);
        driver.pressBack();

        driver.logIn("zhangsan", "123456");
        // the QR item stays selected after a scan
        QrJobTest.tapBottomBar(driver, 0);
        start.show("18-nav-08-first-item-logged-in");
        QrJobTest.tapBottomBar(driver, 3);
        QrJobTest.scan(driver, server.getBaseUrl() + "qr/web?order=A1002");
        web = driver.find(WebView.class, null);
        String page = AppDriver.loadPage(web);
        start.show("18-nav-09-web-pay-page");
        AppDriver.tapLink(web, page, "使用手机银行支付");
        QrJobTest.waitFor(driver, "确认支付");
        start.show("18-nav-10-web-pay-link");
        QrJobTest.tapBottomBar(driver, 0);

        server.getBank().addChannel("wdcx", "bank_login", "手机银行登录");
        driver.tapMenu("网点查询");
        QrJobTest.waitFor(driver, "手机银行登录");
        AppDriver.tap(driver.find(TextButton.class, "手机银行登录"));
        QrJobTest.waitFor(driver, "欢迎使用手机银行");
        QrJobTest.tapBottomBar(driver, 2);
        QrJobTest.tapBottomBar(driver, 0);
        driver.tapMenu("账户查询");
        start.show("18-nav-11-channel-while-bank-login-selected");
    }

    /** Shows the dialog on screen, then presses its button. */
    private static void dialog(RunApp start, String name, int button) throws Exception {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        System.out.println("[dialog " + name + "] " + shadowOf(dialog).getMessage());
        if (ConfigurationRegistry.get(GraphicsMode.Mode.class) == GraphicsMode.Mode.NATIVE) {
            AppDriver.screenshot(dialog.getWindow().getDecorView(), new File(start.dir, name + ".png"));
        }
        dialog.getButton(button).performClick();
    }
}
