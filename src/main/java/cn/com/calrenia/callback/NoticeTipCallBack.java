/*
 * Checks a new-notice count and either broadcasts the current read state or fetches the notice
 * list.
 */
package cn.com.calrenia.callback;

import android.content.Context;
import android.content.Intent;

import cn.com.calrenia.application.AppConfig;
import cn.com.calrenia.base.ResultCallback;
import cn.com.calrenia.database.NoticeDao;
import cn.com.calrenia.json.ResponseParser;
import cn.com.calrenia.task.NoticeTaskSubmitter;

public class NoticeTipCallBack implements ResultCallback<Object> {

	private Context context;
	private NoticeDao noticeDao = new NoticeDao();
	private NoticeTaskSubmitter request = new NoticeTaskSubmitter();

	public NoticeTipCallBack(Context context) {
		this.context = context;
	}

	@Override
	public void onResult(Object result) {
		Integer count = (Integer) ResponseParser.parseResponse(result, false);
		Intent intent = new Intent();
		// The null check runs first so a missing count is never unboxed; null and 0 both fall back
		// to the local unread flag.
		if (count == null || count == 0) {
			if (noticeDao.hasUnread()) {
				intent.setAction("NOTICE_NOREAD");
			} else {
				intent.setAction("NOTICE_READ");
			}

		} else {
			// Any other count requests the list; NoticeListCallBack then broadcasts the read
			// state, while this intent goes out with no action set.
			requestNotice();
		}
		context.sendBroadcast(intent);
	}

	/**
	 * 最新的城市通告信息
	 */
	private void requestNotice() {
		request.submitNoticeListTask(context, new NoticeListCallBack(context), new Object[] { AppConfig.getCityNo(), AppConfig.getNoticeKey() });
	}
}
