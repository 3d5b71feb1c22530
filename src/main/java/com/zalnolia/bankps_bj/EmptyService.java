package com.zalnolia.bankps_bj;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Keep-alive service that every BaseView starts in onCreate. It does no work and cannot be bound.
 */
public final class EmptyService extends Service {

	@Override
	public final IBinder onBind(Intent intent) {
		return null;
	}
}
