/*
 * Shows a notice's content by submitting a task with the current city number and the notice id.
 * The callback that receives the task's result is given the details text view.
 */
package cn.com.calrenia.view.more;

import android.content.Intent;
import android.widget.TextView;

import cn.com.calrenia.R;
import cn.com.calrenia.application.AppConfig;
import cn.com.calrenia.base.BaseActivity;
import cn.com.calrenia.callback.NoticeContentCallBack;
import cn.com.calrenia.task.NoticeTaskSubmitter;

public class NoticeDetailsActivity extends BaseActivity {

    private NoticeTaskSubmitter detailService = new NoticeTaskSubmitter();

    public NoticeDetailsActivity() {
        layoutId = R.layout.more_layout_notice_details;
    }

    @Override
    public void initContent() {
        TextView contentView = (TextView) findViewById(R.id.notice_details);
        Intent intent = getIntent();
        // The id is put there by NoticeItemClickListener; if the extra is missing it defaults to
        // 0.
        int noticeId = intent.getIntExtra("NoticeId", 0);

        detailService.submitNoticeContentTask(this, new NoticeContentCallBack(contentView, noticeId),
                new int[]{AppConfig.getCityNo(), noticeId});
    }
}
