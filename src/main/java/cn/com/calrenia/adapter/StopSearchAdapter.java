/*
 * Shows stop search history entries in a plain list, using the same row layout as the line search
 * list. Each row displays an entry's stop name with a fixed lookup icon. Each row is built fresh
 * for its position, with no view reuse.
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
import cn.com.calrenia.model.StopHistoryEntity;

import java.util.List;

/**
 * Lists the stop search results using the same row layout as the line search list.
 */
public class StopSearchAdapter extends  BaseAdapter{
    /**
     * Held by reference; the count and rows follow the caller's list.
     */
    private List<StopHistoryEntity> stopList;
    private Context context;
    /**
     * Log tag taken from the class name.
     */
    private final static String TAG = StopSearchAdapter.class.getSimpleName();

    public StopSearchAdapter(Context context, List<StopHistoryEntity> stopList){
       this.context = context;
       this.stopList = stopList;
    }
    @Override
    public int getCount() {
        return stopList.size();
    }

    @Override
    public Object getItem(int position) {
        return stopList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflated anew for every call, so convertView is never reused. With a null parent, the
        // row's root layout parameters are not applied.
        convertView = LayoutInflater.from(context).inflate(R.layout.item_collect_line_stop, null);
        if(convertView!=null){
            StopHistoryEntity entity = stopList.get(position);
            // Every bound entry is logged, once per getView call.
            Logger.debug(TAG,entity.toString());
            TextView tv_name = (TextView) convertView.findViewById(R.id.collect_line_stop_tv_name);
            // Rows show getStopName, not a generic name field.
            tv_name.setText(entity.getStopName());
            ImageView iv_lookup = (ImageView) convertView.findViewById(R.id.collect_line_stop_list_item_iv);
            iv_lookup.setBackgroundResource(R.drawable.chaxun);
        }
        return  convertView;
    }
}
