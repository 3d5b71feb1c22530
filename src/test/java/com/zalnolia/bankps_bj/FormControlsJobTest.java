package com.zalnolia.bankps_bj;

import static com.zalnolia.bankps_bj.ChannelJobTest.all;
import static com.zalnolia.bankps_bj.ChannelJobTest.dialogText;
import static com.zalnolia.bankps_bj.ChannelJobTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.view.KeyEvent;
import bankserver.Bank;
import java.time.LocalDate;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The bank's forms with the other form controls (J4): the time deposit (radios, a segment group, a
 * check box, a date picked on the calendar, a text area) and the interbank transfer (a select whose
 * popup list a search input filters, a form that must be signed, an SMS code page with a countdown
 * and, after too many wrong codes, a relogin button), a birthday on the date picker dialog and the
 * elevator date input over a quota table;
 * then the rules they rest on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class FormControlsJobTest {
    final BranchSteps user = new BranchSteps();

    @After
    public void stop() {
        user.stop();
        // as in a new process: the profile page's birthday marker stays in the app's saved properties
        AppState.savedProperties.remove("inclu_select://Birthday");
    }

    /** A six-month deposit booked for a later day on the calendar, without renewal, with a memo. */
    @Test
    public void timeDepositSendsTheChosenControls() throws Exception {
        openDeposit();
        type(user.driver.find(EditField.class, null), "1000");
        user.press(user.driver.find(RadioButtonField.class, "六个月"), 5, 5);
        AppDriver.tap(user.driver.find(RadioButtonField.class, "预约存入"));
        LocalDate day = LocalDate.now().plusDays(1).withDayOfMonth(LocalDate.now().plusDays(1).lengthOfMonth());
        tapDay(openCalendar(), day.getDayOfMonth());
        AppDriver.tap(user.driver.find(CheckBoxView.class, "到期自动转存"));
        List<EditField> fields = all(user.driver.current.getWindow().getDecorView(), EditField.class);
        type(fields.get(1), "教育金");
        AppDriver.typePassword(user.driver.find(PasswordText.class, null), "123456");
        AppDriver.tap(user.driver.find(TextButton.class, "确认存入"));
        user.shown("存入成功");

        String result = AppDriver.describe(user.driver.current);
        assertTrue(result, result.contains("六个月") && result.contains("1.25%") && result.contains(day.toString())
                && result.contains(day.plusMonths(6).toString()) && result.contains("教育金"));
        Bank.User zhang = user.server.getBank().users.get("zhangsan");
        Bank.Account deposit = zhang.accounts.get(zhang.accounts.size() - 1);
        assertEquals("定期", deposit.kind);
        assertEquals(100000, deposit.balance);
        assertTrue(result, result.contains("到期自动转存\n  [LinkTextView] 否"));
    }

    /** The radio "今天存入" hides the date field that "预约存入" shows; the check box enables the renewal term. */
    @Test
    public void radioAndCheckBoxRules() throws Exception {
        openDeposit();
        DateTextView date = user.driver.find(DateTextView.class, null);
        assertFalse(date.isShown());
        AppDriver.tap(user.driver.find(RadioButtonField.class, "预约存入"));
        assertTrue(date.isShown());
        AppDriver.tap(user.driver.find(RadioButtonField.class, "今天存入"));
        assertFalse(date.isShown());

        SpinnerField renewTerm = user.driver.find(SpinnerField.class, "一年");
        AppDriver.tap(user.driver.find(CheckBoxView.class, "到期自动转存"));
        assertFalse(renewTerm.isEnabled());
        AppDriver.tap(user.driver.find(CheckBoxView.class, "到期自动转存"));
        assertTrue(renewTerm.isEnabled());
    }

    /** The date field's limit "future": a day of an earlier month is refused, the field keeps its date. */
    @Test
    public void dateFieldRefusesADayBeforeToday() throws Exception {
        openDeposit();
        AppDriver.tap(user.driver.find(RadioButtonField.class, "预约存入"));
        CalendarView calendar = openCalendar();
        user.press(calendar, calendar.leftArrowX, calendar.headerHeight / 2);
        tapDay(calendar, 1);

        assertTrue(dialogText(), dialogText().contains("不能选择当天以前日期"));
        assertEquals(LocalDate.now().plusDays(1).toString(), user.driver.find(DateTextView.class, null).getText2());
    }

    /** The bank is found by the search input, the signed form asks for the SMS code, the code sends it. */
    @Test
    public void interbankTransferWithSearchedBankAndSmsCode() throws Exception {
        openInterbank();
        ScrollItem search = all(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ScrollItem.class).get(0);
        search.inputField.setText("jian");
        List<RadioButtonField> found = all(ShadowDialog.getLatestDialog().getWindow().getDecorView(), RadioButtonField.class);
        assertEquals(1, found.size());
        AppDriver.tap(found.get(0));
        user.shown("中国建设银行");
        fillInterbank("123456");
        user.shown("确认汇款");

        // the countdown as the label paints it: its wrapped lines
        LabelTextView countdown = user.driver.find(LabelTextView.class, null);
        String started = String.join("", countdown.wrappedLines);
        assertTrue(started, started.startsWith("验证码已发送至138****8000，") && started.endsWith("秒后可重新获取"));
        user.until(() -> !String.join("", countdown.wrappedLines).equals(started));
        String shown = String.join("", countdown.wrappedLines);
        int left = Integer.parseInt(shown.replaceAll(".*，(\\d+)秒.*", "$1"));
        assertTrue(shown, left > 0 && left < 60);

        type(user.driver.find(EditField.class, null), user.server.getBank().forms.smsSent.get("13800138000"));
        AppDriver.tap(user.driver.find(TextButton.class, "确认汇款"));
        user.shown("汇款成功");
        // the hidden sign field: the form asked the verify step before it was sent
        assertEquals(1, user.server.requestCount("phone_s/ask_phone"));
        assertEquals("105", user.server.getBank().forms.outgoing.get(0)[0]);
        assertEquals(2025917 - 25000, user.server.getBank().findAccount("6222000000001001").balance);
    }

    /** The verify step of the signed form fails for a user with no bound phone: nothing is sent on. */
    @Test
    public void signedFormStopsWhenTheVerifyStepFails() throws Exception {
        user.startApp();
        user.until(() -> user.driver.find(EditField.class, null));
        user.driver.logIn("lisi", "654321");
        user.tapMenu("跨行汇款");
        List<SpinnerField> selects = all(user.driver.current.getWindow().getDecorView(), SpinnerField.class);
        // from the keyboard: the centre key on the bank select opens its list
        selects.get(1).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        selects.get(1).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER));
        user.until(() -> ShadowDialog.getLatestDialog() instanceof PopupDialog);
        AppDriver.tap(all(ShadowDialog.getLatestDialog().getWindow().getDecorView(), RadioButtonField.class).get(0));
        fillInterbank("654321");

        user.until(() -> dialogText().contains("未绑定手机号码"));
        assertTrue(user.server.getBank().forms.smsSent.isEmpty());
    }

    /**
     * Three wrong SMS codes end the session; the page's ewp_relogin button (TextButton's ReloginCallback)
     * starts a new one with the stand-in and shows its login page.
     */
    @Test
    public void wrongCodesEndInRelogin() throws Exception {
        openInterbank();
        AppDriver.tap(all(ShadowDialog.getLatestDialog().getWindow().getDecorView(), RadioButtonField.class).get(0));
        fillInterbank("123456");
        for (int i = 0; i < 3; i++) {
            user.shown("确认汇款");
            type(user.driver.find(EditField.class, null), "abcdef");
            AppDriver.tap(user.driver.find(TextButton.class, "确认汇款"));
            user.driver.settle(300, 3000);
        }
        int handshakes = user.server.requestCount("user/hello") + user.server.requestCount("user/handshake");
        AppDriver.tap(user.shown("重新登录"));
        user.until(() -> user.driver.current instanceof LPLoginView);
        assertTrue(user.server.requestCount("user/hello") + user.server.requestCount("user/handshake") > handshakes);
        assertTrue(user.server.getBank().forms.outgoing.isEmpty());
    }

    /** The elevator steps the day: each step asks the stand-in for that day's quotas, none before today. */
    @Test
    public void elevatorStepsTheDayOfTheQuotaTable() throws Exception {
        user.logIn();
        user.tapMenu("预约取款");
        user.shown("浦东南路支行");
        String today = AppDriver.describe(user.driver.current);
        AppDriver.tap(user.driver.find(LPElevator.class, null).getChildAt(2));
        user.until(() -> !AppDriver.describe(user.driver.current).equals(today));
        // only the table is replaced: the label kept shows the new day
        String label = String.join(" ", LotteryHallJobTest.draw(user.driver.find(LPElevator.class, null).getChildAt(1)));
        assertTrue(label, label.contains(LocalDate.now().plusDays(1).toString()));
        AppDriver.tap(user.driver.find(LPElevator.class, null).getChildAt(0));
        user.until(() -> AppDriver.describe(user.driver.current).equals(today));
        AppDriver.tap(user.driver.find(LPElevator.class, null).getChildAt(0));

        user.until(() -> dialogText().contains("不能选择当天以前日期"));
        assertEquals(today, AppDriver.describe(user.driver.current));
    }

    /** On the profile, whose birthday row is marked, the date is picked on the date picker dialog and saved. */
    @Test
    public void profileBirthdayPickedOnTheDatePickerDialog() throws Exception {
        user.logIn();
        user.tapMenu("客户资料");
        user.shown("未登记");
        AppDriver.tap(user.driver.find(DateTextView.class, null));
        DatePickerDialog picker = user.until(() -> (DatePickerDialog) ShadowDialog.getLatestDialog());
        picker.updateDate(1990, 4, 20);
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        user.driver.settle(200, 2000);
        assertEquals("1990-05-20", user.driver.find(DateTextView.class, null).getText2());
        AppDriver.tap(user.driver.find(TextButton.class, "保存"));

        user.until(() -> AppDriver.describe(user.driver.current).contains("生日\n  [LinkTextView] 1990-05-20"));
        assertEquals(LocalDate.of(1990, 5, 20), user.server.getBank().forms.birthdays.get("zhangsan"));
    }

    // ---- steps ----

    private void openDeposit() throws Exception {
        user.logIn();
        user.tapMenu("定期存款");
        user.shown("确认存入");
    }

    private void openInterbank() throws Exception {
        user.logIn();
        user.tapMenu("跨行汇款");
        user.shown("下一步");
        AppDriver.tap(all(user.driver.current.getWindow().getDecorView(), SpinnerField.class).get(1));
        user.until(() -> ShadowDialog.getLatestDialog() instanceof PopupDialog);
    }

    // the payee at the chosen bank, the amount and the password; then 下一步
    private void fillInterbank(String secret) throws Exception {
        List<EditField> fields = all(user.driver.current.getWindow().getDecorView(), EditField.class);
        type(fields.get(0), "6217000010001234");
        type(fields.get(1), "王五");
        type(fields.get(2), "250");
        AppDriver.typePassword(user.driver.find(PasswordText.class, null), secret);
        AppDriver.tap(user.driver.find(TextButton.class, "下一步"));
    }

    private CalendarView openCalendar() throws Exception {
        AppDriver.tap(user.driver.find(DateTextView.class, null));
        return user.until(() -> all(ShadowDialog.getLatestDialog().getWindow().getDecorView(), CalendarView.class).get(0));
    }

    // a finger on the day's cell of the month the calendar shows
    private void tapDay(CalendarView calendar, int day) throws Exception {
        int cell = calendar.firstWeekday - 2 + day;
        user.press(calendar, (cell % 7) * calendar.cellWidth + calendar.cellWidth / 2,
                calendar.headerHeight + (cell / 7) * calendar.dayCellHeight + calendar.dayCellHeight / 2);
    }
}
