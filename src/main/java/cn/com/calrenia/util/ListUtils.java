package cn.com.calrenia.util;

import java.util.ArrayList;
import java.util.List;

public class ListUtils {

	/**
	 * A new ArrayList with the same elements; null gives an empty list.
	 */
	public static <T> List<T> copyList(List<T> list) {
		if (list == null) {
			return new ArrayList<T>();
		}
		// A shallow copy: the elements themselves are shared with the input.
		return new ArrayList<T>(list);
	}
}
