/*
 * Lists the ride plans from a plan result, one row per element of the "content" array, labelled
 * with its number. A top-level "plan" flag chooses between two row shapes. When true, an element
 * carries its own "name". When false, an element nests "start" and "end" objects with names. Rows
 * reuse views through a ViewHolder stored in the view's tag.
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RidePlanAdapter extends BaseAdapter {
	Context context;
	/**
	 * Kept after construction because getView reads its "plan" flag on every bind.
	 */
	private JSONObject planData;
	/**
	 * Starts as an empty array so getCount returns 0 when "content" cannot be read.
	 */
	JSONArray contentArray = new JSONArray();
	
	public RidePlanAdapter(Context context,JSONObject planData){
		this.context = context;
		this.planData = planData;
		try {
			// If "content" is missing, contentArray stays empty and no plan is listed.
			contentArray = this.planData.getJSONArray("content");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public int getCount() {
		return contentArray.length();
	}

	@Override
	public Object getItem(int arg0) {
		// Returns null when the element at that index is missing or is not an object.
		JSONObject jsonObject = null;
		try {
			jsonObject = contentArray.getJSONObject(arg0);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	@Override
	public long getItemId(int arg0) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(context);
		ViewHolder holder;
		
		// Views are found only when a row is first inflated; a recycled row gets its ViewHolder
		// back from the tag.
		if(convertView == null){
			
			convertView = inflater.inflate(R.layout.item_rideplan_list, null);  
			holder = new ViewHolder();
			
			holder.planText = (TextView) convertView.findViewById(R.id.ridePlan_item_lv_tv_plan);
			holder.icon  = (ImageView) convertView.findViewById(R.id.ridePlan_item_im); 
			holder.startText  = (TextView) convertView.findViewById(R.id.ridePlan_item_tv_start);
			holder.separatorText = (TextView) convertView.findViewById(R.id.ridePlan_item_tv_1);
			holder.endText  = (TextView) convertView.findViewById(R.id.ridePlan_item_tv_end); 
			
			convertView.setTag(holder);
		}else{  
			holder = (ViewHolder) convertView.getTag();  
		}  
		// Labels are 1-based: position 0 shows "方案1", position 2 shows "方案3".
		holder.planText.setText("方案"+(position+1));
		try {
			//判断是否是县内方案
			if(planData.getBoolean("plan")){
				// In single-line mode only the start text is set, from the element's top-level
				// "name".
				holder.startText.setText(contentArray.getJSONObject(position).get("name").toString());
				//隐藏分隔符
				holder.separatorText.setVisibility(View.GONE);
			}
			else{
				// For a two-line element such as {"start":{"name":A},"end":{"name":B}}, A goes to
				// the start text and B to the end text.
				holder.startText.setText(contentArray.getJSONObject(position).getJSONObject("start").get("name").toString());
				holder.endText.setText(contentArray.getJSONObject(position).getJSONObject("end").get("name").toString());
			}
		} catch (JSONException e) {
			// On a JSONException the texts keep whatever the view showed before.
			e.printStackTrace();
		}
		
		return convertView;
	}
	/**
	 * Caches the row's child views; icon is looked up but getView never changes it.
	 */
	public final class ViewHolder{ 
		public TextView planText; 
		public ImageView  icon ; 
		public TextView  startText; 
		public TextView separatorText;
        public TextView  endText;  
	} 
}
