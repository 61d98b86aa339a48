/*
 * Shows line search history entries in a plain list, one row each, with the entry's name and a
 * fixed lookup icon. Each row is built fresh for its position, with no view reuse.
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
import cn.com.calrenia.util.Logger;
import cn.com.calrenia.model.LineHistoryEntity;

import java.util.List;

/**
 * Lists the line search results; each row shows the entry name with a lookup icon.
 */
public class LineSearchAdapter extends BaseAdapter {

    /**
     * Log tag taken from the class name.
     */
    private static final String TAG = LineSearchAdapter.class.getSimpleName();

    /**
     * Held by reference, so getCount and getView read the caller's list as it is at that moment.
     */
    private List<LineHistoryEntity> entries;
    private Context context;

    public LineSearchAdapter(Context context, List<LineHistoryEntity> entries){
        this.context = context;
        this.entries = entries;
    }

    @Override
    public int getCount() {
        return entries.size();
    }

    @Override
    public Object getItem(int position) {
        return entries.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        //解析布局文件
        convertView = LayoutInflater.from(context).inflate(R.layout.item_collect_line_stop, null);

        if(convertView!=null) {
            LineHistoryEntity entity = entries.get(position);
            // Every bound entry is logged, once per getView call.
            Logger.debug(TAG, entity.toString());
            TextView tv_name = (TextView) convertView.findViewById(R.id.collect_line_stop_tv_name);
            tv_name.setText(entity.getName());

            ImageView iv_lookup = (ImageView) convertView.findViewById(R.id.collect_line_stop_list_item_iv);
            // Each row gets the same lookup icon; only the name text changes.
            iv_lookup.setBackgroundResource(R.drawable.chaxun);
        }
        return convertView;
    }
}
