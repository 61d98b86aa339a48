/*
 * Feeds an expandable list of collected ride plans grouped by start and end stops. The headers
 * come from groupList, where each map holds "startStopName" and "endStopName". The children come
 * from childList, which runs parallel to groupList by index. Each child row gets new click and
 * long-click listeners that capture its positions. Those listeners open the plan's details or
 * delete it, and deletion changes these lists and the collection DAO directly.
 */
package cn.com.calrenia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.calrenia.R;
import cn.com.calrenia.database.TransitCollectDao;
import cn.com.calrenia.model.TransitCollectEntity;

import java.util.List;
import java.util.Map;

public class TransitCollectAdapter extends BaseExpandableListAdapter{

    //#####字段/////////
    TransitCollectDao collectDao = new TransitCollectDao();

    /**
     * Inflates the rows and is used by the listeners to start activities and build dialogs.
     */
    Context context;
    /**
     * Index i here is the header for childList.get(i); the two lists must stay the same length.
     */
    List<Map<String,Object>> groupList;
    /**
     * Each inner list holds the plans of one group; the delete listener removes from it in place.
     */
    List<List<TransitCollectEntity>> childList;

    //#####字段END/////

    //#####构造函数////////////////////

    public TransitCollectAdapter(Context context){
        // Both lists stay null here, so setData must run before the list asks for counts;
        // getGroupCount would throw otherwise.
        this.context = context;
    }

    public TransitCollectAdapter(Context context,List<Map<String,Object>> groupList){
        this.context = context;
        // childList stays null with this constructor, so getChildrenCount and getChildView need
        // setData first.
        this.groupList = groupList;
    }

    public TransitCollectAdapter(Context context,List<Map<String,Object>> groupList,List<List<TransitCollectEntity>> childList){
        this.context = context;
        this.groupList = groupList;
        this.childList = childList;
    }

    //#####END//////////////////////

    //######增强方法//////

    //得到群组ID
    @Override
    public long getGroupId(int groupPosition) {
        // Ids are positions, and hasStableIds returns false, so ids shift after deletions.
        return groupPosition;
    }

    //得到子项ID
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // The id is the position within the group.
        return childPosition;
    }

    //得到群组
    @Override
    public Object getGroup(int groupPosition) {
        return groupList.get(groupPosition);
    }

    //得到子项
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return childList.get(groupPosition).get(childPosition);
    }

    @Override
    public boolean hasStableIds() {
        // Ids are positions that change when items are removed, so they are reported as unstable.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children are not selectable; taps are handled by the listeners set on the inner
        // elv_child layout.
        return false;
    }

    @Override
    public int getGroupCount() {
        // Throws if groupList was never set.
        return groupList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Indexes childList with the group position, relying on the two lists staying parallel.
        return childList.get(groupPosition).size();
    }

    /**
     * Replaces both references but does not call notifyDataSetChanged.
     */
    public void setData(List<Map<String,Object>> groupList,List<List<TransitCollectEntity>> childList){
        this.groupList = groupList;
        this.childList = childList;
    }

    //######END///////////


    //#####OVERRIDE方法/////
    @Override
    public void onGroupExpanded(int groupPosition) {
        // Only delegates to the base class.
        super.onGroupExpanded(groupPosition);
    }

    @Override
    public void onGroupCollapsed(int groupPosition) {
        // Only delegates to the base class.
        super.onGroupCollapsed(groupPosition);
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // A new header is inflated on every call; convertView is ignored.
        RelativeLayout layout = null;

        //加载布局服务
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        //解析布局文件
        layout = (RelativeLayout) inflater.inflate(R.layout.item_elv_group,null);

        //获取到起点公交站
        TextView startStopNameTextView = (TextView)layout.findViewById(R.id.elv_group_tv_startStopName);
        //获取到终点公交站
        TextView endStopNameTextView = (TextView)layout.findViewById(R.id.elv_group_tv_endStopName);
        //获取到箭头图标
        ImageView elv_group_iv = (ImageView)layout.findViewById(R.id.elv_group_iv);

        //数据源装填入控件
        startStopNameTextView.setText(groupList.get(groupPosition).get("startStopName").toString());
        // Both keys must be present with non-null values, since toString on a missing value
        // throws.
        endStopNameTextView.setText(groupList.get(groupPosition).get("endStopName").toString());

        //设置箭头图标
        if(isExpanded){
            // The downward arrow marks an expanded group; the plain arrow marks a collapsed one.
            elv_group_iv.setBackgroundResource(R.drawable.jiantouxia);
        }
        else{
            elv_group_iv.setBackgroundResource(R.drawable.jiantou);
        }

        return layout;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        RelativeLayout layout = null;
        //加载布局服务
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        //解析布局文件
        layout = (RelativeLayout) inflater.inflate(R.layout.item_elv_child,null);
        //获取到子布局
        LinearLayout elv_child = (LinearLayout)layout.findViewById(R.id.elv_child);
        //获取到起点公交站点名
        TextView startlineNameTextView = (TextView)layout.findViewById(R.id.elv_child_tv_startLineName);
        //获取到终点公交站点名
        TextView endlineNameTextView = (TextView)layout.findViewById(R.id.elv_child_tv_endLineName);
        //获取到分隔符
        TextView elv_child_tv_1 = (TextView)layout.findViewById(R.id.elv_child_tv_1);

        startlineNameTextView.setText(childList.get(groupPosition).get(childPosition).getStartLineName());
        // An end line name equal to the text "null" marks a single-line plan, so the separator and
        // the end name are hidden. The name must not be a null reference, since equals is called
        // on it.
        if(childList.get(groupPosition).get(childPosition).getEndLineName().equals("null")){
            elv_child_tv_1.setVisibility(View.GONE);
            // Each row is newly inflated, so views hidden here never carry over to another row.
            endlineNameTextView.setVisibility(View.GONE);
        }
        else {
            endlineNameTextView.setText(childList.get(groupPosition).get(childPosition).getEndLineName());
        }

        //长按监听
        elv_child.setOnLongClickListener(new CollectLongClickListener(this,groupPosition,childPosition));
        //点击监听
        elv_child.setOnClickListener(new CollectClickListener(this,groupPosition,childPosition));

        // Each bind attaches new listeners holding this groupPosition and childPosition, so
        // positions stay current only while rows are rebound after changes.
        return layout;
    }


}
