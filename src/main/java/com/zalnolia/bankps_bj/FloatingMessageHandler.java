package com.zalnolia.bankps_bj;

import android.os.Handler;
import android.os.Message;

final class FloatingMessageHandler extends Handler {
	final FloatingWindowService owner;
	
	FloatingMessageHandler(FloatingWindowService s) 
	{
		super();
		owner = s;
	}
	@Override
	public final void handleMessage(Message msg)
	{
		switch (msg.what) {
		case 200:
			if(owner.isHomeForeground()) {
	               if (!owner.running) {
	            	   FloatingWindowService.windowManager.addView(FloatingWindowService.container, FloatingWindowService.layoutParams);
	                    owner.running = true;
	                }
			} else {
				if(AppUtils.isFlagV) {
					if (owner.running&&FloatingWindowService.container != null && FloatingWindowService.container.isShown()) {
						FloatingWindowService.windowManager.removeView(FloatingWindowService.container);
						owner.running = false;
					}
				} else {
					if (!owner.running) {
						FloatingWindowService.windowManager.addView(FloatingWindowService.container, FloatingWindowService.layoutParams);
						owner.running = true;
					}
				}
			}
			break;
		}
	}
}
