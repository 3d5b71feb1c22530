package com.zalnolia.bankps_bj;

import android.os.Message;

import java.util.TimerTask;

final class FloatingTimerTask extends TimerTask {
	final FloatingWindowService owner;
	
	FloatingTimerTask(FloatingWindowService s) 
	{
		super();
		owner = s;
	}
	@Override
	public final void run()
	{
		Message msg = new Message();
		msg.what = 200;
		owner.handler.sendMessage(msg);
	}
}
