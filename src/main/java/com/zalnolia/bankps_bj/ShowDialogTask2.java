package com.zalnolia.bankps_bj;

final class ShowDialogTask2
    implements Runnable
{
    final AppState owner;
    private final android.app.AlertDialog.Builder builder;

    ShowDialogTask2(AppState app, android.app.AlertDialog.Builder builder1)
    {
        super();
        owner = app;
        builder = builder1;
    }

    @Override
    public final void run()
    {
        builder.show();
    }
}
