/*
 * Applies server sync results to local reminders, matched by uuid.
 */
package cn.com.calrenia.callback;

import org.json.JSONArray;
import org.json.JSONException;

import cn.com.calrenia.database.ReminderDao;
import cn.com.calrenia.base.ResultCallback;
import cn.com.calrenia.json.ResponseParser;

public class ReminderSyncCallBack implements ResultCallback<Object> {
	ReminderDao dao = new ReminderDao();

	@Override
	public void onResult(Object result) {
		// A null result becomes "null" and still reaches the parser; only an empty string is
		// skipped.
		if (!String.valueOf(result).equals("")) {
			JSONArray array = (JSONArray) ResponseParser.parseResponse(result, false);
			if (array != null) {
				try {
					if (array.length() != 0) {
						for (int i = 0; i < array.length(); i++) {
							// Flag 3 deletes the local reminder; any other flag value is copied
							// onto it.
							if (array.getJSONObject(i).getInt("flag") == 3) {
								if (dao != null) {
									dao.deleteByUuid(array.getJSONObject(i)
											.getString("uuid"));
								}
							} else {
								if (dao != null) {
									dao.setFlagByUuid(array.getJSONObject(i)
											.getString("uuid"), array
											.getJSONObject(i).getInt("flag"));
								}

							}
						}
					}

				} catch (JSONException e) {
					// Reached when an entry lacks flag or uuid; entries before it stay applied and
					// the rest are skipped.
					e.printStackTrace();

				}
			}
		}
	}

}
