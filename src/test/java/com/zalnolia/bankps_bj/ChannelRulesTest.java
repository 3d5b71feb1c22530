package com.zalnolia.bankps_bj;

import static com.zalnolia.bankps_bj.ChannelJobTest.all;
import static com.zalnolia.bankps_bj.ChannelJobTest.dialogText;
import static com.zalnolia.bankps_bj.ChannelJobTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import bankserver.BankServer;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The rules the channel jobs rest on: link schemes, page markup for forms, the app's own form
 * validation, and plain against encrypted replies.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class ChannelRulesTest {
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

    /** tel:// dials through Android; lp:// on a page opened without a channel is a plain POST. */
    @Test
    public void pageLinksOpenByScheme() throws Exception {
        ChannelJobTest.tapTab(driver, 2);

        AppDriver.tap(driver.find(LinkTextView.class, "95580"));
        driver.settle(300, 5000);
        Intent dial = driver.outsideIntents.get(driver.outsideIntents.size() - 1);
        assertEquals(Intent.ACTION_VIEW, dial.getAction());
        assertEquals("tel:95580", dial.getData().toString());

        AppDriver.tap(driver.find(LinkTextView.class, "查找附近网点"));
        driver.settle(1500, 20000);
        String page = AppDriver.describe(driver.current);
        assertTrue(page + dialogText(), page.contains("支行") && page.contains("地址："));
    }

    /** Page markup builds a form: select (last selected wins), multiple select, text inputs, table, submit button. */
    @Test
    public void pageMarkupBuildsTheFormItDescribes() throws Exception {
        BOCDetailView page = openRulesPage();

        assertEquals("丙", driver.find(SpinnerField.class, null).getText().toString());
        assertEquals(4, all(page.getWindow().getDecorView(), EditField.class).size());
        ReportTable table = driver.find(ReportTable.class, null);
        List<LinkTextView> cells = all(table, LinkTextView.class);
        assertEquals("b2", cells.get(3).getText().toString());
        assertTrue(AppDriver.describe(page).contains("提交"));
        // the multiple select, the page's first: a check box an option, the selected one checked
        List<CheckBoxView> boxes = all(page.getWindow().getDecorView(), CheckBoxView.class);
        assertEquals(2, boxes.size());
        assertTrue(boxes.get(0).isChecked());
        assertEquals("邮件", boxes.get(1).getText().toString());
    }

    /** Required, minimum length (minleng) and phone number are checked in the app; nothing is sent. */
    @Test
    public void formValidationRefusesBeforeSending() throws Exception {
        assertEquals("卡号不能为空。", refusal());
        // a typed-in field's type is what focus made it (EditField.onFocusChanged): the general message
        assertEquals("卡号不能小于6位，请重新输入。", refusal("123"));
        // a required field without minleng takes any length
        assertEquals("手机号码输入有误，请重新输入。", refusal("123456", "张", "139"));
        assertEquals("备注不能小于2位，请重新输入。", refusal("123456", "张", "13900000000", "x"));
        assertEquals(2025917, server.getBank().findAccount("6222000000001001").balance);
    }

    /** A refusal comes back as a plain error even from a secure form; its message is shown. */
    @Test
    public void serverRefusalOfASecureFormIsShown() throws Exception {
        driver.logIn("zhangsan", "123456");
        ChannelJobTest.openMenu(driver, "转账汇款");
        List<EditField> fields = all(driver.current.getWindow().getDecorView(), EditField.class);
        type(fields.get(0), "6222000000009999");
        type(fields.get(1), "李四");
        type(fields.get(2), "1");
        AppDriver.typePassword(driver.find(PasswordText.class, null), "123456");
        AppDriver.tap(driver.find(TextButton.class, "确认转账"));
        driver.settle(1500, 20000);

        assertTrue(dialogText(), dialogText().contains("收款账号不存在"));
        assertEquals(2025917, server.getBank().findAccount("6222000000001001").balance);
    }

    // ---- helpers ----

    /** Fills the rules form with the values in order (card, name, phone, memo), submits, returns the message. */
    private String refusal(String... values) throws Exception {
        BOCDetailView page = openRulesPage();
        List<EditField> fields = all(page.getWindow().getDecorView(), EditField.class);
        for (int i = 0; i < values.length; i++) {
            type(fields.get(i), values[i]);
        }
        AppDriver.tap(driver.find(TextButton.class, "提交"));
        driver.settle(300, 5000);
        String text = dialogText();
        ShadowDialog.getLatestDialog().dismiss();
        return text.split(" \\| ")[1];
    }

    /** The contact page's detail view, its content replaced by the rules page as the app parses a page. */
    private BOCDetailView openRulesPage() throws Exception {
        if (!(driver.current instanceof BOCDetailView)) {
            ChannelJobTest.tapTab(driver, 2);
        }
        BOCDetailView page = (BOCDetailView) driver.current;
        page.mainContainer.clearPage();
        String markup = "<div><input type=\"hidden\" name=\"ewp_PageTitle\" value=\"规则页\"/>"
                + "<form name=\"rules\" action=\"" + server.getBaseUrl() + "atompub/form?n=transfer\">"
                + "<p>通知</p><select name=\"notice\" multiple=\"multiple\"><option value=\"sms\" selected=\"selected\">短信</option>"
                + "<option value=\"mail\">邮件</option></select>"
                + "<p>账户</p><select name=\"acct\"><option value=\"1\">甲</option>"
                + "<option value=\"2\" selected=\"selected\">乙</option><option value=\"3\" selected=\"selected\">丙</option></select>"
                + "<p>卡号</p><input type=\"text\" name=\"card\" value=\"\" placeholder=\"卡号\" maxleng=\"6\" minleng=\"6\""
                + " style=\"-wap-input-format:'n';-wap-input-required:'true'\"/>"
                + "<p>户名</p><input type=\"text\" name=\"who\" value=\"\" placeholder=\"户名\" style=\"-wap-input-required:'true'\"/>"
                + "<p>手机</p><input type=\"text\" name=\"tel\" value=\"\" placeholder=\"手机\""
                + " style=\"-wap-input-format:'phone';-wap-input-required:'true'\"/>"
                + "<p>备注</p><input type=\"text\" name=\"memo\" value=\"\" placeholder=\"备注\" maxleng=\"8\" minleng=\"2\""
                + " style=\"-wap-input-required:'true'\"/>"
                + "<table border=\"1\"><tr><td>a1</td><td>b1</td></tr><tr><td>a2</td><td>b2</td></tr></table>"
                + "<input type=\"submit\" name=\"ok\" value=\"提交\"/></form></div>";
        // the parser waits for views it has the UI thread make, so it runs beside the main looper
        Thread parse = new Thread(() -> AppUtils.parsePage(markup, page));
        parse.start();
        long end = System.currentTimeMillis() + 20000;
        while (parse.isAlive() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        driver.settle(300, 5000);
        return page;
    }
}
