package com.zalnolia.bankps_bj;

final class LoginCompleteTask extends NetworkTask {
	final ImageSpec owner;
	
	LoginCompleteTask(ImageSpec fs) 
	{
		super(0);
		owner = fs;
	}
	@Override
	public final void execute()
	{
		BaseView.appState.taskQueue.setMessage("登录中..");
		AppState.cache.remove(ImageSpec.lastRadioValue);
		owner.app.resetSession(owner.baseView);
	}
}
