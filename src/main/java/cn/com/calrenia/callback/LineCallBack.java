/*
 * Maps a single line response object to a LineEntity and inserts it into the local line table.
 */
package cn.com.calrenia.callback;

import cn.com.calrenia.categories.BoardView;
import cn.com.calrenia.database.LineDao;
import cn.com.calrenia.base.ResultCallback;
import cn.com.calrenia.json.JsonBeanMapper;
import cn.com.calrenia.json.ResponseParser;
import cn.com.calrenia.model.LineEntity;

import org.json.JSONObject;

public class LineCallBack implements ResultCallback<Object> {
	BoardView boardView;
	LineDao lineDb = new LineDao();
	public LineCallBack(BoardView boardView){
		this.boardView = boardView;
	}

	@Override
	public void onResult(Object result) {
		if (result != null) {
			JSONObject object = (JSONObject) ResponseParser.parseResponse(result);
			// A parse or mapping failure is caught and printed, so nothing is inserted; a null
			// result never reaches parsing.
			try {
				LineEntity line = (LineEntity) JsonBeanMapper
						.toObject(object, LineEntity.class);
				lineDb.insert(line);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

}
