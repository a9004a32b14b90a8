/*
 * Hands out one Logger per tag from a static table. log() appends the message to a file under
 * external storage, then passes it to error(), which writes it to logcat under a fixed tag,
 * prefixed with the caller's thread, file and line. The static enabled flag gates both paths, and
 * level gates only the logcat write.
 */
package com.soltafen.fuli.app.external.util;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.util.Hashtable;

public class Logger {
	/**
	 * This path ends in "Log" and is used as the log file itself; no parent directories are
	 * created here.
	 */
	private static final String logDir = Environment.getExternalStorageDirectory() + File.separator + "com.soltafen.fuli.app" + File.separator + "Log";
	/**
	 * VERBOSE is below ERROR, so by default error() writes to logcat.
	 */
	public static int level = Log.VERBOSE;
	public static boolean enabled = true;
	private static boolean fileLogging = true;
	private static Hashtable<String, Logger> loggers = new Hashtable<String, Logger>();
	private String tag;
	private PrintWriter pw = null;

	private Logger(String tag) {
		this.tag = tag;
	}

	public static Logger forTag(String tag) {
		Logger logger = loggers.get(tag);
		if (logger == null) {
			logger = new Logger(tag);
			loggers.put(tag, logger);
		}

		return logger;
	}

	/**
	 * Skips native frames, Thread frames and this class's own frames, so the first frame left is
	 * the code that called log() or error(); returns null when no frame qualifies.
	 */
	private String callerLocation() {
		String location = null;
		StackTraceElement[] trace = Thread.currentThread().getStackTrace();
		if (trace == null) {
			return location;
		}

		for (StackTraceElement frame : trace) {
			if (frame.isNativeMethod() || frame.getClassName().equals(Thread.class.getName()) || frame.getClassName().equals(getClass().getName())) {
				continue;
			}

			location = "[ " + Thread.currentThread().getName() + ": " + frame.getFileName() + ":" + frame.getLineNumber() + " ]";
			break;
		}

		return location;
	}

	public void error(Object msg) {
		if (!enabled) {
			// Not enabled, bail
			return;
		}
		if (level <= Log.ERROR) {
			String caller = callerLocation();
			if (caller != null) {
				Log.e("com.soltafen.fuli.app", caller + " - " + msg);
			} else {
				Log.e("com.soltafen.fuli.app", msg.toString());
			}
		}
	}

	public void log(Object msg) {
		if (!enabled) {
			// Not enabled, bail
			return;
		}
		// File writes ignore level, so they happen even when level suppresses the logcat line.
		if (fileLogging) {
			logToFile(msg);
		}

		error(msg);
	}

	private void logToFile(Object msg) {
		appendToFile(msg, logDir);
	}

	private void appendToFile(Object msg, String fn) {
		File f = new File(fn);
		if (!f.exists()) {
			try {
				f.createNewFile();
			} catch (Exception ex) {
			}
		}

		try {
			// Opens in append mode on every call, so earlier entries are kept.
			pw = new PrintWriter(new FileOutputStream(f, true));
		} catch (Exception ex) {
		}
		if (pw != null) {
			pw.print(msg + "\r\n");
			// Closes so each entry reaches the file immediately and no writer stays open.
			pw.close();
		}

	}
}
