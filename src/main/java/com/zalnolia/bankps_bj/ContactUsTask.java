/*
 * Fetches the contact-us page and shows it in a BOCDetailView. execute posts an AES-encrypted
 * empty body to the ebank/lxwm endpoint, decrypts the reply and parses it into the shared
 * PageXmlHandler. onPost then pushes the parsed POI onto the POI repository and either refreshes
 * the detail view already on screen or starts a new one and finishes the launching activity;
 * onCancelled turns the failure message into an error page.
 */
package com.zalnolia.bankps_bj;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Xml;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.xml.sax.SAXException;

/**
 * 联系我们详情请求任务。
 * <p>请求联系我们页面的详情报文，并在详情界面中展示。</p>
 */
final class ContactUsTask extends NetworkTask {

    /** 联系我们所属的视图 */
    final BaseView view;

    /** 用于启动详情页面的 Activity */
    private final Activity activity;

    /**
     * 构造联系我们任务。
     *
     * @param baseView       所属视图
     * @param targetActivity 启动详情页面的 Activity
     */
    ContactUsTask(BaseView baseView, Activity targetActivity) {
        super(0);
        this.view = baseView;
        this.activity = targetActivity;
    }

    /**
     * 请求联系我们页面。
     * <p>发送请求获取联系我们页面的 XML 返回报文，
     * 使用 PageXmlHandler 解析后设置当前选中索引为 2。</p>
     */
    @Override
    public final void execute() throws UnsupportedEncodingException, IOException,
            InvalidAlgorithmParameterException, InvalidKeyException,
            NoSuchAlgorithmException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException,
            SAXException {
        // The body is the empty string encrypted with the cached key and data, so the endpoint
        // alone selects the page.
        String rawResponse = (String) BaseView.appState.connection.request(
                AppConfig.baseUrl.concat("ebank/lxwm"),
                AesUtil.encryptToBase64("".toString(),
                        AesUtil.cachedKey, AesUtil.cachedData),
                this, null);

        String decryptedReport = AppState.decrypt(rawResponse);
        AppUtils.logLongText("返回的数据 :" + decryptedReport);
        if (BaseView.appState.pageXmlHandler == null) {
            BaseView.appState.pageXmlHandler = new PageXmlHandler(BaseView.appState);
        }
        // initPoi prepares the shared handler for the current root view; it has to precede
        // Xml.parse because the same handler serves other tasks and pages.
        BaseView.appState.pageXmlHandler.initPoi(AppConfig.rootView);
        Xml.parse(decryptedReport, BaseView.appState.pageXmlHandler);
        ViewState.selectedIndex = 2;
    }

    /**
     * 任务完成后展示联系我们详情。
     * <p>如果当前已在 BOCDetailView 中，直接更新其内容；
     * 否则启动新的 BOCDetailView Activity。</p>
     *
     * @param queue 任务队列
     */
    @Override
    public final void onPost(TaskQueue queue) {
        if (AppConfig.rootView instanceof BOCDetailView) {
            BOCDetailView detailView =
                    (BOCDetailView) AppConfig.rootView;
            // Reuses the visible detail view: its accessory is the short key lxwm here, while a
            // newly started view receives the full URL in its extras.
            detailView.detailType = 2;
            detailView.needsRefresh = false;
            detailView.accessory = "lxwm";
            // The POI is pushed before the refresh runs, matching the launch branch, which pushes
            // it before startActivity.
            BaseView.appState.poiRepository.push(BaseView.appState.pageXmlHandler.getPoi());
            detailView.setShowTab(false);
            detailView.setPreTitleEnabled(false);
            AppUtils.runRefreshOnUi(detailView);
        } else {
            Intent intent = new Intent(AppConfig.rootView, BOCDetailView.class);
            Bundle args = new Bundle();
            args.putBoolean("getPreTitle", false);
            args.putBoolean("showTab", false);
            args.putBoolean("isRunChangeChannel", false);
            args.putBoolean("isAddChannelHistory", false);
            args.putString("accessory", AppConfig.baseUrl.concat("ebank/lxwm"));
            args.putInt("detailType", 2);
            intent.putExtras(args);
            BaseView.appState.poiRepository.push(BaseView.appState.pageXmlHandler.getPoi());
            this.activity.startActivity(intent);
            this.activity.finish();
            super.onPost(queue);
        }
    }

    /**
     * 任务取消时的错误处理。
     * <p>根据取消原因展示对应的错误弹窗。</p>
     *
     * @param queue 任务队列
     */
    @Override
    public final void onCancelled(TaskQueue queue) {
        // A message of exactly "iv == null" is replaced by a generic parse-failure text; any other
        // message is shown as is.
        if ("iv == null".equals(this.getMessage())) {
            BaseView.appState.showErrorPage(
                    AppConfig.rootView, "解析报文失败，请重试。", true);
        } else {
            BaseView.appState.showErrorPage(
                    AppConfig.rootView, this.getMessage(), true);
        }
        super.onCancelled(queue);
    }
}
