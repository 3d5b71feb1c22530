package com.zalnolia.bankps_bj;

final class LoginCompleteTask extends NetworkTask {
	final FormSubmitter owner;
	
	LoginCompleteTask(FormSubmitter fs) 
	{
		super(0);
		owner = fs;
	}
	@Override
	public final void execute()
	{
		BaseView.appState.taskQueue.setMessage("登录中..");
		App.cache.remove(FormSubmitter.requestKey);
		owner.handler.submit(owner.request);
	}
}
