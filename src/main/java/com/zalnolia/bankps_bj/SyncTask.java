package com.zalnolia.bankps_bj;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

final class SyncTask extends NetworkTask {

    final AppState owner;
    private final BaseView view;

    SyncTask(AppState app, BaseView baseview) {
        super(0);
        owner = app;
        view = baseview;
    }

    @Override
    public final void execute()
        throws IOException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException{
        AppState.instance.poiRepository.open("sjyh", this);
        AppConfig.counter = (PoiEntry) BaseView.appState.poiRepository.getSession();
    }

    @Override
    public final void onPost(TaskQueue taskerror) {
        owner.syncFinished(view);
        AppUtils.logLongText(ClientConfig.zeroText);
        super.onPost(taskerror);
    }

    @Override
    public final void onCancelled(TaskQueue taskerror) {
        owner.syncCancelled(view, this);
        super.onCancelled(taskerror);
    }
}
