package com.alex.log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Keeps the folder that ALog's debug lines are appended to (log.txt).
 */
public class ALogCaptain {

	private static String path = null;

	public static void setPath(String logPath) {
		path = logPath;
	}

	static void write(String msg) {
		if (path == null) {
			return;
		}
		try {
			File dir = new File(path);
			dir.mkdirs();
			FileWriter writer = new FileWriter(new File(dir, "log.txt"), true);
			writer.write(msg + "\n");
			writer.close();
		} catch (IOException e) {
			// the log is optional: a folder that can't be written is skipped
		}
	}
}
