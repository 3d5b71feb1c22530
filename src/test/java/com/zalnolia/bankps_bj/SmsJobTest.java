package com.zalnolia.bankps_bj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import bankserver.BankServer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSmsManager;

/**
 * SMS service: bottom tab 2 lists the channels of the encrypted `messageservice` asset; each opens
 * a bundled form whose 发送 button texts the command in the form action (sms://NUMBER?CODE) with
 * the fields to the bank's SMS service number. No server is needed once the app has started.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class SmsJobTest {
    private static final String[] CHANNELS = {"账户余额查询", "账户明细查询", "我持有的基金", "我持有的国债",
        "信用卡可用额度查询", "信用卡余额查询", "信用卡积分查询", "短信通知号码设置"};

    @Test
    public void sendsABalanceQueryBySmsWithTheServerGone() throws Exception {
        AppDriver driver = openSmsService();
        String list = AppDriver.describe(driver.current);
        for (String channel : CHANNELS) {
            assertTrue(list, list.contains("[TextButton] " + channel));
        }

        open(driver, "账户余额查询");
        field(driver, "zhhsw").setText("1234");
        AppDriver.tap(driver.find(TextButton.class, "发送"));

        ShadowSmsManager.TextSmsParams sms = sms().getLastSentTextMessageParams();
        assertEquals("55501", sms.getDestinationAddress());
        assertEquals("YECX+1234", sms.getText());
        assertEquals("短信发送成功，请及时查收短信。", lastAlert());
    }

    @Test
    public void formsCheckTheirFieldsAndTheSimCardBeforeSending() throws Exception {
        AppDriver driver = openSmsService();
        TelephonyManager phone = (TelephonyManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.TELEPHONY_SERVICE);

        // account forms: no SIM card, then the last four digits of the account
        open(driver, "信用卡积分查询");
        field(driver, "zhhsw").setText("0042");
        shadowOf(phone).setSimState(TelephonyManager.SIM_STATE_ABSENT);
        tapSend(driver);
        assertEquals("该设备未安装SIM卡。", lastAlert());
        shadowOf(phone).setSimState(TelephonyManager.SIM_STATE_READY);
        field(driver, "zhhsw").setText("123");
        tapSend(driver);
        assertEquals("您输入的格式不对，请重新输入。", lastAlert());
        assertNull(sms().getLastSentTextMessageParams());
        field(driver, "zhhsw").setText("0042");
        tapSend(driver);
        assertEquals("JFCX+0042", sms().getLastSentTextMessageParams().getText());

        // back to the list; a form without fields sends its command alone
        back(driver);
        open(driver, "我持有的基金");
        tapSend(driver);
        assertEquals("JJCX", sms().getLastSentTextMessageParams().getText());

        // a form with a select: number (10 digits), choice and amount, in that order
        back(driver);
        open(driver, "短信通知号码设置");
        sms().clearLastSentTextMessageParams();
        field(driver, "JKHM").setText("123456789");
        field(driver, "JE").setText("500");
        tapSend(driver);
        assertEquals("监控号码必须为10位!", lastAlert());
        assertNull(sms().getLastSentTextMessageParams());
        field(driver, "JKHM").setText("0123456789");
        tapSend(driver);
        assertEquals("TZSZ+0123456789+1+500", sms().getLastSentTextMessageParams().getText());
    }

    /** Starts the app, stops the server and taps the second item of the bottom bar. */
    private static AppDriver openSmsService() throws Exception {
        BankServer server = AppDriver.startServer();
        AppDriver driver = new AppDriver();
        try {
            driver.launch(LPSplashScreen.class);
            driver.settle(1500, 60000);
        } finally {
            server.stop();
        }
        ViewState.selectedIndex = 0; // as in a new process: a static, kept by the sandbox between tests
        ViewState bar = ((BaseView) driver.current).statusBar.menuView;
        long now = SystemClock.uptimeMillis();
        float x = bar.getWidth() * 3 / 8f;
        float y = bar.getHeight() / 2f;
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        driver.settle(1000, 30000);
        assertTrue(AppDriver.describe(driver.current), driver.current instanceof BOCDetailView);
        return driver;
    }

    private static void open(AppDriver driver, String channel) throws Exception {
        AppDriver.tap(driver.find(TextButton.class, channel));
        driver.settle(800, 30000);
        driver.find(TextButton.class, "发送");
    }

    /** Taps 发送 once the button takes taps again (it ignores taps for 3 s after each one). */
    private static void tapSend(AppDriver driver) throws InterruptedException {
        TextButton send = driver.find(TextButton.class, "发送");
        for (long end = System.currentTimeMillis() + 5000; send.clickLocked && System.currentTimeMillis() < end; ) {
            Thread.sleep(50);
        }
        AppDriver.tap(send);
    }

    private static void back(AppDriver driver) throws Exception {
        driver.pressBack();
        driver.find(TextButton.class, CHANNELS[0]);
    }

    private static ShadowSmsManager sms() {
        return shadowOf(SmsManager.getDefault());
    }

    private static String lastAlert() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(Looper.getMainLooper()).idle();
        String message = shadowOf(dialog).getMessage().toString();
        dialog.dismiss();
        return message;
    }

    /** The text field of the current page whose input name is name. */
    private static EditField field(AppDriver driver, String name) {
        EditField found = field(driver.current.getWindow().getDecorView(), name);
        if (found == null) {
            throw new AssertionError("no field " + name + " on " + AppDriver.describe(driver.current));
        }
        return found;
    }

    private static EditField field(View view, String name) {
        if (view instanceof EditField && name.equals(((EditField) view).value)) {
            return (EditField) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EditField found = field(((ViewGroup) view).getChildAt(i), name);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
