/*
 * Lazily created shared logger that writes timestamped lines to loc.log in the external storage
 * root. open must run first, because write returns silently while there is no writer. open
 * truncates the file each time, and each write is flushed at once.
 */
package com.wn518.wnshangcheng.location;

import android.os.Environment;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class LocationLogger {
	private static LocationLogger instance = null;
	private File logFile = null;
	private final String logPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/loc.log";
	private FileWriter writer;
	private String lastTimestamp = null;

	public static LocationLogger getInstance() {
		if (LocationLogger.instance == null) {
			LocationLogger.instance = new LocationLogger();
		}

		return LocationLogger.instance;
	}

	public void open() {
		try {
			logFile = new File(logPath);

			if (!logFile.exists()) {
				logFile.createNewFile();
			}

			writer = new FileWriter(logFile, false);

		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void close() {
		try {
			if (writer != null) {
				writer.close();
			}

		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void write(String s) {
		if (writer == null) {
			return;
		}
		// Each line begins with the month, day and time to the millisecond inside braces, followed
		// by the text and a newline.
		lastTimestamp = new SimpleDateFormat("{MM-dd HH:mm:ss.SSS}", Locale.CHINA).format(System.currentTimeMillis());

		try {
			writer.write(lastTimestamp + s + "\n");
			writer.flush();

		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
