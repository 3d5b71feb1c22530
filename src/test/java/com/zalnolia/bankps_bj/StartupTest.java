package com.zalnolia.bankps_bj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.AlertDialog;
import bankserver.BankServer;
import com.sun.net.httpserver.HttpServer;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/** Start-up: the splash, the secure session with the bank's server, and the checks that guard it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class StartupTest {

    @Test
    public void startsUpThroughTheHandshakeToTheServersLoginPage() throws Exception {
        BankServer server = AppDriver.startServer();
        try {
            AppDriver driver = new AppDriver();
            LPSplashScreen splash = (LPSplashScreen) driver.launch(LPSplashScreen.class);
            assertNotNull(splash.splashImage);
            assertNotNull(BaseView.appState.session);
            assertNotNull(BaseView.appState.taskQueue);

            driver.settle(1500, 60000);

            assertTrue(AppDriver.describe(driver.current), driver.current instanceof LPLoginView);
            assertTrue(AppDriver.describe(driver.current).contains("手机银行登录"));
            driver.find(TextButton.class, "登录");
            assertNotNull(BaseView.appState.session.serverMacKey);
        } finally {
            server.stop();
        }
    }

    @Test
    public void refusesAServerCertificateNotSignedByTheTrustedRoot() throws Exception {
        BankServer other = new BankServer();
        other.start(0);
        String otherRoot = other.getCaCertificateBase64();
        other.stop();
        BankServer server = AppDriver.startServer();
        try {
            System.setProperty(BankServer.ROOT_CERT_PROPERTY, otherRoot);
            AppDriver driver = new AppDriver();
            driver.launch(LPSplashScreen.class);
            driver.settle(1500, 30000);

            assertTrue(driver.current instanceof LPSplashScreen);
            assertNull(BaseView.appState.session.serverMacKey);
            AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
            assertNotNull(error);
            assertTrue(error.isShowing());
        } finally {
            server.stop();
        }
    }

    @Test
    public void takesOnlyRepliesSignedWithTheSessionsServerKey() throws Exception {
        BankServer server = AppDriver.startServer();
        byte[] body = "<div>余额 1,000,000.00</div>".getBytes(StandardCharsets.UTF_8);
        AtomicReference<String> signature = new AtomicReference<>();
        HttpServer forger = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        forger.createContext("/", exchange -> {
            exchange.getResponseHeaders().add("X-Emp-Signature", signature.get());
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        forger.start();
        try {
            AppDriver driver = new AppDriver();
            driver.launch(LPSplashScreen.class);
            driver.settle(1500, 60000);
            assertNotNull(BaseView.appState.session.serverMacKey);

            String url = "http://127.0.0.1:" + forger.getAddress().getPort() + "/app_s/run?";
            signature.set(Base64.encode(Hmac.sign(body, BaseView.appState.session.serverMacKey, "HmacSHA1")));
            assertEquals(new String(body, StandardCharsets.UTF_8),
                    BaseView.appState.connection.request(url, "id=zhye", null, null));

            signature.set(Base64.encode(Hmac.sign(body, BaseView.appState.session.clientMacKey, "HmacSHA1")));
            try {
                BaseView.appState.connection.request(url, "id=zhye", null, null);
                fail("a reply with a wrong signature was taken");
            } catch (java.io.IOException refused) {
                assertEquals("通信异常，请检查您的网络设置及通讯情况!", refused.getMessage());
            }
        } finally {
            forger.stop(0);
            server.stop();
        }
    }
}
