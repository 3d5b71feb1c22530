package com.zalnolia.bankps_bj;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

final class EncryptedLoginTask extends NetworkTask {
	final BOCMainView mainView;

	EncryptedLoginTask(BOCMainView mainView) {
		super(0);
		this.mainView = mainView;
	}

	@Override
  public final void execute() throws UnsupportedEncodingException, IOException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
    // The request goes to the base URL plus the logout path.
    final String loginUrl = AppConfig.baseUrl + AppConfig.logoutPath;
    // The fixed agent string is encrypted with the cached key and data. Crypto failures propagate
    // out of execute as checked exceptions.
    final String verificationString = AesUtil.encryptToBase64("agent=android", AesUtil.cachedKey, AesUtil.cachedData);
    BOCMainView.appState.connection.request(loginUrl, verificationString, this, null);
  }
}
