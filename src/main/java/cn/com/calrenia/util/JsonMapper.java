package cn.com.calrenia.util;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON对象转Bean<br>
 * Each JSON key fills the declared field of the same name, private ones included. Numbers are
 * converted to the field's type, so a JSON integer fills a Double field and the other way round.
 * Keys with no field, null values and static or final fields are skipped, so field defaults
 * stay.
 */
public class JsonMapper {

	public static Object parseObject(JSONObject json, Class<?> clazz) throws JSONException {
		Object bean;
		try {
			// Needs an accessible no-argument constructor; any failure here is reported as a
			// JSONException.
			bean = clazz.newInstance();
		} catch (Exception e) {
			throw new JSONException("cannot create " + clazz.getName() + ": " + e);
		}
		Iterator<String> keys = json.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			Field field = findField(clazz, key);
			Object value = json.opt(key);
			// Both null and JSONObject.NULL leave the field default in place.
			if (field == null || value == null || value == JSONObject.NULL) {
				continue;
			}
			Object converted = convert(value, field.getType());
			if (converted == null) {
				continue;
			}
			try {
				// Needed for private fields; any failure to set becomes a JSONException.
				field.setAccessible(true);
				field.set(bean, converted);
			} catch (Exception e) {
				throw new JSONException("cannot set " + key + ": " + e);
			}
		}
		return bean;
	}

	private static Field findField(Class<?> clazz, String name) {
		// A field declared in a subclass hides one of the same name further up.
		for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
			try {
				Field field = c.getDeclaredField(name);
				int mod = field.getModifiers();
				// A static or final field ends the search; a field of that name higher up is not
				// used.
				if (Modifier.isStatic(mod) || Modifier.isFinal(mod)) {
					return null;
				}
				return field;
			} catch (NoSuchFieldException e) {
			}
		}
		return null;
	}

	/**
	 * Returns null when the value does not fit the type.
	 */
	private static Object convert(Object value, Class<?> type) {
		if (type == String.class) {
			// Any value fits: the number 5 becomes "5", and a nested object becomes its JSON text.
			return value.toString();
		}
		if (type == Integer.class || type == int.class) {
			// A numeric string is parsed as a double first, so "12.7" gives 12 (truncated toward
			// zero).
			Number n = number(value);
			return n == null ? null : Integer.valueOf(n.intValue());
		}
		if (type == Double.class || type == double.class) {
			Number n = number(value);
			return n == null ? null : Double.valueOf(n.doubleValue());
		}
		if (type == Long.class || type == long.class) {
			Number n = number(value);
			return n == null ? null : Long.valueOf(n.longValue());
		}
		if (type == Float.class || type == float.class) {
			Number n = number(value);
			return n == null ? null : Float.valueOf(n.floatValue());
		}
		if (type == Boolean.class || type == boolean.class) {
			if (value instanceof Boolean) {
				return value;
			}
			if (value instanceof String) {
				// Only "true", in any letter case, gives true; "1" and "yes" give false.
				return Boolean.valueOf((String) value);
			}
			Number n = number(value);
			// Any nonzero number gives true, for example 2.
			return n == null ? null : Boolean.valueOf(n.intValue() != 0);
		}
		// Other types, such as a JSONArray, are set only when the value already has that type.
		return type.isInstance(value) ? value : null;
	}

	private static Number number(Object value) {
		if (value instanceof Number) {
			return (Number) value;
		}
		if (value instanceof String) {
			try {
				return Double.valueOf(((String) value).trim());
			} catch (NumberFormatException e) {
				return null;
			}
		}
		return null;
	}
}
