/*
 * The server replacement for the app's remote transit server (test side, not app code).
 * HTTP on 127.0.0.1:18080, context /bus, one path per task operation ("/bus/<TaskClass>/<method>",
 * form fields p0, p1, ...), replies in the {"state","result"} envelope with array results gzipped
 * into signed byte values; reminders kept per device; an embedded Moquette broker on
 * 127.0.0.1:18830 that pushes {"uuid","content"} on "calrenia/<deviceID>" when a reminder is due.
 * Also the update check's "/bus/update" ({"version","url"}) and the terms page "/bus/service.html".
 * Every answer is computed from data.json and the request. Started in-process by tests and by main.
 */
package busserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import io.moquette.broker.ClientDescriptor;
import io.moquette.broker.Server;
import io.moquette.broker.config.MemoryConfig;
import io.moquette.interception.AbstractInterceptHandler;
import io.moquette.interception.InterceptHandler;
import io.moquette.interception.messages.InterceptConnectionLostMessage;
import io.moquette.interception.messages.InterceptDisconnectMessage;
import io.moquette.interception.messages.InterceptSubscribeMessage;
import io.moquette.interception.messages.InterceptUnsubscribeMessage;
import io.netty.buffer.Unpooled;
import io.netty.handler.codec.mqtt.MqttMessageBuilders;
import io.netty.handler.codec.mqtt.MqttQoS;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPOutputStream;

public final class BusServer {
	public static final String HOST = "127.0.0.1";
	public static final int HTTP_PORT = 18080, MQTT_PORT = 18830;
	/** Time zone of the timetables and of scheduled reminders. */
	public static final ZoneId ZONE = ZoneId.of("Asia/Shanghai");
	static final String OK = "N0001", NULL = "N0002", ERROR = "N0003";
	private static final String STOP_KEY = "busserver.stop";
	private static final Runnable STOPPER = BusServer::stop;

	private static HttpServer http;
	private static Server broker;
	private static ScheduledExecutorService timer;
	private static volatile Long clock;
	private static Transit data;
	private static final List<Map<String, String>> reminders = new ArrayList<Map<String, String>>();
	private static final List<Map<String, String>> reports = new ArrayList<Map<String, String>>();
	private static final List<String> pushes = Collections.synchronizedList(new ArrayList<String>());
	/** topic filter -> subscribed client ids, kept from the broker's intercept events. */
	private static final Map<String, Set<String>> subscriptions = new ConcurrentHashMap<String, Set<String>>();

	private BusServer() {
	}

	public static void main(String[] args) throws InterruptedException {
		start();
		Runtime.getRuntime().addShutdownHook(new Thread(BusServer::stop));
		System.out.println("busserver: http://" + HOST + ":" + HTTP_PORT + "/bus, mqtt tcp://" + HOST + ":" + MQTT_PORT);
		Thread.currentThread().join();
	}

	/** Starts HTTP, the broker and the reminder scheduler; does nothing when already running. */
	public static synchronized void start() {
		if (http != null)
			return;
		// An instance started by another class loader (another Robolectric sandbox) holds the ports.
		Object other = System.getProperties().get(STOP_KEY);
		if (other instanceof Runnable && other != STOPPER)
			((Runnable) other).run();
		try {
			data();
			broker = new Server();
			Properties p = new Properties();
			p.setProperty("host", HOST);
			p.setProperty("port", String.valueOf(MQTT_PORT));
			p.setProperty("websocket_port", "disabled");
			p.setProperty("allow_anonymous", "true");
			p.setProperty("persistence_enabled", "false");
			p.setProperty("telemetry_enabled", "false");
			p.setProperty("netty.epoll", "false");
			p.setProperty("data_path", Files.createTempDirectory("busserver-mqtt").toString());
			List<InterceptHandler> handlers = Collections.singletonList(new Subscriptions());
			broker.startServer(new MemoryConfig(p), handlers);
			http = HttpServer.create(new InetSocketAddress(HOST, HTTP_PORT), 50);
			http.createContext("/bus", BusServer::handle);
			http.setExecutor(Executors.newCachedThreadPool(r -> daemon(r, "busserver-http")));
			http.start();
		} catch (IOException e) {
			stop();
			throw new UncheckedIOException(e);
		}
		timer = Executors.newSingleThreadScheduledExecutor(r -> daemon(r, "busserver-reminders"));
		timer.scheduleWithFixedDelay(() -> {
			try {
				checkReminders();
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
		}, 3, 3, TimeUnit.SECONDS);
		System.getProperties().put(STOP_KEY, STOPPER);
	}

	public static synchronized void stop() {
		if (timer != null)
			timer.shutdownNow();
		if (http != null)
			http.stop(0);
		if (broker != null)
			broker.stopServer();
		timer = null;
		http = null;
		broker = null;
		subscriptions.clear();
		System.getProperties().remove(STOP_KEY, STOPPER);
	}

	private static Thread daemon(Runnable r, String name) {
		Thread t = new Thread(r, name);
		t.setDaemon(true);
		return t;
	}

	/** Fixes the server clock (epoch millis); null goes back to the system time. */
	public static void setClock(Long millis) {
		clock = millis;
	}

	/** Epoch millis of a local time "yyyy-MM-dd HH:mm" in ZONE, for setClock. */
	public static long at(String localDateTime) {
		return LocalDateTime.parse(localDateTime, DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")).atZone(ZONE).toInstant().toEpochMilli();
	}

	static long now() {
		Long c = clock;
		return c != null ? c : Instant.now().toEpochMilli();
	}

	/** Forgets stored reports, reminders and pushes, and returns to the system clock. */
	public static void reset() {
		synchronized (reminders) {
			reminders.clear();
			reports.clear();
		}
		pushes.clear();
		clock = null;
	}

	/** Stored reports: keys "info" (p0), "contact" and "text" (Base64-decoded). */
	public static List<Map<String, String>> reports() {
		synchronized (reminders) {
			return new ArrayList<Map<String, String>>(reports);
		}
	}

	/** Copies of the stored reminders: the ReminderClient fields plus deviceID, uuid and flag. */
	public static List<Map<String, String>> reminders() {
		List<Map<String, String>> out = new ArrayList<Map<String, String>>();
		synchronized (reminders) {
			for (Map<String, String> r : reminders)
				out.add(new LinkedHashMap<String, String>(r));
		}
		return out;
	}

	/** Pushes published so far, each "topic payload". */
	public static List<String> pushes() {
		return new ArrayList<String>(pushes);
	}

	static synchronized Transit data() {
		if (data == null)
			try {
				data = new Transit(new String(Files.readAllBytes(dataPath()), StandardCharsets.UTF_8));
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		return data;
	}

	private static Path dataPath() {
		return Paths.get(System.getProperty("busserver.data", "stubs/server/busserver/data.json"));
	}

	// ---------------------------------------------------------------- HTTP

	private static void handle(HttpExchange ex) throws IOException {
		String reply;
		int code = 200;
		try {
			Map<String, String> f = new HashMap<String, String>();
			form(ex.getRequestURI().getRawQuery(), f);
			form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), f);
			String op = ex.getRequestURI().getPath().replaceFirst("^/bus/?", "");
			try {
				reply = dispatch(op, f);
			} catch (RuntimeException e) {
				reply = envelope(ERROR, null, null);
			}
			if (reply == null) {
				code = 404;
				reply = "no operation " + op;
			}
		} catch (RuntimeException e) {
			code = 500;
			reply = String.valueOf(e);
		}
		boolean page = ex.getRequestURI().getPath().endsWith(".html");
		byte[] body = reply.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", (page ? "text/html" : "application/json") + "; charset=utf-8");
		ex.sendResponseHeaders(code, body.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(body);
		}
	}

	private static void form(String text, Map<String, String> f) {
		if (text == null || text.isEmpty())
			return;
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
			f.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
		}
	}

	private static String p(Map<String, String> f, int i) {
		String v = f.get("p" + i);
		return v == null ? "" : v;
	}

	private static int ip(Map<String, String> f, int i) {
		return Integer.parseInt(p(f, i).trim());
	}

	/** The reply text for one operation, or null for an unknown path. */
	static String dispatch(String op, Map<String, String> f) {
		Transit t = data();
		switch (op) {
		case "update":
			return Json.write(t.update);
		case "service.html":
			try {
				return new String(Files.readAllBytes(dataPath().resolveSibling("service.html")), StandardCharsets.UTF_8);
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		case "CityListTaskSubmitter/submitCityListTask":
			return list(new ArrayList<Object>(t.cities));
		case "NoticeTaskSubmitter/submitNoticeCountTask":
			return envelope(OK, t.notices(ip(f, 0), p(f, 1)).size(), null);
		case "NoticeTaskSubmitter/submitNoticeListTask":
			return list(t.notices(ip(f, 0), p(f, 1)));
		case "NoticeTaskSubmitter/submitNoticeContentTask":
			return object(t.noticeContent(ip(f, 1)));
		case "ReminderSyncTaskSubmitter/submitDeviceResetTask":
			return envelope(OK, removeDevice(p(f, 0).replaceFirst("^calrenia/", "")), null);
		case "ReminderSyncTaskSubmitter/submitReminderSyncTask":
			return envelope(OK, syncFlags(p(f, 0)), null);
		case "StopTaskSubmitter/submitStopSearchTask":
			return list(t.searchStops(ip(f, 0), p(f, 1)));
		case "StopTaskSubmitter/submitLineStopsTask":
			return list(t.dirStops(ip(f, 1), ip(f, 2)));
		case "LineTaskSubmitter/submitLineSearchTask":
			return list(t.searchLines(ip(f, 0), p(f, 1)));
		case "LineTaskSubmitter/submitLineDetailTask":
			return object(t.lineDetail(ip(f, 1)));
		case "LineTaskSubmitter/submitOtherLinesTask":
			return list(t.otherLines(ip(f, 0), ip(f, 1), p(f, 2)));
		case "BusTaskSubmitter/submitBusArrivalTask":
		case "BusTaskSubmitter/submitBusTask":
			return buses(t, f);
		case "TimetableTaskSubmitter/submitTimetableTask":
			return list(t.timetable(ip(f, 1), ip(f, 2)));
		case "RouteTaskSubmitter/submitRouteTask":
			return list(t.route(ip(f, 0), ip(f, 1)));
		case "StopQueryTaskSubmitter/submitStopQueryTask":
			return list(t.linesAtStop(p(f, 0), now()));
		case "LocationTaskSubmitter/queryAroundStations": {
			double radius = p(f, 2).trim().isEmpty() ? 0 : Double.parseDouble(p(f, 2).trim());
			return list(t.nearby(Double.parseDouble(p(f, 0).trim()), Double.parseDouble(p(f, 1).trim()), Math.max(radius, 1000)));
		}
		case "TransferTaskSubmitter/submitTransferTask":
			return object(t.transfer(ip(f, 0), p(f, 1), p(f, 2)));
		case "BugRecord/submitFeedbackTask":
			return String.valueOf(report(f));
		case "ReminderClient/addReminder":
			return envelope(OK, addReminder(f), null);
		case "ReminderClient/updateReminder":
			return updateReminder(f) ? envelope(OK, Boolean.TRUE, null) : envelope(NULL, Boolean.FALSE, null);
		case "ReminderClient/deleteReminder":
			deleteReminder(f.get("uuid"));
			return envelope(OK, Boolean.TRUE, null);
		default:
			return null;
		}
	}

	/** {"state","result"} plus extra top-level keys; a List result is gzipped into signed bytes. */
	static String envelope(String state, Object result, Map<String, Object> extra) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("state", state);
		m.put("result", result instanceof List ? gzip(Json.write(result)) : result);
		if (extra != null)
			m.putAll(extra);
		return Json.write(m);
	}

	/** An array reply; no rows is data_null (the callers then show their "nothing found" state). */
	private static String list(List<Object> rows) {
		return rows.isEmpty() ? envelope(NULL, null, null) : envelope(OK, rows, null);
	}

	private static String object(Map<String, Object> o) {
		return o == null ? envelope(NULL, null, null) : envelope(OK, o, null);
	}

	static List<Object> gzip(String text) {
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			try (GZIPOutputStream gz = new GZIPOutputStream(bos)) {
				gz.write(text.getBytes(StandardCharsets.UTF_8));
			}
			List<Object> out = new ArrayList<Object>();
			for (byte b : bos.toByteArray())
				out.add(Integer.valueOf(b));
			return out;
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** p0 city, p1 line, p2 direction, optional p3 stop serial: bus list, plus arrival info for the stop. */
	private static String buses(Transit t, Map<String, String> f) {
		Transit.Dir d = t.dir(ip(f, 1), ip(f, 2));
		List<Transit.Bus> buses = t.buses(d, now());
		Map<String, Object> extra = new LinkedHashMap<String, Object>();
		if (d != null && !p(f, 3).trim().isEmpty()) {
			int serial = ip(f, 3);
			Transit.Bus b = Transit.nearestBefore(buses, serial);
			if (b != null) {
				extra.put("stopNum", Transit.stopNum(b, serial));
				extra.put("lat", b.lat);
				extra.put("lng", b.lng);
				if (b.serial < serial)
					extra.put("timeDis", Transit.timeDis(b, serial));
			}
		}
		return envelope(OK, t.busList(buses), extra);
	}

	private static int report(Map<String, String> f) {
		Map<String, String> r = new LinkedHashMap<String, String>();
		r.put("info", p(f, 0));
		r.put("contact", unbase64(p(f, 1)));
		r.put("text", unbase64(p(f, 2)));
		synchronized (reminders) {
			reports.add(r);
			return reports.size();
		}
	}

	private static String unbase64(String s) {
		try {
			return new String(Base64.getMimeDecoder().decode(s), StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
			return s;
		}
	}

	// ---------------------------------------------------------------- reminders

	private static final String[] FIELDS = { "id", "cityNo", "lineNo", "lineName", "upDown", "stopName", "stopSerial",
			"stopNum", "flag", "updateTime", "endStop", "messageType", "week", "alarmTime", "deviceID" };

	private static String addReminder(Map<String, String> f) {
		Map<String, String> r = new LinkedHashMap<String, String>();
		for (String k : FIELDS)
			r.put(k, f.containsKey(k) ? f.get(k) : "");
		if (r.get("flag").isEmpty())
			r.put("flag", "1");
		String uuid = UUID.randomUUID().toString();
		r.put("uuid", uuid);
		synchronized (reminders) {
			reminders.add(r);
		}
		return uuid;
	}

	private static boolean updateReminder(Map<String, String> f) {
		synchronized (reminders) {
			for (Map<String, String> r : reminders)
				if (r.get("uuid").equals(f.get("uuid"))) {
					for (String k : FIELDS)
						if (f.get(k) != null && !f.get(k).isEmpty() && !k.equals("deviceID"))
							r.put(k, f.get(k));
					return true;
				}
		}
		return false;
	}

	private static int deleteReminder(String uuid) {
		synchronized (reminders) {
			int before = reminders.size();
			reminders.removeIf(r -> r.get("uuid").equals(uuid));
			return before - reminders.size();
		}
	}

	private static int removeDevice(String deviceID) {
		synchronized (reminders) {
			int before = reminders.size();
			reminders.removeIf(r -> r.get("deviceID").equals(deviceID));
			return before - reminders.size();
		}
	}

	/** "u4a,u4b_u3a,u3b" -> [{uuid, flag}], flag 3 for uuids the server does not have. */
	private static List<Object> syncFlags(String joined) {
		List<Object> out = new ArrayList<Object>();
		synchronized (reminders) {
			for (String uuid : joined.split("[,_]")) {
				uuid = uuid.trim();
				if (uuid.isEmpty() || uuid.equals("null"))
					continue;
				int flag = 3;
				for (Map<String, String> r : reminders)
					if (r.get("uuid").equals(uuid))
						flag = Integer.parseInt(r.get("flag").trim());
				out.add(Transit.obj("uuid", uuid, "flag", flag));
			}
		}
		return out;
	}

	/**
	 * Pushes every due reminder whose topic someone is subscribed to and switches it off (flag 2):
	 * type 4 when the nearest bus before its stop is within stopNum stops (1 = at the stop before
	 * or nearer), type 3 on a weekday of its week field at its alarmTime (HH:mm in ZONE).
	 * Called every 3 s by the scheduler; returns the number pushed.
	 */
	public static int checkReminders() {
		Transit t = data();
		long now = now();
		ZonedDateTime local = Instant.ofEpochMilli(now).atZone(ZONE);
		String hhmm = String.format("%02d:%02d", local.getHour(), local.getMinute());
		int pushed = 0;
		synchronized (reminders) {
			for (Map<String, String> r : reminders) {
				if (!"1".equals(r.get("flag").trim()))
					continue;
				String content = null;
				try {
					if (r.get("messageType").trim().equals("4")) {
						int serial = Integer.parseInt(r.get("stopSerial").trim());
						int within = r.get("stopNum").trim().isEmpty() ? 1 : Math.max(1, Integer.parseInt(r.get("stopNum").trim()));
						Transit.Dir d = t.dir(Integer.parseInt(r.get("lineNo").trim()), Integer.parseInt(r.get("upDown").trim()));
						Transit.Bus b = Transit.nearestBefore(t.buses(d, now), serial);
						int left = b == null ? -1 : serial - b.serial;
						if (left == 0)
							content = r.get("lineName") + "已到达" + r.get("stopName") + "，请尽快上车";
						else if (left > 0 && left <= within)
							content = r.get("lineName") + "(开往" + r.get("endStop") + ")距" + r.get("stopName") + "还有" + left + "站，请准备上车";
					} else if (r.get("messageType").trim().equals("3")) {
						if (("," + r.get("week") + ",").contains("," + local.getDayOfWeek().getValue() + ",") && hhmm.equals(r.get("alarmTime").trim()))
							content = r.get("alarmTime").trim() + " " + r.get("lineName") + "(开往" + r.get("endStop") + ")乘车提醒：请前往" + r.get("stopName") + "候车";
					}
				} catch (RuntimeException e) {
					continue;
				}
				if (content != null && publish("calrenia/" + r.get("deviceID"), Json.write(Transit.obj("uuid", r.get("uuid"), "content", content)))) {
					r.put("flag", "2");
					pushed++;
				}
			}
		}
		return pushed;
	}

	private static boolean publish(String topic, String payload) {
		Server b = broker;
		if (b == null || !subscribed(b, topic))
			return false;
		b.internalPublish(MqttMessageBuilders.publish().topicName(topic).retained(false).qos(MqttQoS.AT_MOST_ONCE)
				.payload(Unpooled.copiedBuffer(payload.getBytes(StandardCharsets.UTF_8))).build(), "busserver");
		pushes.add(topic + " " + payload);
		return true;
	}

	private static boolean subscribed(Server b, String topic) {
		for (Map.Entry<String, Set<String>> e : subscriptions.entrySet())
			if (!e.getValue().isEmpty() && matches(e.getKey(), topic))
				return true;
		for (ClientDescriptor c : b.listConnectedClients())
			if (topic.equals(c.getClientID()))
				return true;
		return false;
	}

	static boolean matches(String filter, String topic) {
		String[] fs = filter.split("/", -1), ts = topic.split("/", -1);
		for (int i = 0; i < fs.length; i++) {
			if (fs[i].equals("#"))
				return true;
			if (i >= ts.length || !(fs[i].equals("+") || fs[i].equals(ts[i])))
				return false;
		}
		return fs.length == ts.length;
	}

	/** Keeps track of who is subscribed to what, so a reminder is only used up when it can arrive. */
	static final class Subscriptions extends AbstractInterceptHandler {
		@Override
		public String getID() {
			return "busserver-subscriptions";
		}

		@Override
		public Class<?>[] getInterceptedMessageTypes() {
			return new Class<?>[] { InterceptSubscribeMessage.class, InterceptUnsubscribeMessage.class,
					InterceptDisconnectMessage.class, InterceptConnectionLostMessage.class };
		}

		@Override
		public void onSubscribe(InterceptSubscribeMessage m) {
			subscriptions.computeIfAbsent(m.getTopicFilter(), k -> ConcurrentHashMap.newKeySet()).add(m.getClientID());
		}

		@Override
		public void onUnsubscribe(InterceptUnsubscribeMessage m) {
			Set<String> s = subscriptions.get(m.getTopicFilter());
			if (s != null)
				s.remove(m.getClientID());
		}

		@Override
		public void onDisconnect(InterceptDisconnectMessage m) {
			gone(m.getClientID());
		}

		@Override
		public void onConnectionLost(InterceptConnectionLostMessage m) {
			gone(m.getClientID());
		}

		private static void gone(String clientID) {
			for (Set<String> s : subscriptions.values())
				s.remove(clientID);
		}

		@Override
		public void onSessionLoopError(Throwable error) {
		}
	}
}
