/*
 * Part of the server replacement for the app's remote transit server (test side, not app code).
 * The transit data read from data.json (cities, stops, lines with their directions, timetables,
 * notices, the newest app version) and every query computed from it: searches, line details, timetables, geometry,
 * nearby stops, transfer plans and bus positions from the timetable and a clock.
 */
package busserver;

import java.time.Instant;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class Transit {
	/** A bus takes this long from one stop to the next; it waits DWELL seconds at each stop. */
	static final int SECONDS_PER_STOP = 120, DWELL = 60;

	static final class Stop {
		int no, city;
		String name;
		double lat, lng;
	}

	static final class Dir {
		int upDown;
		List<Stop> stops = new ArrayList<Stop>();
		List<String> times = new ArrayList<String>();
		String mile;
	}

	static final class Line {
		int no, city;
		String name;
		Dir[] dirs = new Dir[3];

		String lineUpDown() {
			return dirs[1] != null && dirs[2] != null ? "1,2" : dirs[1] != null ? "1" : "2";
		}
	}

	/** A departure in progress: at stop `serial` (arrived) or on its way from there to the next. */
	static final class Bus {
		Stop stop;
		int serial;
		boolean arrived;
		long elapsed;
		double lat, lng;
	}

	final List<Map<String, Object>> cities = new ArrayList<Map<String, Object>>();
	final List<Stop> stops = new ArrayList<Stop>();
	final List<Line> lines = new ArrayList<Line>();
	final List<Map<String, Object>> notices = new ArrayList<Map<String, Object>>();
	/** The newest app version: "version" and its download "url". */
	final Map<String, Object> update;

	@SuppressWarnings("unchecked")
	Transit(String text) {
		Map<String, Object> root = (Map<String, Object>) Json.parse(text);
		update = (Map<String, Object>) root.get("update");
		for (Object co : (List<Object>) root.get("cities")) {
			Map<String, Object> c = (Map<String, Object>) co;
			int city = num(c.get("no"));
			Map<String, Object> row = new LinkedHashMap<String, Object>();
			for (String k : new String[] { "no", "isTest", "mobile", "planTime" })
				row.put(k, num(c.get(k)));
			row.put("cityName", c.get("cityName"));
			row.put("provider", c.get("provider"));
			cities.add(row);
			for (Object so : (List<Object>) c.get("stops")) {
				Map<String, Object> s = (Map<String, Object>) so;
				Stop st = new Stop();
				st.no = num(s.get("no"));
				st.city = city;
				st.name = (String) s.get("name");
				st.lat = ((Number) s.get("lat")).doubleValue();
				st.lng = ((Number) s.get("lng")).doubleValue();
				stops.add(st);
			}
			for (Object lo : (List<Object>) c.get("lines")) {
				Map<String, Object> l = (Map<String, Object>) lo;
				Line line = new Line();
				line.no = num(l.get("no"));
				line.city = city;
				line.name = (String) l.get("name");
				for (int ud = 1; ud <= 2; ud++) {
					Map<String, Object> d = (Map<String, Object>) l.get(ud == 1 ? "up" : "down");
					if (d == null)
						continue;
					Dir dir = new Dir();
					dir.upDown = ud;
					dir.mile = (String) d.get("mile");
					for (Object no : (List<Object>) d.get("stops"))
						dir.stops.add(stop(num(no)));
					if (d.get("times") != null)
						for (Object t : (List<Object>) d.get("times"))
							dir.times.add((String) t);
					else
						for (int m = minutes((String) d.get("first")); m <= minutes((String) d.get("last")); m += num(d.get("every")))
							dir.times.add(String.format("%02d:%02d", m / 60, m % 60));
					line.dirs[ud] = dir;
				}
				lines.add(line);
			}
		}
		for (Object no : (List<Object>) root.get("notices")) {
			Map<String, Object> n = new LinkedHashMap<String, Object>((Map<String, Object>) no);
			n.put("id", num(n.get("id")));
			n.put("city", num(n.get("city")));
			notices.add(n);
		}
	}

	static int num(Object o) {
		return o == null ? 0 : ((Number) o).intValue();
	}

	static int minutes(String hhmm) {
		return Integer.parseInt(hhmm.substring(0, 2)) * 60 + Integer.parseInt(hhmm.substring(3, 5));
	}

	Stop stop(int no) {
		for (Stop s : stops)
			if (s.no == no)
				return s;
		throw new IllegalArgumentException("no stop " + no);
	}

	Line line(int no) {
		for (Line l : lines)
			if (l.no == no)
				return l;
		return null;
	}

	Dir dir(int lineNo, int upDown) {
		Line l = line(lineNo);
		return l == null || upDown < 1 || upDown > 2 ? null : l.dirs[upDown];
	}

	static Map<String, Object> obj(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (int i = 0; i < kv.length; i += 2)
			m.put((String) kv[i], kv[i + 1]);
		return m;
	}

	// ---- notices: key "<globalTime>_<cityTime>", newer = time string greater than the part

	List<Object> notices(int city, String key) {
		String[] parts = (key == null || key.equals("null") ? "" : key).split("_", -1);
		String global = parts[0], local = parts.length > 1 ? parts[1] : "";
		List<Map<String, Object>> hits = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> n : notices) {
			int nc = num(n.get("city"));
			String time = (String) n.get("time");
			if ((nc == 0 && time.compareTo(global) > 0) || (nc == city && nc != 0 && time.compareTo(local) > 0))
				hits.add(n);
		}
		hits.sort(Comparator.comparing((Map<String, Object> n) -> (String) n.get("time")).reversed());
		List<Object> out = new ArrayList<Object>();
		for (Map<String, Object> n : hits)
			out.add(obj("id", n.get("id"), "title", n.get("title"), "time", n.get("time"), "city", n.get("city")));
		return out;
	}

	Map<String, Object> noticeContent(int id) {
		for (Map<String, Object> n : notices)
			if (num(n.get("id")) == id)
				return obj("content", n.get("content"));
		return null;
	}

	// ---- searches and line data

	List<Object> searchStops(int city, String text) {
		Set<String> names = new LinkedHashSet<String>();
		for (Stop s : stops)
			if (s.city == city && s.name.contains(text))
				names.add(s.name);
		List<Object> out = new ArrayList<Object>();
		for (String n : names)
			out.add(obj("name", n));
		return out;
	}

	List<Object> searchLines(int city, String text) {
		List<Object> out = new ArrayList<Object>();
		for (Line l : lines)
			if (l.city == city && (text.equals("%") || l.name.contains(text)))
				out.add(obj("no", l.no, "name", l.name, "lineUpDown", l.lineUpDown()));
		return out;
	}

	Map<String, Object> lineDetail(int lineNo) {
		Line l = line(lineNo);
		if (l == null)
			return null;
		return obj("no", l.no, "lineUpDown", l.lineUpDown(), "upTime", hours(l.dirs[1]), "downTime", hours(l.dirs[2]),
				"upMile", l.dirs[1] == null ? "" : l.dirs[1].mile, "downMile", l.dirs[2] == null ? "" : l.dirs[2].mile);
	}

	static String hours(Dir d) {
		return d == null || d.times.isEmpty() ? "" : d.times.get(0) + "-" + d.times.get(d.times.size() - 1);
	}

	List<Object> dirStops(int lineNo, int upDown) {
		List<Object> out = new ArrayList<Object>();
		Dir d = dir(lineNo, upDown);
		if (d != null)
			for (int i = 0; i < d.stops.size(); i++) {
				Stop s = d.stops.get(i);
				out.add(obj("no", s.no, "name", s.name, "serial", i + 1, "lat", s.lat, "lng", s.lng,
						"cityNo", s.city, "lineNo", lineNo, "upDown", upDown));
			}
		return out;
	}

	List<Object> otherLines(int city, int lineNo, String stopName) {
		List<Object> out = new ArrayList<Object>();
		for (Line l : lines)
			if (l.city == city && l.no != lineNo && (serialOf(l.dirs[1], stopName) > 0 || serialOf(l.dirs[2], stopName) > 0))
				out.add(obj("lineNo", l.no, "lineName", l.name));
		return out;
	}

	static int serialOf(Dir d, String name) {
		if (d != null)
			for (int i = 0; i < d.stops.size(); i++)
				if (d.stops.get(i).name.equals(name))
					return i + 1;
		return 0;
	}

	List<Object> timetable(int lineNo, int upDown) {
		List<Object> out = new ArrayList<Object>();
		Dir d = dir(lineNo, upDown);
		if (d != null)
			for (String t : d.times)
				out.add(obj("fromTime", t));
		return out;
	}

	List<Object> route(int lineNo, int upDown) {
		List<Object> out = new ArrayList<Object>();
		Dir d = dir(lineNo, upDown);
		if (d != null)
			for (Stop s : d.stops)
				out.add(obj("lat", s.lat, "lng", s.lng));
		return out;
	}

	/** Metres between two points (haversine). */
	static double distance(double lat1, double lng1, double lat2, double lng2) {
		double r = Math.PI / 180, a = Math.sin((lat2 - lat1) * r / 2), b = Math.sin((lng2 - lng1) * r / 2);
		return 2 * 6378137.0 * Math.asin(Math.sqrt(a * a + Math.cos(lat1 * r) * Math.cos(lat2 * r) * b * b));
	}

	List<Object> nearby(double lat, double lng, double radius) {
		List<Stop> hits = new ArrayList<Stop>();
		for (Stop s : stops)
			if (distance(lat, lng, s.lat, s.lng) <= radius)
				hits.add(s);
		hits.sort(Comparator.comparingDouble((Stop s) -> distance(lat, lng, s.lat, s.lng)));
		List<Object> out = new ArrayList<Object>();
		for (Stop s : hits)
			out.add(obj("name", s.name, "lat", s.lat, "lng", s.lng));
		return out;
	}

	// ---- transfer plans: direct lines first, else one change

	private Map<String, Object> leg(Line l, int upDown, int stopNum) {
		return obj("no", l.no, "name", l.name, "upDown", upDown, "lineUpDown", l.lineUpDown(), "stopNum", stopNum);
	}

	Map<String, Object> transfer(int city, String from, String to) {
		List<Object> direct = new ArrayList<Object>();
		List<Object[]> changes = new ArrayList<Object[]>();
		for (Line a : lines)
			for (int ua = 1; ua <= 2; ua++) {
				Dir da = a.dirs[ua];
				int i = serialOf(da, from);
				if (a.city != city || i == 0)
					continue;
				int j = serialOf(da, to);
				if (j > i)
					direct.add(leg(a, ua, j - i));
				for (int x = i + 1; x <= da.stops.size(); x++) {
					String via = da.stops.get(x - 1).name;
					for (Line b : lines)
						for (int ub = 1; ub <= 2; ub++) {
							Dir db = b.dirs[ub];
							int y = serialOf(db, via), z = serialOf(db, to);
							if (b.city == city && b != a && y > 0 && z > y)
								changes.add(new Object[] { (x - i) + (z - y), obj("start", leg(a, ua, x - i), "transit", via, "end", leg(b, ub, z - y)) });
						}
				}
			}
		if (!direct.isEmpty()) {
			direct.sort(Comparator.comparingInt(o -> num(((Map<?, ?>) o).get("stopNum"))));
			return obj("plan", Boolean.TRUE, "content", direct);
		}
		if (changes.isEmpty())
			return null;
		changes.sort(Comparator.comparingInt(o -> (Integer) o[0]));
		List<Object> content = new ArrayList<Object>();
		Set<String> seen = new LinkedHashSet<String>();
		for (Object[] c : changes) {
			Map<?, ?> p = (Map<?, ?>) c[1], s = (Map<?, ?>) p.get("start"), e = (Map<?, ?>) p.get("end");
			if (seen.add(s.get("no") + "/" + s.get("upDown") + "/" + e.get("no") + "/" + e.get("upDown")))
				content.add(p);
		}
		return obj("plan", Boolean.FALSE, "content", content);
	}

	// ---- buses from the timetable and the clock

	List<Bus> buses(Dir d, long now) {
		List<Bus> out = new ArrayList<Bus>();
		if (d == null)
			return out;
		long midnight = LocalDate.ofInstant(Instant.ofEpochMilli(now), BusServer.ZONE).atStartOfDay(BusServer.ZONE).toInstant().toEpochMilli();
		int n = d.stops.size();
		for (String t : d.times) {
			long e = (now - midnight) / 1000 - minutes(t) * 60L;
			if (e < 0 || e >= (n - 1) * SECONDS_PER_STOP + DWELL)
				continue;
			Bus b = new Bus();
			int i = (int) (e / SECONDS_PER_STOP);
			long r = e % SECONDS_PER_STOP;
			b.elapsed = e;
			b.serial = i + 1;
			b.stop = d.stops.get(i);
			b.arrived = r < DWELL;
			double f = b.arrived ? 0 : (r - DWELL) / (double) (SECONDS_PER_STOP - DWELL);
			Stop next = d.stops.get(Math.min(i + 1, n - 1));
			b.lat = Math.round((b.stop.lat + (next.lat - b.stop.lat) * f) * 1e6) / 1e6;
			b.lng = Math.round((b.stop.lng + (next.lng - b.stop.lng) * f) * 1e6) / 1e6;
			out.add(b);
		}
		out.sort(Comparator.comparingInt((Bus b) -> b.serial));
		return out;
	}

	/** The nearest bus that has not yet left stop `serial`, or null. */
	static Bus nearestBefore(List<Bus> buses, int serial) {
		Bus best = null;
		for (Bus b : buses)
			if (b.serial < serial || (b.serial == serial && b.arrived))
				if (best == null || b.elapsed > best.elapsed)
					best = b;
		return best;
	}

	/**
	 * Stops between the bus and the stop: -1 bus at the stop, 0 about to arrive (bus at or past the
	 * stop before), n stops more.
	 */
	static int stopNum(Bus b, int serial) {
		return b.serial == serial ? -1 : serial - b.serial - 1;
	}

	static int timeDis(Bus b, int serial) {
		return (int) Math.max(1, Math.ceil(((serial - 1) * (long) SECONDS_PER_STOP - b.elapsed) / 60.0));
	}

	List<Object> busList(List<Bus> buses) {
		List<Object> out = new ArrayList<Object>();
		for (Bus b : buses)
			out.add(obj("curBusStop", b.stop.no, "arrived", b.arrived ? 1 : 0, "busStopSerial", b.serial, "lat", b.lat, "lng", b.lng));
		return out;
	}

	/** Lines at a stop (all cities), with the next bus for each direction that does not end there. */
	List<Object> linesAtStop(String stopName, long now) {
		List<Object> out = new ArrayList<Object>();
		for (Line l : lines)
			for (Dir d : Arrays.asList(l.dirs[1], l.dirs[2])) {
				int t = serialOf(d, stopName);
				if (t == 0 || t == d.stops.size())
					continue;
				Map<String, Object> row = obj("no", l.no, "upDown", d.upDown, "name", l.name, "destination", d.stops.get(d.stops.size() - 1).name);
				Bus b = nearestBefore(buses(d, now), t);
				if (b != null) {
					Stop s = d.stops.get(t - 1);
					row.put("stopNum", stopNum(b, t));
					row.putAll(obj("stopLat", s.lat, "stopLng", s.lng, "busLat", b.lat, "busLng", b.lng));
					if (b.serial < t)
						row.put("timeDis", timeDis(b, t));
				}
				out.add(row);
			}
		return out;
	}
}
