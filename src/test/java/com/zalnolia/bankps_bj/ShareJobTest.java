package com.zalnolia.bankps_bj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.widget.Button;
import android.widget.EditText;
import bankserver.BankServer;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.zalnolia.bankps_bj.weibo.openapi.WBShareActivity;
import com.zalnolia.bankps_bj.wxapi.WXEntryActivity;
import im.yixin.sdk.api.YXAPIFactory;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * J9 Share: a page's share button opens the share screen; each of its buttons goes through the
 * edit dialog (or straight on, for Weibo) to the share app, whose answer comes back as a toast.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class ShareJobTest {
    static final String SHARED = "手机银行客服热线95580，扫码支付、转账、缴费随时办。";
    BankServer server;
    AppDriver driver;
    Activity contactPage;

    @Before
    public void openTheContactPage() throws Exception {
        // a fresh process and phone: no bottom-bar item selected, no Weibo sign-in (both are static)
        ViewState.setSelectedIndex(0);
        WeiboShareSDK.signedInKeys.clear();
        server = AppDriver.startServer();
        driver = QrJobTest.start();
        QrJobTest.tapBottomBar(driver, 2);
        QrJobTest.waitFor(driver, "推荐给好友");
        assertTrue(AppDriver.describe(driver.current), driver.current instanceof BOCDetailView);
        contactPage = driver.current;
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void sharePageTextToAWeChatFriend() throws Exception {
        install("com.tencent.mm");
        Activity share = openShareScreen();
        driver.find(Button.class, "微信好友").performClick();

        AlertDialog edit = ShadowAlertDialog.getLatestAlertDialog();
        EditText text = (EditText) shadowOf(edit).getView();
        assertEquals(SHARED, text.getText().toString());
        edit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        driver.settle(500, 10000);

        assertTrue(share.isFinishing());
        assertTrue(AppDriver.describe(driver.current), driver.current instanceof WXEntryActivity);
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void weiboSignsInOnTheFirstShareAndSharesOnTheNext() throws Exception {
        install("com.sina.weibo");
        openShareScreen();
        driver.find(Button.class, "新浪微博").performClick();
        answerFromWeibo();
        assertEquals("授权成功", ShadowToast.getTextOfLatestToast());
        SharedPreferences kept = RuntimeEnvironment.getApplication()
                .getSharedPreferences("com_weibo_sdk_android", 0);
        assertFalse(kept.getString("access_token", "").isEmpty());
        assertTrue(kept.getLong("expires_in", 0) > System.currentTimeMillis());

        Activity share = openShareScreen();
        driver.find(Button.class, "新浪微博").performClick();
        answerFromWeibo();
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        assertTrue(share.isFinishing() && driver.current.isFinishing());
    }

    @Test
    public void timelinesAndYixinTakeTheEditedText() throws Exception {
        install("com.tencent.mm");
        install("im.yixin");
        openShareScreen();
        driver.find(Button.class, "微信朋友圈").performClick();
        send("周末一起来办卡");
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());

        Activity share = openShareScreen();
        driver.find(Button.class, "易信朋友圈").performClick();
        send("");
        assertFalse("an empty text is not sent", share.isFinishing());
        driver.find(Button.class, "易信朋友圈").performClick();
        send("周末一起来办卡");
        driver.find(Button.class, "易信好友").performClick();
        send("约吗");
        assertTrue(share.isFinishing());
        // Yixin's answers to the app (its receiver takes them without a word to the user)
        List<Intent> answers = new ArrayList<>();
        for (Intent broadcast : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if (YXAPIFactory.ACTION_REFRESH.equals(broadcast.getAction())) {
                answers.add(broadcast);
                assertEquals("sent", 0, broadcast.getIntExtra(YXAPIFactory.EXTRA_RESULT, -1));
            }
        }
        assertEquals(2, answers.size());
    }

    @Test
    public void withoutTheAppsEachButtonSaysSo() throws Exception {
        Activity share = openShareScreen();
        String[][] expected = {
                {"微信好友", "您还没有安装微信客户端，请安装后进行分享!"},
                {"微信朋友圈", "您还没有安装微信客户端，请安装后进行分享!"},
                {"易信好友", "您还没有安装易信客户端，请安装后进行分享!"},
                {"易信朋友圈", "您还没有安装易信客户端，请安装后进行分享!"},
                {"新浪微博", "您还没有下载微博客户端，请下载后再分享！"}};
        for (String[] button : expected) {
            driver.find(Button.class, button[0]).performClick();
            assertEquals(button[0], button[1], ShadowToast.getTextOfLatestToast());
        }
        assertEquals(5, ShadowToast.shownToastCount());
        assertTrue("Weibo's message closes the screen", share.isFinishing());
    }

    // ---- what the user does, and what Android does for the share apps ----

    /** Taps the contact page's share button; the share screen opens with the page's text. */
    private Activity openShareScreen() throws Exception {
        driver.current = contactPage;
        TextButton button = driver.find(TextButton.class, "推荐给好友");
        // the button takes one tap per 3 s (its own timer clears the lock)
        for (long end = System.currentTimeMillis() + 5000; button.clickLocked && System.currentTimeMillis() < end; ) {
            Thread.sleep(50);
        }
        AppDriver.tap(button);
        driver.settle(500, 10000);
        assertTrue(AppDriver.describe(driver.current), driver.current instanceof ShareActivity);
        assertEquals(SHARED, driver.current.getIntent().getStringExtra("content"));
        return driver.current;
    }

    /** Sends the edit dialog with this text. */
    private void send(String text) throws InterruptedException {
        AlertDialog edit = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(edit).getView()).setText(text);
        edit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        driver.settle(300, 10000);
    }

    /** Android hands Weibo's answer (an intent for the action Weibo's SDK names) to the app's activity for it. */
    private void answerFromWeibo() throws InterruptedException {
        driver.settle(300, 10000);
        Intent answer = driver.outsideIntents.remove(driver.outsideIntents.size() - 1);
        ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(answer, 0);
        assertEquals(WBShareActivity.class.getName(), target.activityInfo.name);
        driver.current = Robolectric.buildActivity(WBShareActivity.class, answer).setup().get();
        driver.settle(300, 10000);
    }

    private static void install(String packageName) {
        PackageInfo app = new PackageInfo();
        app.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(app);
    }

}
