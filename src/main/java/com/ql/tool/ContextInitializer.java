package com.ql.tool;

import android.content.Context;

/**
 * Prepares, once the application context is known, what the tool classes need from it: the app
 * data folder they write under.
 */
public class ContextInitializer {
	private static ContextInitializer instance = new ContextInitializer();

	private ContextInitializer() {
	}

	public static ContextInitializer getInstance() {
		return instance;
	}

	public void init(Context context) {
		FileUtils.getInstance().mkdirs(DeviceUtil.getInstance().getFilesDirPath(context));
	}
}
