/*
 * Lists notices from NoticeDao. The list starts empty, and count and rows reflect only what the
 * last reloadNotices loaded. Each row shows a read or unread icon chosen by the notice flag,
 * followed by the id, title and time.
 */
package cn.com.calrenia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.calrenia.R;
import cn.com.calrenia.database.NoticeDao;
import cn.com.calrenia.model.NoticeEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 公告列表适配器<br>
 */
public class NoticeAdapter extends BaseAdapter {
	private Context context;
	private List<NoticeEntity> notices = new ArrayList<NoticeEntity>();
	private NoticeDao noticeDao = new NoticeDao();

	public NoticeAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Callers must call notifyDataSetChanged after this, because the list is replaced without
	 * notifying the view.
	 */
	public void reloadNotices() {
		// The old list is cleared before being dropped in favour of the new query result.
		this.notices.clear();
		this.notices = noticeDao.queryAll();
	}

	@Override
	public int getCount() {
		return notices.size();
	}

	@Override
	public Object getItem(int position) {
		return notices.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		View view = LayoutInflater.from(context).inflate(R.layout.notice_item, null);
		if (view != null) {
			ImageView iconImg = (ImageView) view.findViewById(R.id.notice_image);
			TextView noticeId = (TextView) view.findViewById(R.id.noticeid);
			TextView noticeTitle = (TextView) view.findViewById(R.id.noticetitle);
			TextView noticeTime = (TextView) view.findViewById(R.id.noticetime);

			NoticeEntity notice = this.notices.get(position);
			// Only flag 1 counts as read; any other value shows the unread icon.
			if(notice.getFlag() == 1){
				iconImg.setBackgroundResource(R.drawable.readed);
			} else {
				iconImg.setBackgroundResource(R.drawable.unread);
			}
			// String.valueOf keeps the id from being taken as a resource id by setText.
			noticeId.setText(String.valueOf(notice.getId()));
			noticeTitle.setText(notice.getTitle());
			noticeTime.setText(notice.getTime());
		}
		return view;
	}
}
