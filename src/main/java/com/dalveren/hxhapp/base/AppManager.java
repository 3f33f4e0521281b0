package com.dalveren.hxhapp.base;

import android.app.Activity;

import java.util.Stack;

/**
 * Keeps the open activities so they can be counted, finished one by one or all at once.
 */
public class AppManager {
	private static Stack<Activity> activityStack = new Stack<>();

	private AppManager() {
	}

	private static AppManager instance = new AppManager();

	public static AppManager getAppManager() {
		return instance;
	}

	public void addActivity(Activity activity) {
		activityStack.add(activity);
	}

	public void finishActivity(Activity activity) {
		if (activity != null) {
			activityStack.remove(activity);
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
	}

	public int getActivitySize() {
		return activityStack.size();
	}

	public void exitApp() {
		for (Activity activity : activityStack) {
			if (activity != null && !activity.isFinishing()) {
				activity.finish();
			}
		}
		activityStack.clear();
	}
}
