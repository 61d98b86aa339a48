/*
 * Handles a tap on a city. The city is accepted only if the device's operator type is in the
 * operator list built from the city's mobile field, or is OTHER or UNKNOWN. An accepted city is
 * selected and announced with a CHANGE_CITY broadcast, and then the activity closes; otherwise a
 * toast asks the user to choose again.
 */
package cn.com.calrenia.view.more;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import cn.com.calrenia.json.CityManager;
import cn.com.calrenia.model.CityEntity;
import cn.com.calrenia.util.CityOperatorMap;
import cn.com.calrenia.util.OperatorUtil;
import cn.com.calrenia.util.ToastUtil;

import java.util.ArrayList;

class CityItemClickListener implements AdapterView.OnItemClickListener {
    final CityActivity activity;

    CityItemClickListener(CityActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        // 点击item
        CityEntity city = (CityEntity) parent.getItemAtPosition(position);
        // 运营商集合
        ArrayList<Integer> ops = CityOperatorMap.getOperators(city.getMobile());
        int operator = OperatorUtil.getOperatorType(activity.getApplicationContext());
        // The int operator is boxed into an Integer for the lookup in the list of Integers.
        Boolean matched = ops.contains(operator);

        // 7 与 -1 的运营商类型不做限制
        if (operator == OperatorUtil.OTHER
                || operator == OperatorUtil.UNKNOWN) {
            matched = true;
        }
        if (matched) {
            // 选中城市
            CityManager.selectCity(city.getNo());
            // 发送消息
            Intent intent = new Intent();
            intent.setAction("CHANGE_CITY");
            activity.sendBroadcast(intent);
            // 返回
            activity.finish();
        } else {
            ToastUtil.show(activity.getApplicationContext(), "所选城市运营商不支持,请重新选择");
        }
    }
}
