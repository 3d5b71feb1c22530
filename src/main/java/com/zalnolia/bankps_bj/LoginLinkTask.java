package com.zalnolia.bankps_bj;

import android.util.Xml;

import java.io.IOException;

import org.xml.sax.SAXException;

/**
 * Task that executes a login-related request in the background.
 * <p>
 * Fetches content at the given url/data pair, decrypts it where appropriate
 * (for an LPLoginView, or when the data manager's channel is selected),
 * parses the reply using the app's page xml handler, and pushes the parsed
 * data. On completion, sets the reloading flag, clears the permission flag
 * and hands the data to the login view.
 * <p>
 * On cancellation, shows an error view with the task message.
 *
 * @see NetworkTask
 * @see ChannelManager
 * @see TaskQueue
 */
final class LoginLinkTask extends NetworkTask {

    final ChannelManager outer;
    private final String name;
    private final String params;
    private final BaseView view;
    private final LPLoginView loginView;

    LoginLinkTask(ChannelManager outer, String name, String params, BaseView view, LPLoginView loginView) {
        super(0);
        this.outer = outer;
        this.name = name;
        this.params = params;
        this.view = view;
        this.loginView = loginView;
    }

    @Override
    public final void execute() throws IOException, SAXException {
        String url = name;
        String data = params;
        String content = (String) outer.controller.connection.request(url, data, this, null);
        // Replies to a login view are always decrypted; other views are decrypted only when the
        // channel is marked selected.
        if(view instanceof LPLoginView){
            content = AppState.decrypt(content);
        } else if (outer.controller.poiRepository.channel.selected) {
            content = AppState.decrypt(content);
        }
        // The current data is not pushed on step 1.
        if(loginView.currentStep !=1)
            outer.controller.poiRepository.push(loginView.currentData);
        // The previous data is pushed before parsing, so after any step other than 1 the old entry
        // lies under the new one.
        if (BaseView.appState.pageXmlHandler == null) {
            BaseView.appState.pageXmlHandler = new PageXmlHandler(BaseView.appState);
        }
        BaseView.appState.pageXmlHandler.initPoi(view);
        Xml.parse(content, BaseView.appState.pageXmlHandler);
        // The check reads the login view's current data, not the newly parsed entry.
        if (loginView.currentData.category.indexOf("dycode") == -1) {
            outer.controller.poiRepository.push(BaseView.appState.pageXmlHandler.getPoi());
        }
    }

    @Override
    public final void onPost(TaskQueue taskqueue) {
        loginView.refreshOnUiThread();
        loginView.needsRefresh = false;
        // The flags are set before the view receives the data.
        LPLoginView.reloading = true;
        AppConfig.hasPermission = false;
        // peek leaves the parsed entry on the stack.
        loginView.onDataLoaded((PoiEntry) outer.controller.poiRepository.peek());
        AppUtils.runRefreshOnUi(loginView);
        super.onPost(taskqueue);
    }

    @Override
    public final void onCancelled(TaskQueue taskqueue) {
        outer.controller.showErrorPage(loginView, getMessage(), true);
        super.onCancelled(taskqueue);
    }
}
