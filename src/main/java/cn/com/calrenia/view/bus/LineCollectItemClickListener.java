/*
 * Opens a saved line when its row is tapped. The row is read back from the list as a
 * LineCollectEntity, and its name, direction and line number are packed into a Bundle for
 * BusStopBoardActivity.
 */
package cn.com.calrenia.view.bus;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import cn.com.calrenia.model.LineCollectEntity;
import cn.com.calrenia.view.BusStopBoardActivity;

class LineCollectItemClickListener implements AdapterView.OnItemClickListener {

    final LineFragment owner;

    LineCollectItemClickListener(LineFragment aThis) {
        owner = aThis;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        LineCollectEntity lineCollectEntity = (LineCollectEntity) parent.getItemAtPosition(position);
        Intent intent = new Intent();
        intent.setClass(view.getContext(), BusStopBoardActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("activity_title", lineCollectEntity.getLineName());
        // These three flags are set to true for every saved line. Only the title, updown,
        // updownStr and lineNo extras vary from row to row.
        bundle.putBoolean("activity_collect", true);
        bundle.putBoolean("activity_share", true);
        bundle.putBoolean("activity_table", true);
        bundle.putInt("updown", lineCollectEntity.getUpDown());
        bundle.putString("updownStr", lineCollectEntity.getLineUpdown());
        bundle.putSerializable("lineNo", lineCollectEntity.getLineNo());
        intent.putExtras(bundle);
        view.getContext().startActivity(intent);
    }
}
