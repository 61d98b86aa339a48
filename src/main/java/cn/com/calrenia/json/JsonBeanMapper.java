/*
 * Maps org.json data onto plain objects by reflection. toObject creates the class through its
 * no-argument constructor and fills each declared field from the JSON key with the same name.
 * String, Integer, Double and Boolean fields are copied directly. List fields recurse through
 * toObjectList using the element class, and any other field type recurses into toObject.
 * toObjectList maps each array element in order.
 */
package cn.com.calrenia.json;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Json格式转Bean对象<br>
 */
public class JsonBeanMapper {

	/**
	 * JSON数组转对象列表
	 */
	public static List<Object> toObjectList(JSONArray jAry, Class<?> clazz)
			throws Exception {
		List<Object> objs = null;
		// A null or empty array gives null, not an empty list, so callers must null-check.
		if (jAry == null || jAry.length() == 0) {
			return null;
		}

		int len = jAry.length();
		objs = new ArrayList<Object>();

		if (len > 0) {
			JSONObject jO;
			for (int i = 0; i < len; i++) {
				// A non-object element becomes null here. Every field access inside toObject then
				// fails and falls back to its catch value.
				jO = jAry.optJSONObject(i);
				objs.add(toObject(jO, clazz));
			}
		}
		return objs;
	}


	/**
	 * JSON对象转普通对象
	 */
	@SuppressWarnings("rawtypes")
	public static Object toObject(JSONObject jObj, Class<?> clazz)
			throws Exception {
		Object obj = clazz.newInstance();
		// Only fields declared on this class are filled; inherited fields are skipped.
		Field[] fields = clazz.getDeclaredFields();
		if (fields == null || fields.length <= 0) {
			return obj;
		}

		String fieldName;
		String type;
		Class fieldType;
		for (Field field : fields) {
			fieldName = field.getName();
			if ("serialVersionUID".equals(fieldName)) {
				continue;
			}

			fieldType = field.getType();
			type = fieldType.getName();

			if (type.equals("java.lang.String")) {
				try {
					// A missing key yields null from opt. A value of the wrong type, such as a
					// number, makes set throw, and the field is set to null.
					field.set(obj, jObj.opt(fieldName));
				} catch (Exception e) {
					field.set(obj, null);
				}
			} else if (type.equals("java.lang.Integer")) {
				try {
					// A missing key gives null rather than 0. A non-Integer value, such as 3.5
					// parsed as Double, fails the set and becomes 0.
					field.set(obj, jObj.opt(fieldName));
				} catch (Exception e) {
					field.set(obj, 0);
				}
			} else if (type.equals("java.lang.Double")) {
				try {
					field.set(obj, jObj.opt(fieldName));
				} catch (Exception e) {
					// org.json parses 5 as an Integer, which cannot go into a Double field, so it
					// lands here as 0.0.
					field.set(obj, 0.0);
				}
			} else if (type.equals("java.lang.Boolean")) {
				try {
					// On failure the value from the constructor is kept.
					field.set(obj, jObj.opt(fieldName));
				} catch (Exception e) {
					// 解析失败时保留默认值
				}
			} else if (type.equals("java.util.List")) {
				// This cast runs outside the try. A raw List field, with no type argument,
				// therefore makes the whole call throw.
				ParameterizedType pt = (ParameterizedType) field
						.getGenericType();
				Class<?> genericClazz = (Class<?>) pt.getActualTypeArguments()[0];
				try {
					field.set(obj,
							toObjectList(jObj.optJSONArray(fieldName),
									genericClazz));
				} catch (Exception e) {
					field.set(obj, null);
				}
			} else {
				try {
					// A missing nested object makes the inner call fail, and the field is set to
					// null.
					field.set(obj, toObject(jObj.optJSONObject(fieldName),
							fieldType));
				} catch (Exception e) {
					field.set(obj, null);
				}
			}
		}
		return obj;
	}
}
