/*
 * Lists stored notices and lets the user open one, delete one with a long press, or delete all of
 * them. After every reload, flush broadcasts NOTICE_READ when the list is empty or nothing is
 * unread, and NOTICE_NOREAD otherwise. The delete listeners call flush after changing the store.
 */
package cn.com.calrenia.view.more;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.calrenia.R;
import cn.com.calrenia.adapter.NoticeAdapter;
import cn.com.calrenia.base.BaseActivity;
import cn.com.calrenia.database.NoticeDao;
import cn.com.calrenia.model.NoticeEntity;

import java.util.ArrayList;
import java.util.List;

public class NoticeActivity extends BaseActivity {

    ListView noticeList;

    TextView emptyView;

    NoticeAdapter adapter;

    Button deleteAllButton;

    List<NoticeEntity> notices = new ArrayList<>();

    /**
     * Shared with the delete listeners, which remove records through it before they call flush.
     */
    NoticeDao noticeDao = new NoticeDao();

    public NoticeActivity() {
        layoutId = R.layout.more_layout_notice;
    }

    @Override
    public void initContent() {
        deleteAllButton = (Button) findViewById(R.id.notice_bt);
        emptyView = (TextView) findViewById(R.id.notice_msg);
        noticeList = (ListView) findViewById(R.id.notice_list);

        adapter = new NoticeAdapter(this);
        noticeList.setAdapter(adapter);

        noticeList.setOnItemClickListener(new NoticeItemClickListener(this));

        noticeList.setOnItemLongClickListener(new NoticeItemLongClickListener(this));

        deleteAllButton.setOnClickListener(new NoticeDeleteAllClickListener(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on each resume, so the list and the broadcast state are recomputed whenever the
        // screen comes back.
        flush();
    }

    final void flush() {
        adapter.reloadNotices();
        adapter.notifyDataSetChanged();

        Intent intent = new Intent();
        // With three notices that are all read, the list shows, the empty text hides and
        // NOTICE_READ is sent; if one of them is unread, NOTICE_NOREAD is sent instead.
        if (adapter.getCount() == 0) {
            emptyView.setText("暂无新的公告信息");
            emptyView.setVisibility(View.VISIBLE);
            intent.setAction("NOTICE_READ");
        } else {
            emptyView.setText("");
            emptyView.setVisibility(View.GONE);

            if (!noticeDao.hasUnread()) {
                intent.setAction("NOTICE_READ");
            } else {
                intent.setAction("NOTICE_NOREAD");
            }
        }
        sendBroadcast(intent);
    }
}
