/*
 * Opens one append-mode UTF-8 writer in the constructor and keeps it for the object's life. write
 * adds a timestamped line and flushes it, and close ends the writer.
 */
package cn.com.calrenia.util;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import cn.com.calrenia.application.AppConfig;

/**
 * 推送服务日志文件<br>
 * Appends timestamped lines to PushService.log in the app's files directory.
 */
public class LogFile {
	private static final String FILE_NAME = "PushService.log";
	private final File file;
	private final Writer writer;

	public LogFile() throws IOException {
		// AppConfig.appContext must be set first; without it, or when the files directory cannot
		// be made, the constructor throws IOException.
		if (AppConfig.appContext == null) {
			throw new IOException("no application context");
		}
		File dir = AppConfig.appContext.getFilesDir();
		if (dir == null || (!dir.exists() && !dir.mkdirs())) {
			throw new IOException("no files directory");
		}
		this.file = new File(dir, FILE_NAME);
		// Append mode keeps earlier lines across instances.
		this.writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file, true), "UTF-8"));
	}

	public String getPath() {
		return file.getAbsolutePath();
	}

	/**
	 * Synchronized so lines from several threads do not interleave; after close, write throws.
	 */
	public synchronized void write(String message) throws IOException {
		String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
		writer.write(time + " " + message + "\n");
		writer.flush();
	}

	public synchronized void close() throws IOException {
		writer.close();
	}
}
