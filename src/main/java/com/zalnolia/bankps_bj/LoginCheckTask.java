package com.zalnolia.bankps_bj;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

final class LoginCheckTask extends NetworkTask {
	final FormSubmitter owner;
    private final BaseView view;
    private final ActionInfo request;
    
	LoginCheckTask(FormSubmitter fs, final BaseView v, final ActionInfo a) 
	{
		super(0);
		owner = fs;
		view = v;
		request = a;
	}
	@Override
	public final void execute() throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
	{
			owner.sendCheck(view, request, this);
	}
	@Override
    public final void onPost(final TaskError error) 
		{
			super.onPost(error);
		}
	
	@Override
    public final void onCancelled(TaskError error) 
		{
			owner.handler.showMessage(view, getMessage(), true);
			super.onCancelled(error);
		}
}
