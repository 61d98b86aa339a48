/*
 * Shows a notice's content, preferring whatever the local notice table holds for noticeId after
 * fresh content from the response has been written there.
 */
package cn.com.calrenia.callback;

import android.widget.TextView;

import cn.com.calrenia.base.ResultCallback;
import cn.com.calrenia.database.NoticeDao;
import cn.com.calrenia.json.ResponseParser;
import cn.com.calrenia.model.NoticeEntity;

import org.json.JSONException;
import org.json.JSONObject;

public class NoticeContentCallBack implements ResultCallback<Object> {

	TextView contentView;
	int noticeId;
	public NoticeContentCallBack(TextView contentView, int noticeId){
		this.contentView = contentView;
		this.noticeId = noticeId;
	}
	private NoticeDao noticeDb = new NoticeDao();

	@Override
	public void onResult(Object result) {
		String content = "";
		// String.valueOf turns a null result into "null", so only an empty string skips parsing.
		if (!String.valueOf(result).equals("")) {
			JSONObject contentJson = (JSONObject) ResponseParser.parseResponse(result);
			if (contentJson != null) {
				try {
					content = contentJson.getString("content");
					noticeDb.replyNotice(noticeId, content);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		}

		// Read back even after an empty or failed response, so a stored copy is shown; with no
		// stored notice, the parsed content or an empty string is shown.
		NoticeEntity notice = noticeDb.queryById(noticeId);
		if (notice != null) {
			content = notice.getContent();
		}
		contentView.setText(content);
	}

}
