package com.zalnolia.bankps_bj;

import android.content.Intent;

final class NavigateLoginTask extends NetworkTask
{

    final AppState owner;
    private final BaseView view;

    NavigateLoginTask(AppState app, String s, BaseView baseview)
    {
        super(s, 0);
        owner = app;
        view = baseview;
    }

    @Override
    public final void execute()
    {
        owner.showChannelPage(view, BaseView.appState.favoriteList.findChannelByUrl(AppState.instance.favoriteList.getSelectedId()), this);
    }

    @Override
    public final void onPost(TaskQueue taskerror)
    {
        Intent intent = new Intent();
        intent.setClass(view, com.zalnolia.bankps_bj.LPLoginView.class);
        view.startActivity(intent);
        NetworkTask.dismissDialog(view);
        view.finish();
        super.onPost(taskerror);
    }

    @Override
    public final void onCancelled(TaskQueue taskerror)
    {
        BaseView.debugMode = true;
        BaseView.appState.clearViewStack();
        BaseView.appState.pushDisplayable2(16, null, IconLoader.DEFAULT_ICON);
        BaseView.appState.showAlertDialog(view, getMessage(), true);
        super.onCancelled(taskerror);
    }


}
