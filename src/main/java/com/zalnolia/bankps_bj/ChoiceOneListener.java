package com.zalnolia.bankps_bj;

import android.content.DialogInterface;

final class ChoiceOneListener
    implements android.content.DialogInterface.OnClickListener
{

    final AppState owner;
    private final BaseView view;

    ChoiceOneListener(AppState app, BaseView baseview)
    {
        owner = app;
        view = baseview;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i)
    {
       owner.runCommand(view, 1);
    }
}
