package cn.com.calrenia.view;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;

/**
 * Keeps the map zoom within 14 to 16. Each finished gesture or status change that ends outside
 * this range is clamped back to the nearest bound.
 */
class ZoomLimitListener implements BaiduMap.OnMapStatusChangeListener {
    final RealMapActivity activity;

    ZoomLimitListener(RealMapActivity activity) {
        this.activity = activity;
    }

    /**
     * 手势操作地图，设置地图状态等操作导致地图状态开始改变。
     * 
     * @param status
     *            地图状态改变开始时的地图状态
     */
    @Override
    public void onMapStatusChangeStart(MapStatus status) {
    }

    /**
     * 地图状态变化中
     * 
     * @param status
     *            当前地图状态
     */
    @Override
    public void onMapStatusChange(MapStatus status) {
    }

    /**
     * 地图状态改变结束
     * 
     * @param status
     *            地图状态改变结束后的地图状态
     */
    @Override
    public void onMapStatusChangeFinish(MapStatus status) {
        // Clamping with setMapStatus starts another status change. That change finishes at 16 or
        // 14, which is within the bounds, so the clamp does not fire again.
        if (status.zoom > 16.0F) {
            MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory
                    .zoomTo(16.0F);
            activity.baiduMap.setMapStatus(mapStatusUpdate);
        }

        if (status.zoom < 14.0F) {
            MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory
                    .zoomTo(14.0F);
            activity.baiduMap.setMapStatus(mapStatusUpdate);
        }
    }
}
