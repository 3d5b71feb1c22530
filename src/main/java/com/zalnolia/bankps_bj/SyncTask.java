package com.zalnolia.bankps_bj;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

final class SyncTask extends ProgressListener {

    final App owner;
    private final BaseView view;

    SyncTask(App app, BaseView baseview) {
        super(0);
        owner = app;
        view = baseview;
    }

    @Override
    public final void execute()
        throws IOException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException{
        App.instance.sessionManager.open("sjyh", this);
        AppConfig.counter = (Session) BaseView.appState.sessionManager.getSession();
    }

    @Override
    public final void onPost(TaskError taskerror) {
        owner.syncFinished(view);
        AppUtils.logLongText(ClientConfig.zeroText);
        super.onPost(taskerror);
    }

    @Override
    public final void onCancelled(TaskError taskerror) {
        owner.syncCancelled(view, this);
        super.onCancelled(taskerror);
    }
}
