package com.zalnolia.bankps_bj;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

final class LoginCheckTask extends NetworkTask {
	final ImageSpec owner;
    private final BaseView view;
    private final TextButton request;
    
	LoginCheckTask(ImageSpec fs, final BaseView v, final TextButton a) 
	{
		super(0);
		owner = fs;
		view = v;
		request = a;
	}
	@Override
	public final void execute() throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
	{
			ImageSpec.sendCheckedOptions(owner, view, request, this);
	}
	@Override
    public final void onPost(final TaskQueue error) 
		{
			super.onPost(error);
		}
	
	@Override
    public final void onCancelled(TaskQueue error) 
		{
			owner.app.showMessage(view, getMessage(), true);
			super.onCancelled(error);
		}
}
