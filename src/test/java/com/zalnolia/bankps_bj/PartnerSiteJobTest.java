package com.zalnolia.bankps_bj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import bankserver.BankServer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * J16 Partner WAP site: a channel whose icon is yqlj opens the partner's site in the app's WebView.
 * The site is outside: the test checks the WebView was asked to load it, nothing is fetched.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class PartnerSiteJobTest {

    @Test
    public void theFriendlyLinksIconOpensThePartnersSite() throws Exception {
        BankServer server = AppDriver.startServer();
        try {
            server.getBank().addChannel("wdcx", "yqlj", "友情链接");
            AppDriver driver = QrJobTest.start();
            driver.logIn("zhangsan", "123456");
            driver.tapMenu("网点查询");
            QrJobTest.waitFor(driver, "友情链接");
            TextButton link = driver.find(TextButton.class, "友情链接");
            assertEquals("yqlj", link.iconName);

            AppDriver.tap(link);
            driver.settle(500, 10000);

            assertTrue(AppDriver.describe(driver.current), driver.current instanceof LPWebView);
            assertEquals(((LPWebView) driver.current).homeUrl, shadowOf(driver.find(WebView.class, null)).getLastLoadedUrl());
        } finally {
            server.stop();
        }
    }
}
