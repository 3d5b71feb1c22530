package com.zalnolia.bankps_bj;

import android.content.DialogInterface;

final class ChoiceOneListener
    implements android.content.DialogInterface.OnClickListener
{

    final App owner;
    private final BaseView view;

    ChoiceOneListener(App app, BaseView baseview)
    {
        owner = app;
        view = baseview;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i)
    {
       owner.handleChoice(view, 1);
    }
}
