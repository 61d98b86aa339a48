/*
 * Saves a fetched notice list, records the latest notice times in preferences and broadcasts
 * whether unread notices remain. NoticeTipCallBack creates it when the server reports new notices.
 */
package cn.com.calrenia.callback;

import android.content.Context;
import android.content.Intent;

import cn.com.calrenia.application.AppConfig;
import cn.com.calrenia.base.ResultCallback;
import cn.com.calrenia.database.NoticeDao;
import cn.com.calrenia.json.CityManager;
import cn.com.calrenia.json.JsonBeanMapper;
import cn.com.calrenia.json.ResponseParser;
import cn.com.calrenia.model.NoticeEntity;
import cn.com.calrenia.util.PrefsUtil;

import java.util.List;

import org.json.JSONArray;

public class NoticeListCallBack implements ResultCallback<Object> {

	private Context context;
	private NoticeDao noticeDb = new NoticeDao();

	NoticeListCallBack(Context context) {
		this.context = context;
	}

	@Override
	public void onResult(Object result) {
		JSONArray noticeArray = (JSONArray) ResponseParser.parseResponse(result);

		if (noticeArray != null) {
			try {
				List<NoticeEntity> list = (List<NoticeEntity>) (List) JsonBeanMapper.toObjectList(noticeArray,
						NoticeEntity.class);
				for (NoticeEntity notice : list) {
					noticeDb.insert(notice);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		// Times come from the whole stored table, not only the new notices, so they are written
		// even when the response failed.
		List<NoticeEntity> noticeList = noticeDb.queryAll();
		// The first notice in queryAll order with city 0 supplies NOTICE_TIME; the loop stops
		// there.
		for (NoticeEntity notice : noticeList) {
			if (notice.getCity() == 0) {
				PrefsUtil.putString(context, "NOTICE_TIME", notice.getTime());
				break;
			}
		}
		// The first notice with any other city value supplies the time stored under the current
		// city's key from CityManager.
		for (NoticeEntity notice : noticeList) {
			if (notice.getCity() != 0) {
				PrefsUtil.putString(context, CityManager.noticeTimeKey(AppConfig.getCityNo()), notice.getTime());
				break;
			}
		}
		Intent intent = new Intent();
		intent.setAction("NOTICE_NOREAD");
		// The action reflects the whole table: NOTICE_NOREAD if any stored notice is unread,
		// otherwise NOTICE_READ.
		if (noticeDb.hasUnread()) {
			intent.setAction("NOTICE_NOREAD");
		} else {
			intent.setAction("NOTICE_READ");
		}
		context.sendBroadcast(intent);
	}

}
