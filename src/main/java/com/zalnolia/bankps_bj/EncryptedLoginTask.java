package com.zalnolia.bankps_bj;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

final class EncryptedLoginTask extends ProgressListener {
	final BOCMainView mainView;

	EncryptedLoginTask(BOCMainView mainView) {
		super(0);
		this.mainView = mainView;
	}

	@Override
  public final void execute() throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
    // The request goes to the base URL plus the logout path.
    final String loginUrl = AppConstants.baseUrl + AppConstants.logoutPath;
    // The fixed agent string is encrypted with the cached key and data. Crypto failures propagate
    // out of execute as checked exceptions.
    final String verificationString = CryptoUtil.encryptToBase64("agent=android", CryptoUtil.cachedKey, CryptoUtil.cachedData);
    BOCMainView.app.connection.send(loginUrl, verificationString, this, null);
  }
}
