package com.zalnolia.bankps_bj;

import android.content.DialogInterface;

final class ExitDialogListener
    implements android.content.DialogInterface.OnClickListener
{
    final AppState owner;
    private final boolean finishOnClick;
    private final BaseView view;

    ExitDialogListener(AppState app, boolean flag, BaseView baseview)
    {
        super();
        owner = app;
        finishOnClick = flag;
        view = baseview;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i)
    {
        if(finishOnClick)
        {
            if(AppUtils.isFloatingWindowRunning())
                AppUtils.stopFloatingWindow();
            view.finish();
        }
        dialoginterface.dismiss();
    }
}
