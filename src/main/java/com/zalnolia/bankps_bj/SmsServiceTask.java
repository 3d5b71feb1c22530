/*
 * Loads the SMS service channel list and opens it in a BOCDetailView with tabs. execute fills a
 * fresh ChannelList for the id ebank_dxfw_i, which loadChannels serves from the bundled encrypted
 * asset rather than the network, and stores it as AppState.favoriteList only after the load
 * succeeds. onPost selects that id and launches the detail view; onCancelled clears the view stack
 * and shows the failure message.
 */
package com.zalnolia.bankps_bj;

import android.content.Intent;
import android.os.Bundle;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.xml.sax.SAXException;

/**
 * 短信服务页面加载任务。
 * <p>加载 "ebank_dxfw_i"（短信服务）渠道列表，成功后打开详情页面
 * 并关闭当前界面；失败时显示错误信息。</p>
 */
final class SmsServiceTask extends NetworkTask {


    /** 外部 BaseView 实例 */
    final BaseView view;

    /** 上下文视图引用（用于启动 Activity 和显示错误） */
    private final BaseView context;

    /**
     * 构造短信服务加载任务。
     *
     * @param outerView 外部 BaseView 实例
     * @param context   上下文视图（用于启动 Activity 和显示错误）
     */
    SmsServiceTask(BaseView outerView, BaseView context) {
        super(0);
        this.view = outerView;
        this.context = context;
    }

    /**
     * 后台线程：加载短信服务渠道列表。
     * <ol>
     *   <li>创建 ChannelList 对象并关联 AppState</li>
     *   <li>通过 loadChannels("ebank_dxfw_i") 加载短信服务渠道数据</li>
     *   <li>保存到 AppState 的 favoriteList 字段（详情页列出的渠道列表）</li>
     * </ol>
     */
    @Override
    public final void execute() throws ValidationException,
            UnsupportedEncodingException, InvalidAlgorithmParameterException,
            InvalidKeyException, NoSuchAlgorithmException,
            BadPaddingException, IllegalBlockSizeException,
            NoSuchPaddingException, SAXException {
        // 创建渠道列表并绑定到应用状态
        ChannelList channelList = new ChannelList(BaseView.appState);
        // A failed or empty load throws before the next line, so favoriteList keeps its previous
        // list.
        channelList.loadChannels(this, "ebank_dxfw_i");
        BaseView.appState.favoriteList = channelList;
    }

    /**
     * 主线程回调：构造短信服务详情页 Intent 并启动。
     */
    @Override
    public final void onPost(TaskQueue pool) {
        // Both callbacks set debugMode before touching the view stack.
        BaseView.debugMode = true;

        // 加入短信服务显示项（Key="ebank_dxfw_i", Title="短信服务"）
        BaseView.appState.pushDisplayable2(17, "ebank_dxfw_i", "短信服务");
        // The id is set on the main channel list; getSelectedChannel matches selectedId against
        // channel URLs, so it resolves only if a channel there has this string as its URL.
        BaseView.appState.channelList.setSelectedId("ebank_dxfw_i");

        // 启动详情页 Activity
        Intent intent = new Intent();
        intent.setClass(context, BOCDetailView.class);
        Bundle extras = new Bundle();
        extras.putBoolean("getPreTitle", false);
        // Unlike the contact-us and detail tasks, this launch shows the tab bar and adds the
        // channel to history.
        extras.putBoolean("showTab", true);            // 显示 Tab 栏
        extras.putBoolean("isAddChannelHistory", true); // 添加到渠道历史
        extras.putBoolean("isRunChangeChannel", false);
        extras.putBoolean("showUp", false);
        extras.putInt("detailType", 0);
        intent.putExtras(extras);
        context.startActivity(intent);

        dismissDialog(context);
        context.finish();

        super.onPost(pool);
    }

    /**
     * 加载失败回调：展示错误信息。
     *
     * @param pool 请求池
     */
    @Override
    public final void onCancelled(TaskQueue pool) {
        BaseView.debugMode = true;

        // 清空视图栈并显示错误信息
        BaseView.appState.clearViewStack();
        // The view stack is restarted with a single entry 16 and no key before the alert is shown.
        BaseView.appState.pushDisplayable2(16, null, IconLoader.DEFAULT_ICON);
        BaseView.appState.showAlertDialog(context, this.getMessage(), true);

        super.onCancelled(pool);
    }
}
