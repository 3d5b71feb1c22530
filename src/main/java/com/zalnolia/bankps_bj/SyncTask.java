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
        AppState.instance.poiRepository.login("sjyh", this);
        AppConfig.counter = (PoiEntry) BaseView.appState.poiRepository.peek();
    }

    @Override
    public final void onPost(TaskQueue taskerror) {
        AppState.returnToView(view);
        AppUtils.logLongText(ClientConfig.zeroText);
        super.onPost(taskerror);
    }

    @Override
    public final void onCancelled(TaskQueue taskerror) {
        AppState.showErrorAndGoHome(view, this);
        super.onCancelled(taskerror);
    }
}
