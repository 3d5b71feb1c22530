package com.zalnolia.bankps_bj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import bankserver.BankServer;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.zalnolia.bankps_bj.zxing.client.android.CaptureActivity;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * J8 QR scan / QR payment: the bottom bar's QR item (or a channel's QR icon) opens the scanner, the
 * camera sees a code made with zxing's encoder, and the bank answers with a pay page, a browser
 * link or an in-app web page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class QrJobTest {
    BankServer server;
    AppDriver driver;

    @Before
    public void startAtLoginPage() throws Exception {
        // a new process has no bottom-bar item selected (the tests share the app's static fields)
        ViewState.setSelectedIndex(0);
        server = AppDriver.startServer();
        driver = start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void scanAShopsCodeOnTheBottomBarAndPayIt() throws Exception {
        driver.logIn("zhangsan", "123456");
        tapBottomBar(driver, 3);
        scan(driver, server.getBank().orderUrl("A1001"));

        String page = waitFor(driver, "确认支付");
        assertTrue(page, driver.current instanceof BOCDetailView);
        assertTrue(page, page.contains("街角便利店") && page.contains("25.80") && page.contains("待支付"));
        AppDriver.typePassword(driver.find(PasswordText.class, null), "123456");
        AppDriver.tap(driver.find(TextButton.class, "确认支付"));
        page = waitFor(driver, "支付成功");
        assertTrue(page, page.contains("支付成功") && page.contains("20,233.37"));
        assertEquals(2025917 - 2580, server.getBank().findAccount("6222000000001001").balance);
    }

    @Test
    public void aShopLinkGoesToTheBrowserAndABankWebPageOpensInTheApp() throws Exception {
        tapBottomBar(driver, 3);
        scan(driver, "https://shop.example.org/item?id=7");
        Intent browser = driver.outsideIntents.get(driver.outsideIntents.size() - 1);
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(Uri.parse("https://shop.example.org/item?id=7"), browser.getData());
        assertTrue(driver.current instanceof LPLoginView);

        // the QR item stays selected after a scan: the user goes by the contact page
        tapBottomBar(driver, 2);
        assertTrue(AppDriver.describe(driver.current), driver.current instanceof BOCDetailView);
        TelephonyManager phone = (TelephonyManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(phone).setDeviceId("860000000000017");
        tapBottomBar(driver, 3);
        String web = server.getBaseUrl() + "qr/web?order=A1002";
        scan(driver, web);

        assertTrue(AppDriver.describe(driver.current), driver.current instanceof LPWebViewQRCode);
        String loaded = shadowOf(driver.find(WebView.class, null)).getLastLoadedUrl();
        assertTrue(loaded, loaded.startsWith(web + "&PLATFORM=Android&BANKPAY=")
                && loaded.endsWith("&TOKEN=860000000000017"));
    }

    @Test
    public void aChannelsQrIconScansAndTheSameDetailViewShowsThePayPage() throws Exception {
        server.getBank().addChannel("wdcx", "ewm", "扫码支付");
        driver.logIn("zhangsan", "123456");
        driver.tapMenu("网点查询");
        waitFor(driver, "扫码支付");
        Activity channels = driver.current;
        AppDriver.tap(driver.find(TextButton.class, "扫码支付"));
        driver.settle(500, 10000);
        scan(driver, server.getBank().orderUrl("A1002"));

        String page = waitFor(driver, "确认支付");
        assertTrue("refreshed in place", driver.current == channels && !channels.isFinishing());
        assertTrue(page, page.contains("晨光咖啡馆") && page.contains("32.00") && page.contains("确认支付"));
    }

    // ---- what the user does, and what the camera sees ----

    /** Launches the app and waits for the bank's login page (the handshake may outlast a quiet splash). */
    static AppDriver start() throws InterruptedException {
        AppDriver driver = new AppDriver();
        driver.launch(LPSplashScreen.class);
        for (long end = System.currentTimeMillis() + 60000;
                !(driver.current instanceof LPLoginView) && System.currentTimeMillis() < end; ) {
            driver.settle(1000, 10000);
        }
        assertTrue(AppDriver.describe(driver.current), driver.current instanceof LPLoginView);
        return driver;
    }

    /** Runs the app until the screen shows this text (pages are built off the main thread), or 30 s. */
    static String waitFor(AppDriver driver, String text) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end
                && !AppDriver.describe(driver.current).contains(text); ) {
            driver.settle(300, 3000);
        }
        return AppDriver.describe(driver.current);
    }

    /** Holds the code in front of the scanner that is on screen, and returns to the screen that asked. */
    static void scan(AppDriver driver, String text) throws Exception {
        CaptureActivity capture = (CaptureActivity) driver.current;
        assertEquals("erweima", capture.getIntent().getStringExtra("style"));
        BaseView caller = AppConfig.rootView;
        Field field = CaptureActivity.class.getDeclaredField("camera");
        field.setAccessible(true);
        Camera camera = (Camera) field.get(capture);
        Camera.Size size = camera.getParameters().getPreviewSize();
        shadowOf(camera).invokePreviewCallback(frame(text, size.width, size.height));
        assertTrue("a code ends the scan", capture.isFinishing());
        shadowOf(caller).receiveResult(capture.getIntent(), shadowOf(capture).getResultCode(),
                shadowOf(capture).getResultIntent());
        driver.current = caller;
        driver.settle(1000, 30000);
    }

    /** An NV21 preview frame: the QR code dark on light in the middle of a grey picture. */
    static byte[] frame(String text, int width, int height) throws Exception {
        int side = Math.min(width, height) * 3 / 4;
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
        byte[] frame = new byte[width * height * 3 / 2];
        Arrays.fill(frame, (byte) 128);
        int left = (width - side) / 2;
        int top = (height - side) / 2;
        for (int y = 0; y < side; y++) {
            for (int x = 0; x < side; x++) {
                frame[(top + y) * width + left + x] = (byte) (code.get(x, y) ? 16 : 235);
            }
        }
        return frame;
    }

    /** A finger on item index (0..3) of the bottom bar. */
    static void tapBottomBar(AppDriver driver, int index) throws InterruptedException {
        ViewState bar = driver.find(ViewState.class, null);
        long now = SystemClock.uptimeMillis();
        float x = bar.getWidth() * (2 * index + 1) / 8f;
        float y = bar.getHeight() / 2f;
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        driver.settle(1000, 30000);
    }
}
