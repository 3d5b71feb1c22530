package com.zalnolia.bankps_bj;

final class LoginCompleteRetryTask extends NetworkTask {
	final FormSubmitter owner;
	
	LoginCompleteRetryTask(FormSubmitter fs) 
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
