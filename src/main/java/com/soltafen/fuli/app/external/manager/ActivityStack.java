/*
 * Keeps one shared stack of live activities behind a lock, so the newest activity pushed sits on
 * top and callers on any thread see the same instance.
 */
package com.soltafen.fuli.app.external.manager;

import android.app.Activity;

import java.util.Stack;

/**
 * 当前存活的界面，BaseActivity创建时加入、销毁时移除
 */
public class ActivityStack {
	private static ActivityStack instance;
	private final Stack<Activity> activities = new Stack<Activity>();

	private ActivityStack() {
	}

	/**
	 * Creates the single instance on first use; the class lock keeps two threads from each
	 * creating one.
	 */
	public static synchronized ActivityStack getInstance() {
		if (instance == null) {
			instance = new ActivityStack();
		}
		return instance;
	}

	public synchronized void addActivity(Activity activity) {
		activities.push(activity);
	}

	public synchronized void removeActivity(Activity activity) {
		// Only the first matching entry is removed; an activity that is not on the stack leaves it
		// unchanged.
		activities.remove(activity);
	}
}
