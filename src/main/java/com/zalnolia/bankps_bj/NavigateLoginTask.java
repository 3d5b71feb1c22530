package com.zalnolia.bankps_bj;

import android.content.Intent;

final class NavigateLoginTask extends ProgressListener
{

    final App owner;
    private final BaseView view;

    NavigateLoginTask(App app, String s, BaseView baseview)
    {
        super(s, 0);
        owner = app;
        view = baseview;
    }

    @Override
    public final void execute()
    {
        owner.requestPage(view, BaseView.appState.pages.lookup(App.instance.pages.currentKey()), this);
    }

    @Override
    public final void onPost(TaskError taskerror)
    {
        Intent intent = new Intent();
        intent.setClass(view, com.zalnolia.bankps_bj.LPLoginView.class);
        view.startActivity(intent);
        ProgressListener.dismissDialog(view);
        view.finish();
        super.onPost(taskerror);
    }

    @Override
    public final void onCancelled(TaskError taskerror)
    {
        BaseView.debugMode = true;
        BaseView.appState.clearState();
        BaseView.appState.sendCommand(16, null, Strings.defaultText);
        BaseView.appState.showDialog(view, getMessage(), true);
        super.onCancelled(taskerror);
    }


}
