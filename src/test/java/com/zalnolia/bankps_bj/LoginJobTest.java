package com.zalnolia.bankps_bj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import bankserver.Bank;
import bankserver.BankServer;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * J2 log in, J17 log out / exit / session timeout, J18 remembered data: run as a user would, from
 * the login page the bank server stand-in sends.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class LoginJobTest {
    private BankServer server;
    private AppDriver driver;

    @Before
    public void startAtLoginPage() throws Exception {
        server = AppDriver.startServer();
        driver = new AppDriver();
        driver.launch(LPSplashScreen.class);
        driver.settle(1000, 60000);
        assertTrue(AppDriver.describe(driver.current), driver.current instanceof LPLoginView);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void logInWithThePasswordKeyboardReachesTheMainMenu() throws Exception {
        EditField user = driver.find(EditField.class, null);
        PasswordText password = driver.find(PasswordText.class, null);
        assertTrue("input fields are laid out", user.getWidth() > 0 && user.getHeight() > 0
                && password.getWidth() > 0 && password.getHeight() > 0);

        logIn("zhangsan", "123456");

        assertTrue(AppDriver.describe(driver.current), driver.current instanceof BOCMainView);
        assertTrue(AppDriver.describe(driver.current).contains("[title] 手机银行"));
        assertTrue(menuLabels().toString(), menuLabels().containsAll(List.of("账户查询", "转账汇款", "网点查询")));
    }

    @Test
    public void wrongPasswordShowsTheServersErrorAndTheNextTryLogsIn() throws Exception {
        logIn("zhangsan", "123465");
        assertTrue(AppDriver.describe(driver.current), driver.current instanceof LPLoginView);
        assertEquals("用户名或密码错误，请重新输入", latestDialogMessage());
        assertEquals("the typed password is cleared", "", driver.find(PasswordText.class, null).getText().toString());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        // a second form post: a new dynamic key and request number, which the server checks
        logIn("zhangsan", "123456");
        assertTrue(AppDriver.describe(driver.current), driver.current instanceof BOCMainView);
    }

    @Test
    public void backOnTheMainMenuLogsOutAndAsksToExit() throws Exception {
        logIn("zhangsan", "123456");
        driver.pressBack();
        assertEquals(driver.current.getString(R.string.LP_EXIT_MSG), latestDialogMessage());
        // not the exit button (it ends the process): stay, and find the bank has logged us out
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        driver.tapMenu("账户查询");
        assertEquals("会话已超时，请重新登录", latestDialogMessage());
    }

    @Test
    public void idleSessionTimesOutToTheLoginPageAndReLoginWorks() throws Exception {
        logIn("zhangsan", "123456");
        driver.tapMenu("账户查询");
        server.loginTimeout = Duration.ZERO;
        AppDriver.tap(driver.find(LinkTextView.class, "活期 6222****1001 交易明细"));
        driver.settle(1000, 30000);
        // the timeout reply is replaced by the app's own session-timeout page
        assertTrue(AppDriver.describe(driver.current), driver.current instanceof LPLoginView);
        driver.find(LinkTextView.class, "会话已超时，请重新登录。");

        AppDriver.tap(driver.find(TextButton.class, "重新登录"));
        driver.settle(1000, 30000);
        assertTrue(AppDriver.describe(driver.current), driver.current instanceof LPLoginView);
        server.loginTimeout = Duration.ofMinutes(10);
        logIn("zhangsan", "123456");
        assertTrue(AppDriver.describe(driver.current), driver.current instanceof BOCMainView);
    }

    @Test
    public void logInRemembersTheCodesAndTheRecentChannel() throws Exception {
        logIn("zhangsan", "123456");
        Bank.User zhang = server.getBank().users.get("zhangsan");
        assertEquals("zhangsan", stored("UserCode_DB"));
        // the activation code and the phone number are kept encrypted
        String activeCode = stored("ACTIVE_CODE");
        String mobileNo = stored("MOBILE_NO");
        assertFalse(activeCode.isEmpty() || activeCode.contains(zhang.activeCode));
        assertFalse(mobileNo.isEmpty() || mobileNo.contains(zhang.mobile));
        driver.tapMenu("网点查询");
        assertEquals("wdcx&wdlb", RuntimeEnvironment.getApplication()
                .getSharedPreferences("LP_CHANNEL_HISTORY", 0).getString("网点列表&0", null));

        // the next start reads the codes back
        driver.launch(LPSplashScreen.class);
        driver.settle(1000, 60000);
        ClientConfig session = BaseView.appState.session;
        assertEquals(zhang.activeCode, session.activeCode);
        assertEquals(zhang.mobile, session.mobileNo);
        assertEquals("zhangsan", session.userCode);
    }

    /**
     * The recent channels, as the next start reads them: a full store drops its oldest, a channel
     * held moves to the newest place, and more than five left by an earlier version are cut to five.
     */
    @Test
    public void recentChannelsKeepTheNewestFiveAcrossStarts() throws Exception {
        assertEquals("乙&0 丙&1 丁&2 戊&3 网点列表&4", openBranchesAfter("甲&0", "乙&1", "丙&2", "丁&3", "戊&4"));
        assertEquals("乙&0 丙&1 丁&2 戊&3 网点列表&4",
                openBranchesAfter("甲&0", "乙&1", "网点列表&2", "丙&3", "丁&4", "戊&5"));
    }

    /** With the recent channels given, a new start, log in, 网点查询: the channels kept in order. */
    private String openBranchesAfter(String... recent) throws Exception {
        SharedPreferences.Editor editor = RuntimeEnvironment.getApplication()
                .getSharedPreferences("LP_CHANNEL_HISTORY", 0).edit().clear();
        for (String key : recent) {
            editor.putString(key, "wdcx&wdlb");
        }
        editor.commit();
        driver.launch(LPSplashScreen.class);
        driver.settle(1000, 60000);
        logIn("zhangsan", "123456");
        driver.tapMenu("网点查询");
        TreeMap<Integer, String> kept = new TreeMap<>();
        for (String key : RuntimeEnvironment.getApplication().getSharedPreferences("LP_CHANNEL_HISTORY", 0).getAll().keySet()) {
            kept.merge(Integer.parseInt(key.substring(key.indexOf('&') + 1)), key, (a, b) -> a + " " + b);
        }
        return String.join(" ", kept.values());
    }

    private static String stored(String store) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(store, 0).getString(store, "");
    }

    // ---- what the user does ----

    /** Types the user name, the password on the app's own keyboard popup, and taps 登录. */
    private void logIn(String name, String secret) throws Exception {
        EditField user = driver.find(EditField.class, null);
        AppDriver.tap(user);
        user.setText(name);
        PasswordText password = driver.find(PasswordText.class, null);
        AppDriver.tap(password);
        KeyboardPopup keyboard = password.keyboardPopup;
        assertTrue("the password keyboard pops up", keyboard.isShowing());
        for (char c : secret.toCharArray()) {
            String mode = Character.isDigit(c) ? "num" : "abc";
            if (!keyboard.mode.equals(mode)) {
                AppDriver.tap(keyboard.getContentView().findViewById(R.id.button_mode));
            }
            AppDriver.tap(key(keyboard, String.valueOf(c)));
        }
        assertEquals("*".repeat(secret.length()), password.getText().toString());
        AppDriver.tap(keyboard.getContentView().findViewById(R.id.key_done));
        TextButton login = driver.find(TextButton.class, "登录");
        // the button takes one tap per 3 s (its own timer clears the lock)
        for (long end = System.currentTimeMillis() + 5000; login.clickLocked && System.currentTimeMillis() < end; ) {
            Thread.sleep(50);
        }
        AppDriver.tap(login);
        driver.settle(1000, 30000);
    }

    private static String latestDialogMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull("a dialog", dialog);
        return String.valueOf(shadowOf(dialog).getMessage());
    }

    private static KeyboardButton key(KeyboardPopup keyboard, String label) {
        ArrayList views = new ArrayList();
        BaseView.collectViews(keyboard.getContentView(), views);
        for (Object view : views) {
            if (view instanceof KeyboardButton && label.equals(keyboard.labels.get(view))) {
                return (KeyboardButton) view;
            }
        }
        throw new AssertionError("no key " + label + " in mode " + keyboard.mode);
    }

    private List<String> menuLabels() {
        GridView grid = driver.find(GridView.class, null);
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            labels.add(((LabeledImageView) grid.getChildAt(i)).getLabel());
        }
        return labels;
    }
}
