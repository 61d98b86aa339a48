/*
 * Lists every city that CityDao returned when the adapter was built. Each row shows the city
 * number and the name, with a test suffix when isTest is nonzero. The row of the city matching
 * AppConfig.getCityNo() gets a gray background. The list is never queried again, so database
 * changes need a new adapter.
 */
package cn.com.calrenia.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.calrenia.R;
import cn.com.calrenia.application.AppConfig;
import cn.com.calrenia.database.CityDao;
import cn.com.calrenia.model.CityEntity;
import cn.com.calrenia.util.Logger;

import java.util.List;

/**
 * 城市列表适配器<br>
 */
public class CityAdapter extends BaseAdapter {
	private static final String TAG = CityAdapter.class.getSimpleName();
	private Context context;
	private List<CityEntity> citys;
	private CityDao cityDao = new CityDao();

	public CityAdapter(Context context) {
		this.context = context;
		this.citys = cityDao.queryAll();
	}

	@Override
	public int getCount() {
		return citys.size();
	}

	@Override
	public Object getItem(int position) {
		return citys.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		// A fresh row is inflated on every call and the recycled view is ignored, so the gray
		// background can never carry over to another city's row.
		View view = LayoutInflater.from(context).inflate(R.layout.city_item, null);
		if (view != null) {
			CityEntity city = this.citys.get(position);
			Logger.debug(TAG, city.toString());
			TextView cityNo = (TextView) view.findViewById(R.id.CityNo);
			TextView cityName = (TextView) view.findViewById(R.id.CityTitle);

			// Passing a number straight to setText would select the resource-id overload.
			// String.valueOf forces the text overload.
			cityNo.setText(String.valueOf(city.getNo()));
			// 测试版标识
			if (city.getIsTest() == 0) {
				cityName.setText(city.getCityName());
			} else {
				cityName.setText(city.getCityName() + "(测试)");
			}
			// The number is unboxed here, so each city needs a non-null number.
			if (AppConfig.getCityNo() == city.getNo().intValue()) {
				view.setBackgroundColor(Color.GRAY);
			}
		}
		return view;
	}
}
