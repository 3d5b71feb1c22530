package com.zalnolia.bankps_bj;

import android.app.Activity;
import android.app.Application;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * The instance is created with new, not by the system. finishAll calls finish on every activity
 * ever added, in the order they were added.
 */
public class ExitApplication extends Application {

	private List activities = new LinkedList();

	private static ExitApplication instance;

	private ExitApplication() {
	}

	public final void addActivity(Activity activity) {
		this.activities.add(activity);
	}

	public final void finishAll() {
		for (Iterator iterator = this.activities.iterator(); iterator.hasNext();) {
			Activity activity = (Activity) iterator.next();
			activity.finish();
		}
	}

	public static ExitApplication getInstance() {
		if (null == instance) {
			instance = new ExitApplication();
		}
		return instance;
	}
}
