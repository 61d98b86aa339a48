/*
 * Runs each server operation as a form POST on a shared pool of daemon threads and hands the reply
 * text, or a failure value, to a callback on the main thread. The submitters pass their class, a
 * method name and the p0..pN body from form. submit joins class and method into the path after
 * AppConfig.serverUrl. post does the blocking exchange and can also be called directly.
 */
package cn.com.calrenia.task;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

import cn.com.calrenia.R;
import cn.com.calrenia.application.AppConfig;
import cn.com.calrenia.base.ResultCallback;

/**
 * 服务器访问的公共部分：每个操作是一个POST请求
 * AppConfig.serverUrl + "/" + 类名 + "/" + 方法名，表单字段 p0..pN（UTF-8）。
 * 任务类在后台线程发送请求，把应答原文交给主线程上的 ResultCallback.onResult；
 * 失败时交给 error_server 的资源id（BugRecord 为 null）。
 * ReminderClient 使用同一个阻塞的 post。
 */
public final class RemoteCall {
	/**
	 * Connect and read timeouts in milliseconds; a slower server makes post throw, and submit then
	 * delivers the failure value.
	 */
	private static final int TIMEOUT = 10000;

	/**
	 * At most four requests run at once and later ones queue; daemon threads do not keep the
	 * process alive.
	 */
	private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(4,
			new ThreadFactory() {
				private final AtomicInteger count = new AtomicInteger();

				@Override
				public Thread newThread(Runnable r) {
					Thread thread = new Thread(r, "task-" + count.incrementAndGet());
					thread.setDaemon(true);
					return thread;
				}
			});

	private RemoteCall() {
	}

	/** 后台提交，失败时交给 error_server 的资源id */
	static void submit(Class<?> task, String method, String form, ResultCallback<Object> callback) {
		// The error_server id is boxed, so the callback gets a String reply on success and an
		// Integer on failure.
		submit(task, method, form, callback, Integer.valueOf(R.string.error_server));
	}

	/** 后台提交，失败时交给 failure */
	static void submit(Class<?> task, String method, final String form,
			final ResultCallback<Object> callback, final Object failure) {
		// For example, RouteTaskSubmitter with submitRouteTask gives the path
		// RouteTaskSubmitter/submitRouteTask.
		final String operation = task.getSimpleName() + "/" + method;
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				Object result;
				try {
					result = post(operation, form);
				} catch (Exception e) {
					e.printStackTrace();
					result = failure;
				}
				final Object reply = result;
				// Posting to the main looper lets the callback touch views.
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						callback.onResult(reply);
					}
				});
			}
		});
	}

	/**
	 * 阻塞的POST：operation 为 "类名/方法名"，form 为已编码的表单。
	 * 返回应答原文（去掉首尾空白），非200时抛出 IOException。
	 */
	public static String post(String operation, String form) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(AppConfig.serverUrl + "/"
				+ operation).openConnection();
		try {
			byte[] body = form.getBytes("UTF-8");
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded; charset=UTF-8");
			// The body is encoded first so its byte length is known and sent as a fixed
			// Content-Length.
			conn.setFixedLengthStreamingMode(body.length);
			OutputStream out = conn.getOutputStream();
			try {
				out.write(body);
			} finally {
				out.close();
			}
			int code = conn.getResponseCode();
			// Only 200 counts; any other status throws before the body is read.
			if (code != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + code + " from " + operation);
			}
			InputStream in = conn.getInputStream();
			try {
				Reader reader = new InputStreamReader(in, "UTF-8");
				StringBuilder text = new StringBuilder();
				char[] buffer = new char[4096];
				int n;
				while ((n = reader.read(buffer)) != -1) {
					text.append(buffer, 0, n);
				}
				// Trimming drops surrounding whitespace such as a trailing newline.
				return text.toString().trim();
			} finally {
				in.close();
			}
		} finally {
			conn.disconnect();
		}
	}

	/** 一个表单字段 name=value，null 作为空串 */
	public static String field(String name, Object value) {
		// A null value becomes empty, so field("p0", null) gives p0=.
		try {
			return URLEncoder.encode(name, "UTF-8") + "="
					+ URLEncoder.encode(value == null ? "" : String.valueOf(value), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/** 字段 p0, p1, ... */
	static String form(Object[] values) {
		// Null or empty input gives an empty body; {"12", "a b"} gives p0=12&p1=a+b.
		StringBuilder form = new StringBuilder();
		if (values != null) {
			for (int i = 0; i < values.length; i++) {
				if (i > 0) {
					form.append('&');
				}
				form.append(field("p" + i, values[i]));
			}
		}
		return form.toString();
	}

	/** 字段 p0, p1, ... */
	static String form(int[] values) {
		// Boxes the ints and reuses the Object version; {5, 1} gives p0=5&p1=1.
		Object[] boxed = new Object[values == null ? 0 : values.length];
		for (int i = 0; i < boxed.length; i++) {
			boxed[i] = Integer.valueOf(values[i]);
		}
		return form(boxed);
	}
}
