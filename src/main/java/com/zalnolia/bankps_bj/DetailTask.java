/*
 * Requests a detail page at a given URL with an encrypted request body and shows the parsed result
 * in a BOCDetailView. execute parses the decrypted reply into the shared PageXmlHandler; onPost
 * pushes its POI onto the repository and either refreshes the detail view on screen or launches a
 * new one marked secret. A failure message drives onCancelled: an ewmurl: prefix opens the address
 * in an external viewer, a webviewurl: prefix opens it in LPWebViewQRCode, and anything else
 * becomes an error page.
 */
package com.zalnolia.bankps_bj;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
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
 * 详情请求任务。
 * <p>请求详情报文并将结果展示在详情页面中。</p>
 */
final class DetailTask extends NetworkTask {

    /** 详情请求所属的视图 */
    final BaseView view;

    /** 请求地址，同时作为 accessory 参数 */
    private final String accessory;

    /** 详情请求的参数体 */
    private final String payload;

    /** 用于启动详情页面的 Activity */
    private final Activity activity;

    /**
     * 构造详情请求任务。
     *
     * @param baseView      所属视图
     * @param requestUrl    请求地址
     * @param requestBody   请求参数
     * @param targetActivity 启动详情页面的 Activity
     */
    DetailTask(BaseView baseView, String requestUrl,
               String requestBody, Activity targetActivity) {
        super(0);
        this.view = baseView;
        this.accessory = requestUrl;
        this.payload = requestBody;
        this.activity = targetActivity;
    }

    /**
     * 请求详情报文。
     * <p>发送请求并通过 PageXmlHandler 解析响应。</p>
     */
    @Override
    public final void execute() throws UnsupportedEncodingException, IOException,
            InvalidAlgorithmParameterException, InvalidKeyException,
            NoSuchAlgorithmException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException,
            SAXException {
        // The payload is AES-encrypted with the cached key and data and posted to the accessory
        // URL.
        String rawResponse = (String) BaseView.appState.connection.request(
                this.accessory,
                AesUtil.encryptToBase64(this.payload.toString(),
                        AesUtil.cachedKey, AesUtil.cachedData),
                this, null);
        // A null reply skips decryption and parsing, so the handler keeps whatever it last parsed.
        if (rawResponse != null) {
            String decrypted = AppState.decrypt(rawResponse);
            if (BaseView.appState.pageXmlHandler == null) {
                BaseView.appState.pageXmlHandler = new PageXmlHandler(BaseView.appState);
            }
            BaseView.appState.pageXmlHandler.initPoi(AppConfig.rootView);
            Xml.parse(decrypted, BaseView.appState.pageXmlHandler);
        }
    }

    /**
     * 任务完成后展示详情页面。
     * <p>如果当前已在 BOCDetailView 中，直接更新其内容；
     * 否则启动新的详情页面 Activity。</p>
     *
     * @param queue 任务队列
     */
    @Override
    public final void onPost(TaskQueue queue) {
        if (AppConfig.rootView instanceof BOCDetailView) {
            BOCDetailView detailView =
                    (BOCDetailView) AppConfig.rootView;
            // Refreshing in place sets the accessory to the fixed key guanyu, not to the request
            // URL that a new view receives.
            detailView.detailType = 2;
            detailView.needsRefresh = false;
            detailView.accessory = "guanyu";
            BaseView.appState.poiRepository.push(BaseView.appState.pageXmlHandler.getPoi());
            detailView.setShowTab(false);
            detailView.setPreTitleEnabled(false);
            AppUtils.runRefreshOnUi(detailView);
        } else {
            // With no channel selected on the main channel list, showQrCode runs before the detail
            // view is launched.
            if (BaseView.appState.channelList.getSelectedChannel() == null) {
                BaseView.showQrCode();
            }

            Intent intent = new Intent(AppConfig.rootView, BOCDetailView.class);
            Bundle args = new Bundle();
            args.putBoolean("getPreTitle", false);
            args.putBoolean("showTab", false);
            args.putBoolean("isRunChangeChannel", false);
            args.putBoolean("isAddChannelHistory", false);
            args.putBoolean("isSecret", true);
            args.putString("accessory", this.accessory);
            args.putInt("detailType", 2);
            intent.putExtras(args);
            // The progress dialog is dismissed before the POI is pushed and the new activity
            // started.
            NetworkTask.dismissDialog(AppConfig.rootView);
            BaseView.appState.poiRepository.push(BaseView.appState.pageXmlHandler.getPoi());
            this.activity.startActivity(intent);
            this.activity.finish();
        }
        super.onPost(queue);
    }

    /**
     * 任务取消时的处理。
     * <p>根据取消原因进行分发处理：
     * 如果是二维码链接则启动外部浏览器，
     * 如果是内嵌 WebView URL 则打开 WebView 页面。</p>
     *
     * @param queue 任务队列
     */
    @Override
    public final void onCancelled(TaskQueue queue) {
        if ("iv == null".equals(this.getMessage())) {
            BaseView.appState.showErrorPage(AppConfig.rootView, "解析报文失败，请重试。", true);
        } else {
            String errorMsg = this.getMessage();
            // Everything after the prefix is taken as the address; replace removes every
            // occurrence of ewmurl:, not only the leading one.
            if (errorMsg != null && errorMsg.startsWith("ewmurl:")) {
                String qrUrl = errorMsg.replace("ewmurl:", "");
                AppConfig.rootView.startActivity(
                        new Intent("android.intent.action.VIEW", Uri.parse(qrUrl)));
            } else if (errorMsg != null && errorMsg.startsWith("webviewurl:")) {
                // The device ID from the view's TelephonyManager is sent as the TOKEN parameter.
                String deviceToken = this.view.telephonyManager.getDeviceId();
                // Escaped ampersands are unescaped and the fixed parameters are appended with '&',
                // so the URL is expected to carry a query already. Example:
                // webviewurl:x?a=1&amp;b=2 becomes x?a=1&b=2&PLATFORM=Android&BANKPAY=PSBC&TOKEN=
                // followed by the device ID.
                String webUrl = errorMsg.replace("webviewurl:", "").replace("&amp;", "&");
                AppUtils.logLongText("webviewurl有值没有·········" + "======" + webUrl);
                String finalUrl = webUrl.concat("&PLATFORM=Android&BANKPAY=PSBC&TOKEN=" + deviceToken);
                // Without a network connection the dialog is dismissed and a busy alert is shown
                // instead of opening the page.
                if (AppUtils.isNetworkAvailable(this.activity)) {
                    Intent webIntent = new Intent(this.activity, LPWebViewQRCode.class);
                    webIntent.putExtra("url", finalUrl);
                    this.activity.startActivity(webIntent);
                } else {
                    NetworkTask.dismissDialog(AppConfig.rootView);
                    new DialogHelper().showAlert(this.activity,
                            BaseView.appState, "网络繁忙，请稍后再试！", false);
                }
            } else {
                BaseView.appState.showErrorPage(AppConfig.rootView, errorMsg, true);
            }
        }
        super.onCancelled(queue);
    }
}
