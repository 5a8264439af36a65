/*
 * Singleton log writer: while enabled, each message goes to standard output and, when logPath is
 * non-blank, is also appended as one line to that file.
 */
package com.ql.tool;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * <code>Logger</code><br/>
 * <p>
 * 日志记录类<br/>
 * <p>
 * 
 */
public class Logger {
	public static Logger instance = new Logger();

	private boolean enabled = true;
	private boolean verbose = false;
	private ExecutorService executor = Executors.newSingleThreadExecutor();
	private boolean flushOnWrite = true;
	private String logPath;

	private Logger() {

	}

	public void log(Object message) {
		if (enabled) {
			System.out.println(message);
			if (!StringUtils.isBlank(logPath)) {
				// The append runs on the caller's thread, with the default charset, through
				// FileUtils, which prints and swallows write errors.
				FileUtils.getInstance().writeBytes(logPath, (message + "\n").getBytes(), true);
			}
		}
	}

}
