package com.zalnolia.bankps_bj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Instrumentation;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import bankserver.BankServer;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipFile;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;

/**
 * Version check and update: the server's update page at start-up (its download links fetch the
 * install package from the server and hand it to the system installer), and the update prompt
 * after a login whose identity names a newer version.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class UpdateJobTest {
    private static final String APK = "application/vnd.android.package-archive";
    private BankServer server;
    private final AppDriver driver = new AppDriver();

    @After
    public void stopServer() {
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void anOldClientDownloadsTheNewVersionFromTheUpdatePage() throws Exception {
        start("2.0", null);
        String page = AppDriver.describe(driver.current);
        assertTrue(page, driver.current instanceof LPLoginView && page.contains("请立即更新到2.0或以上版本"));

        AppDriver.tap(driver.find(LinkTextView.class, "下载新版本"));
        for (long end = System.currentTimeMillis() + 10000; driver.outsideIntents.isEmpty()
                && System.currentTimeMillis() < end; ) {
            driver.settle(100, 1000);
        }

        Intent install = driver.outsideIntents.get(0);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(APK, install.getType());
        File apk = new File(install.getData().getPath());
        assertEquals(driver.current.getCacheDir(), apk.getParentFile());
        assertEquals("2.0", versionIn(apk));
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertEquals(100, progress.getProgress());
        assertEquals("文件下载完成", shadowOf(progress).getMessage().toString());
    }

    @Test
    public void theBackgroundDownloadHandsThePackageOverAndTheUserMayDecline() throws Exception {
        // ApkDownloader ends the process (System.exit) once the installer intent is out: this
        // "installer" takes the intent and throws, which ApkDownloader catches, so it stops there
        BlockingQueue<Intent> installer = new LinkedBlockingQueue<>();
        Instrumentation.ActivityMonitor monitor = new Instrumentation.ActivityMonitor() {
            @Override
            public Instrumentation.ActivityResult onStartActivity(Intent intent) {
                if (APK.equals(intent.getType())) {
                    installer.add(intent);
                    throw new IllegalStateException("the installer takes over here");
                }
                return null;
            }
        };
        ShadowInstrumentation.getInstrumentation().addMonitor(monitor);
        try {
            start("2.0", null);
            try { // the guard holds before the app is let near System.exit
                driver.current.startActivity(new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse("file:///x.apk"), APK));
                throw new AssertionError("installer guard not in place");
            } catch (IllegalStateException expected) {
                installer.clear();
            }

            AppDriver.tap(driver.find(LinkTextView.class, "后台下载新版本"));
            Intent install = installer.poll(10, TimeUnit.SECONDS);
            assertNotNull("no installer intent", install);
            assertEquals(Intent.ACTION_VIEW, install.getAction());
            File apk = new File(install.getData().getPath());
            assertTrue(apk.getName(), apk.getName().startsWith("update") && apk.getName().endsWith(".apk"));
            assertEquals("2.0", versionIn(apk));
            apk.delete();
        } finally {
            ShadowInstrumentation.getInstrumentation().removeMonitor(monitor);
        }

        // 暂不更新: on to the start page
        driver.settle(300, 2000);
        AppDriver.tap(driver.find(TextButton.class, "暂不更新"));
        driver.settle(1000, 30000);
        assertTrue(AppDriver.describe(driver.current), AppDriver.describe(driver.current).contains("手机银行登录"));
    }

    @Test
    public void aLoginOfferingANewerVersionAsksFirst() throws Exception {
        start(null, "2.0");

        // 确 定 opens the bank's download site in the browser and stays
        logIn();
        updatePrompt().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        driver.settle(500, 5000);
        Intent browser = driver.outsideIntents.get(driver.outsideIntents.size() - 1);
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://wap.bank.example", browser.getDataString());
        assertTrue(driver.current instanceof LPLoginView);

        // 忽略 goes on into the bank
        ShadowAlertDialog.reset();
        logIn();
        updatePrompt().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        driver.settle(1000, 30000);
        assertTrue(AppDriver.describe(driver.current), driver.current instanceof BOCMainView);
    }

    private void start(String minimumVersion, String latestVersion) throws Exception {
        server = AppDriver.startServer();
        server.minimumClientVersion = minimumVersion;
        server.latestClientVersion = latestVersion;
        driver.launch(LPSplashScreen.class);
        driver.settle(1500, 60000);
    }

    private static String versionIn(File apk) throws Exception {
        try (ZipFile zip = new ZipFile(apk)) {
            return new String(zip.getInputStream(zip.getEntry("version")).readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static AlertDialog updatePrompt() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull("no update prompt", dialog);
        assertTrue(dialog.isShowing());
        assertTrue(String.valueOf(shadowOf(dialog).getMessage()).contains("请按确定进行更新"));
        return dialog;
    }

    /** Types zhangsan / 123456 (the password on the app's own keyboard) and taps 登录. */
    private void logIn() throws Exception {
        EditField user = driver.find(EditField.class, null);
        user.requestFocus();
        user.setText("zhangsan");
        PasswordText password = driver.find(PasswordText.class, null);
        AppDriver.tap(password);
        KeyboardPopup keyboard = password.keyboardPopup;
        if (!keyboard.mode.equals("num")) {
            keyboard.getContentView().findViewById(R.id.button_mode).performClick();
        }
        ArrayList<Object> keys = new ArrayList<>();
        BaseView.collectViews(keyboard.getContentView(), keys);
        for (char c : "123456".toCharArray()) {
            for (Object key : keys) {
                if (key instanceof KeyboardButton && String.valueOf(c).equals(keyboard.labels.get(key))) {
                    ((KeyboardButton) key).performClick();
                }
            }
        }
        keyboard.getContentView().findViewById(R.id.key_done).performClick();
        TextButton login = driver.find(TextButton.class, "登录");
        for (long end = System.currentTimeMillis() + 5000; login.clickLocked && System.currentTimeMillis() < end; ) {
            Thread.sleep(50);
        }
        AppDriver.tap(login);
        driver.settle(1000, 30000);
    }
}
