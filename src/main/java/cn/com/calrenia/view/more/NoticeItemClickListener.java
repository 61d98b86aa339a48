/*
 * Opens the details screen for a tapped notice. Its title goes under "activity_title" and its id
 * under "NoticeId", the key that NoticeDetailsActivity reads.
 */
package cn.com.calrenia.view.more;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import cn.com.calrenia.model.NoticeEntity;

class NoticeItemClickListener implements AdapterView.OnItemClickListener {
    final NoticeActivity activity;

    NoticeItemClickListener(NoticeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        Intent intent = new Intent(v.getContext(), NoticeDetailsActivity.class);
        NoticeEntity notice = (NoticeEntity) parent.getItemAtPosition(position);
        intent.putExtra("activity_title", notice.getTitle());
        intent.putExtra("NoticeId", notice.getId());

        // The details screen opens on top of the list, so onResume runs flush again when the user
        // returns.
        activity.startActivity(intent);
    }
}
