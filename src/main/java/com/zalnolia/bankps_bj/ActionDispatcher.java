package com.zalnolia.bankps_bj;

import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.provider.ContactsContract;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Timer;
import java.util.Vector;

public final class ActionDispatcher {

    /**
     * Push a view into the page and force a full layout refresh.
     */
    private static void refreshPage(BaseView page, View view, boolean animate) {
        if (page == null) return;

        page.addViewToContainer(view, animate);
        if (page instanceof LPLoginView) {
            page.setMessageCode(3);
            if (BaseView.hintMessage != null) {
                SessionState bar = page.titleBar;
                SessionState.showHint = true;
                page.titleBar.hint = BaseView.hintMessage;
            }
        }
        page.runDelayedUpdate();
        Timer timer = new Timer();
        timer.schedule(new DelayedRefreshTask(page), 300);
        page.runDelayedUpdate();
    }

    /**
     * Collect checked checkboxes/radios and push a new filtered table.
     */
    private static void submitCheckedItems(BaseView page, StyledView pressedBtn) {
        if (pressedBtn == null) return;
        if (page == null) return;

        View view = page.popView();

        if (view == null) return;

        PageLayout mainContainer = page.mainContainer.getCurrentPage();
        if (mainContainer == null || !(mainContainer instanceof PageLayout)) return;

        ReportTable oldTable = ((PageLayout) mainContainer).content;

        ComponentGroup headerExample = (ComponentGroup) oldTable.rows.elementAt(0);
        ArrayList<ComponentGroup> newTableRows = new ArrayList<ComponentGroup>();

        boolean filterChecked = false;
        String queryString = "";

        while (true) {
            ReportTable filterTable = ReportTable.findTableAncestor(pressedBtn.getView());
            if (filterTable == null) {
                filterTable = BaseView.findFieldInParent(pressedBtn.getView());
            } else {
                filterChecked = true;
            }

            ArrayList<StyledView> cbOrRadios;
            if (filterChecked) {
                cbOrRadios = ReportTable.getRowItemsOf(filterTable, pressedBtn);
            } else {
                cbOrRadios = filterTable.getAllItems();
            }

            int nextQueryIndex = 0;

            for (int i = 0; i < cbOrRadios.size(); i++) {
                StyledView temp = cbOrRadios.get(i);
                if (temp == null)
                    continue;

                if (temp instanceof CheckBoxView) {
                    CheckBoxView cb = (CheckBoxView) temp;
                    if (cb.displayText == null)
                        continue;

                    if (filterChecked || cb.isChecked()) {
                        ComponentGroup targetRow = ReportTable.parseRow(cb.displayText,
                                headerExample, page, nextQueryIndex);
                        if (targetRow != null) {
                            newTableRows.add(targetRow);
                            ++nextQueryIndex;
                            queryString = queryString.concat(cb.valueText)
                                    .concat("=").concat(cb.alternateText).concat("&");
                        }
                    }
                } else if (temp instanceof RadioButtonField) {
                    RadioButtonField rb = (RadioButtonField) temp;
                    if (rb.displayText == null)
                        continue;

                    if (filterChecked || rb.isChecked()) {

                        ComponentGroup targetRow = ReportTable.parseRow(rb.displayText,
                                headerExample, page, nextQueryIndex);
                        if (targetRow != null) {
                            newTableRows.add(targetRow);
                            ++nextQueryIndex;
                            queryString = queryString.concat(rb.subtitle)
                                    .concat("=").concat(rb.ticketCode).concat("&");
                        }
                    }
                }
            }

            break;
        }

        ImageSpec submitInfo = page.findViewRuleFor(oldTable);
        submitInfo.extraParams = AppUtils.mergeQueryParams(submitInfo.extraParams, queryString);

        if (newTableRows.size() > 0) {
            ReportTable newTable = new ReportTable(page);
            newTable.copyNameFrom(oldTable);

            for (ComponentGroup r : newTableRows) {
                if (r != null) newTable.addRow(r);
            }

            newTable.setStyle(oldTable.getStyle());

            newTable.reset();

            ViewGroup parent = ((ViewGroup) oldTable.getParent());
            int pos = parent.indexOfChild(oldTable);

            parent.removeViewAt(pos);
            parent.addView(newTable, pos);

            try {
                ((StyledView) parent).reset();
            } catch (Exception e) {
                AppUtils.noOp();
            }

            refreshPage(page, view, false);

            int tablePos = submitInfo.fields.indexOf(oldTable);
            submitInfo.fields.remove(tablePos);
            submitInfo.fields.insertElementAt(newTable, tablePos);
            if (page.isFullScreen) {
                page.isFullScreen = false;
            }

        } else {
            // No filter items, display message
            BaseView.appState.showMessage(page,
                    page.getString(R.string.no_filter_items), false);
            page.pushView(view);

        }
    }

    private static void removeMatchingSection(BaseView page, TextButton pressedBtn) {
        int count = page.mainContainer.getPageChildCount();
        for (int i = 0; i < count; ++i) {
            View child = page.mainContainer.getPageChildAt(i);
            if (child instanceof ReportTable) {
                if (((ReportTable) child).getTag().equals(pressedBtn.getTag())) {
                    ReportTable.activeIndex = i;
                    page.mainContainer.removePageViewAt(i);
                    break;
                }
            }
        }
        ReportTable.activeIndex = -1;
    }

    private static void sendSms(String text, BaseView page, String number) {
        SmsManager sms = SmsManager.getDefault();
        PendingIntent sentPI = PendingIntent.getBroadcast(AppConfig.rootView, 0, new Intent(), 0);

        TelephonyManager tm = (TelephonyManager) AppConfig.rootView.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm.getSimState() == TelephonyManager.SIM_STATE_ABSENT) {
            BaseView.appState.showMessage(page, "该设备未安装SIM卡。",
                    true);
        } else {
            if (text.length() > 70) {
                List<String> messages = sms.divideMessage(text);
                for (String msg : messages) {
                    sms.sendTextMessage(number, null, msg, sentPI, null);
                    BaseView.appState.showMessage(page,
                            "短信发送成功，请及时查收短信。", true);
                }
            } else {
                sms.sendTextMessage(number, null, text, sentPI, null);
                BaseView.appState.showMessage(page, "短信发送成功，请及时查收短信。",
                        true);
            }
        }
    }

    /**
     * Main dispatcher for all LinkedButton clicks.
     */
    public static boolean handleElementClick(View v, BaseView page) {
        boolean result = true;
        TextButton lb = (TextButton) v;
        String tag = lb.name;
        String sign = lb.latitude;
        if (sign != null && sign.length() > 0) {
            new AlertDialog.Builder(page)
                    .setTitle("提示")
                    .setMessage("该系统不支持谷歌地图")
                    .setCancelable(true)
                    .setPositiveButton("确定", new NoOpClickListener())
                    .show();
            return result;
        }

        if (tag != null) {
            if (tag.equalsIgnoreCase("ewp_close_app")) {
                AppUtils.showLogoutDialog(page);
                return true;
            } else if (tag.equalsIgnoreCase("ewp_app_rdm_lty")) {
                // 机选
                int count = page.mainContainer.getPageChildCount();
                for (int index = 0; index < count; index++) {
                    View child = page.mainContainer.getPageChildAt(index);
                    if (child instanceof BallContainerLayout) {
                        BallContainerLayout group = (BallContainerLayout) child;
                        int itemCount = group.getChildCount();
                        for (int i = 0; i < itemCount; i++) {
                            View childctain = group.getChildAt(i);
                            if (childctain instanceof LPRowPanel) {
                                LPRowPanel line = (LPRowPanel) childctain;
                                if (line.getChildAt(0) != null) {
                                    View lotteryView = line.getChildAt(0);
                                    if (lotteryView instanceof LotteryBallView) {
                                        LotteryBallView item = ((LotteryBallView) lotteryView);
                                        item.pickRandomBalls();
                                        page.mainContainer.invalidate();
                                    }
                                }

                            }
                        }
                    }
                }
                return true;
            } else if (tag.equalsIgnoreCase("ewp_app_add_lty")) {
                // 添加
                Vector<LotteryBallView> al = new Vector<LotteryBallView>();
                int count = page.mainContainer.getPageChildCount();
                for (int index = 0; index < count; index++) {
                    View child = page.mainContainer.getPageChildAt(index);
                    if (child instanceof BallContainerLayout) {
                        BallContainerLayout group = (BallContainerLayout) child;
                        int itemCount = group.getChildCount();
                        boolean isAllChecked = true;
                        StringBuffer sb = new StringBuffer();
                        for (int i = 0; i < itemCount; i++) {
                            View childctain = group.getChildAt(i);
                            if (childctain instanceof LPRowPanel) {
                                LPRowPanel line = (LPRowPanel) childctain;
                                if (line.getChildAt(0) != null) {
                                    View goalView = line.getChildAt(0);
                                    if (goalView instanceof LotteryBetView) {
                                        if (goalView.isShown()) {
                                            if (isAllChecked) {
                                                // 全部选中
                                                LotteryBetView dtView = (LotteryBetView) goalView;
                                                LotteryBet dtBet = new LotteryBet(Objects.requireNonNull(dtView));

                                                String checkboxname = sb.toString();
                                                checkboxname = checkboxname.substring(0,
                                                        checkboxname.length() - 1);
                                                dtBet.setNumbers(checkboxname);
                                                if (((LotteryBetView) goalView).addBet(dtBet)) {

                                                    // 添加后清除所有号码
                                                    for (int j = 0; j < al.size(); j++) {
                                                        LotteryBallView oldlotteryItem = (LotteryBallView) al
                                                                .elementAt(j);
                                                        oldlotteryItem.clearSelection();
                                                    }
                                                    page.mainContainer.invalidate();
                                                }
                                            } else {
                                                // 至少有一个未选中
                                                BaseView.appState.showMessage(page, "请检查已选中彩球的数量",
                                                        false);
                                            }
                                        }
                                    } else if (goalView instanceof LotteryBallView) {
                                        al.add((LotteryBallView) goalView);
                                        if (!((LotteryBallView) goalView).isSelectionFull()) {
                                            isAllChecked = false;
                                        }

                                        sb.append(((LotteryBallView) goalView)
                                                .getText2());
                                        if (((LotteryBallView) goalView).getCardTitle() != null) {
                                            sb.append(((LotteryBallView) goalView)
                                                    .getCardTitle());
                                        } else {
                                            sb.append("#");
                                        }
                                    }
                                }

                            }
                        }
                    }
                }
                al.clear();

                return true;
            } else if (tag.equalsIgnoreCase("ewp_app_del_lty")) {
                // 删除
                int count = page.mainContainer.getPageChildCount();
                for (int index = 0; index < count; index++) {
                    View child = page.mainContainer.getPageChildAt(index);
                    if (child instanceof BallContainerLayout) {
                        BallContainerLayout group = (BallContainerLayout) child;
                        int itemCount = group.getChildCount();
                        for (int i = 0; i < itemCount; i++) {
                            View childctain = group.getChildAt(i);
                            if (childctain instanceof LPRowPanel) {
                                LPRowPanel line = (LPRowPanel) childctain;
                                if (line.getChildAt(0) != null) {
                                    View lotteryView = line.getChildAt(0);
                                    if (lotteryView instanceof LotteryBetView) {

                                        ((LotteryBetView) lotteryView).clearAll();
                                        page.mainContainer.invalidate();
                                    }
                                }

                            }
                        }
                    }
                }
                return true;
            }
            else if(tag.equalsIgnoreCase("guide")){

                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_PICK);
                intent.setType("vnd.android.cursor.item/phone");
                intent.setData(ContactsContract.Contacts.CONTENT_URI);
                AppConfig.rootView.startActivityForResult(intent,100);
            }
            else if (tag.equalsIgnoreCase("ewp_app_clear_seat")) {
                // 清除
                int count = page.mainContainer.getPageChildCount();
                for (int index = 0; index < count; index++) {
                    View child = page.mainContainer.getPageChildAt(index);
                    if (child instanceof BallContainerLayout) {
                        BallContainerLayout group = (BallContainerLayout) child;
                        int itemCount = group.getChildCount();
                        for (int i = 0; i < itemCount; i++) {
                            View childctain = group.getChildAt(i);
                            if (childctain instanceof LPRowPanel) {
                                LPRowPanel line = (LPRowPanel) childctain;
                                if (line.getChildAt(0) != null) {
                                    View lotteryView = line.getChildAt(0);
                                    if (lotteryView instanceof ButtonPanel) {
                                        ((ButtonPanel) lotteryView).clearSelection();
                                    }

                                }

                            }
                        }
                    }
                }
                return true;
            }
        }
        if (lb.caption.equalsIgnoreCase("button")) {
            try {
                if (lb.name != null && lb.name.equals("ewp_relogin")) {
                    // 重新登录
                    ImageSpec info = page.findViewRuleFor(v);
                    if (info != null) {
                        info.submitForm((TextButton) v, page);
                    }

                } else if (lb.href.indexOf("dycode:") != -1) {
                    // 跳转
                    if (page instanceof LPLoginView) {
                        ImageSpec.dynamicCodeJump = true;
                        BOCDetailView bod = new BOCDetailView();
                        bod.openUrl(lb.href, page);
                    } else if (page instanceof BOCDetailView) {
                        page.openUrl(lb.href, page);
                    }
                } else if (page != null && lb != null) {
                    // 注册新表单或新添一行
                    PageLayout form = page.getOrBuildWidget(lb.accessory,
                            page);
                    if (form != null) {
                        form.content = BaseView.findFieldInParent(lb);
                    }

                    if (lb.action == null) {
                        if (lb.accessory != null) {
                            if (form != null) {
                                // 重构界面
                                refreshPage(page, form, true);
                                page.isFullScreen = true;
                            } else {
                                AppUtils.logLongText("lpbtn.accessory_ == "
                                        + lb.accessory);
                                page.openUrl(lb.accessory, page);
                            }
                        }
                    } else if (lb.action
                            .equalsIgnoreCase("add")) {
                        // 添加行
                        String sContent = lb.accessory;
                        if (page != null && sContent != null
                                && sContent.startsWith("cusv_add://")) {
                            refreshPage(page, form, true);
                        }
                    } else if (lb.action
                            .equalsIgnoreCase("del")) {
                        String sContent = lb.accessory;

                    } else if (lb.action
                            .equalsIgnoreCase("confirm")) {
                        submitCheckedItems(page, lb);
                    } else if (lb.action
                            .equalsIgnoreCase("update")) {
                        removeMatchingSection(page,
                                lb);
                    }
                }
            } catch (Exception e) {
                AppUtils.noOp();
            }
        } else {
            // 按钮的又一种类型
            ImageSpec submitInfo = page.findViewRuleFor(v);
            if (lb.caption.equalsIgnoreCase("submit")) {
                // 提交表单
                if (lb.label
                        .equalsIgnoreCase("登      录")) {
                    ImageSpec.loggingIn = true;
                    AppConfig.isReady = true;
                } else if (lb.label
                        .equalsIgnoreCase("发送")) {
                    String url = submitInfo.targetUrl;
                    String sendto = url.substring(6, 11);
                    String sendtext = url.substring(12, 16);

                    String accountNo = null;
                    String watchingNo = "";
                    String bankNo = null;
                    String money = "";

                    Vector<StyledView> vItems = submitInfo.fields;
                    for (int i = 0; i < vItems.size(); i++) {
                        StyledView item = null;
                        item = vItems.elementAt(i);

                        if (item instanceof EditField) {
                            EditField field = null;
                            field = (EditField) item;

                            if (field.value != null
                                    && field.value.equals("zhhsw")) {
                                accountNo = field.getText2();
                            }
                            if ("JKHM".equals(field.value)) {
                                watchingNo = field.getText2();
                            } else if ("JE".equals(field.value)) {
                                money = field.getText2();
                            }
                        } else if (item instanceof SpinnerField) {
                            SpinnerField spinner = (SpinnerField) item;

                            bankNo = spinner.getSelectedItem().value;
                        }
                    }
                    if (bankNo != null) {
                        if ("".equals(watchingNo.trim())) {
                            BaseView.appState.showMessage(page, "监控号码不能为空!",
                                    true);
                            return true;
                        }
                        if ("".equals(money.trim())) {
                            BaseView.appState.showMessage(page, "金额数不能为空!",
                                    true);
                            return true;
                        }
                        if (watchingNo.trim().length() != 10) {
                            BaseView.appState.showMessage(page, "监控号码必须为10位!",
                                    true);
                            return true;
                        }
                        sendtext = sendtext + "+" + watchingNo + "+" + bankNo
                                + "+" + money;
                        sendSms(sendtext, page, sendto);
                        return true;
                    }
                    if (accountNo != null) {
                        if (accountNo.equals("")) {
                            BaseView.appState.showMessage(page,
                                    "账号后四位不能为空，请重新输入。", true);
                            return true;
                        } else if (accountNo.length() != 4) {
                            BaseView.appState.showMessage(page,
                                    "您输入的格式不对，请重新输入。", true);
                            return true;
                        }
                        sendtext = (sendtext + "+" + accountNo);
                    }
                    sendSms(sendtext, page, sendto);
                    return true;
                } else if ("no_update".equals(lb.name)) {
                    // 取消更新
                    BaseView.appState.runPage(AppConfig.rootView, true);
                    return true;
                }
            }
            if (submitInfo != null) {
                submitInfo.submitForm((TextButton) v, page);
            }
        }

        return result;
    }

    /**
     * Main dispatcher for all table link clicks.
     */
    public static boolean handleLinkClick(View v, BaseView page) {
        boolean result = false;
        ReportTable link = (ReportTable) v;
        String sURL = ReportTable.getSelectedKey((ReportTable) link);

        if (sURL != null) {
            if (sURL.startsWith("cusv_select://")) {
                // 展开spinner
                SpinnerField selectItem = ReportTable.findCellByName(
                        link, sURL);

                if (selectItem != null) {
                    if (!SpinnerField.popupShowing) {
                        SpinnerField.popupShowing = true;
                        SpinnerField.showPopupForAction(page, selectItem, sURL);
                    }
                }
            } else if (sURL.startsWith("inclu_select://")) {
                // 内联控件 下拉菜单
                SpinnerField selectItem = ReportTable.findCellByName(
                        link, sURL.substring(15));
                if (selectItem != null) {
                    KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN,
                            KeyEvent.KEYCODE_DPAD_CENTER);
                    selectItem.requestFocus();
                    selectItem.onKeyDown(KeyEvent.KEYCODE_DPAD_CENTER,
                            event);
                }
            } else if (sURL.startsWith("inclu_date://")) {
                // 内联 日历控件
                DateTextView lineasCalender = ReportTable.findFieldByName(
                        link, sURL.substring(13));
                if (lineasCalender != null) {
                    KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN,
                            KeyEvent.KEYCODE_DPAD_CENTER);
                    lineasCalender.requestFocus();
                    lineasCalender.onKeyDown(KeyEvent.KEYCODE_DPAD_CENTER,
                            event);
                }
            } else if (sURL.startsWith("name://")) {

                PageLayout part = page
                        .getOrBuildWidget(sURL, page);
                if (part != null)
                    refreshPage(page, part, true);
            } else if (sURL.startsWith("alert://")) {

                AlertDialog.Builder b = new AlertDialog.Builder(page);
                String displayMsg = sURL.substring(8);
                if (displayMsg.length() < 15) {
                    displayMsg += "        ";
                }
                b.setMessage(displayMsg)
                        .setPositiveButton("确定", new NoOpAlertClickListener());
                if (!page.isFinishing()) {
                    b.show();
                }

            } else if (sURL.startsWith("lp:")) {
                BOCDetailView bod = new BOCDetailView();
                if (sURL.contains("ebank/protocol")) {
                    LPLoginView.reloading = true;
                    LPLoginView.suppressUpdate = false;
                }
                bod.openUrl(sURL, page);
            } else {
                page.openUrl(sURL, page);
            }
            result = true;
        }
        return result;

    }
}
