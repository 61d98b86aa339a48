/*
 * Builds one map per stop that holds only its name under the key "name", for a SimpleAdapter.
 */
package cn.com.calrenia.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.com.calrenia.model.StopEntity;

/**
 * 站点列表转SimpleAdapter数据，顺序与输入相同
 */
public class StopMapConverter {

	public static List<Map<String, Object>> toMaps(List<StopEntity> stops) {
		List<Map<String, Object>> maps = new ArrayList<Map<String, Object>>();
		// A null list throws NullPointerException; an empty one gives an empty result.
		for (StopEntity stop : stops) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("name", stop.getName());
			maps.add(map);
		}
		return maps;
	}
}
