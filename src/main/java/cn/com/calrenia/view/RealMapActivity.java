/*
 * Shows one bus line on a Baidu map: stop markers from the shared AppConfig.stopList, the line's
 * route as a polyline, and a timer for bus refreshes. initContent reads lineNo and upDown from the
 * intent extras, centres the map on the first stop, starts the timer, draws the stops and loads
 * the route. The route comes from GisLineDao when points for that line and direction are stored,
 * otherwise from a server request whose callback stores each point and then draws the line.
 * onPause, onResume and onDestroy forward to the MapView, and onDestroy also cancels the timer.
 */
package cn.com.calrenia.view;

import android.graphics.Color;
import android.os.Bundle;
import android.widget.Button;

import cn.com.calrenia.R;
import cn.com.calrenia.application.AppConfig;
import cn.com.calrenia.base.BaseActivity;
import cn.com.calrenia.base.ResultCallback;
import cn.com.calrenia.database.GisLineDao;
import cn.com.calrenia.json.JsonBeanMapper;
import cn.com.calrenia.json.ResponseParser;
import cn.com.calrenia.model.GisLineEntity;
import cn.com.calrenia.model.StopEntity;
import cn.com.calrenia.task.RouteTaskSubmitter;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import org.json.JSONArray;

public class RealMapActivity extends BaseActivity {

	MapView mapView = null;
	List<com.baidu.mapapi.map.Marker> markers = null;
	BaiduMap baiduMap;
	// 信息窗口
	InfoWindow infoWindow;

	RouteTaskSubmitter gisLineRequest = new RouteTaskSubmitter(); // 服务器访问获取GPS坐标串
	Button stationButton = null;
	// 本地数据库访问对象
	GisLineDao gisLineDao = new GisLineDao();

	// 线路位传递参数
	int lineNo = -1;
	/**
	 * Both stay -1 until initContent reads the extras; getInt gives 0 for a missing key.
	 */
	int upDown = -1;

	// 覆盖层的图标
	private Marker overlayMarker;

	

	// 定时刷新句柄
	private Timer refreshTimer = null;

	public RealMapActivity() {
		// Sets the inherited layoutId field; this is the only place the class names its layout.
		layoutId = R.layout.realmap;
	}

	public Timer getRefreshTimer() {
		// Null until initContent has started the timer.
		return refreshTimer;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initContent() {
		mapView = (MapView) findViewById(R.id.map);
		markers = new ArrayList<com.baidu.mapapi.map.Marker>();
		baiduMap = mapView.getMap();
		// 重设缩放级别15级
		MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(15);
		baiduMap.setMapStatus(msu);		
		// 站点名称Button
		stationButton = new Button(this);
		stationButton.setBackgroundResource(R.drawable.rmap_station_name2);		
		// 获取传递参数
		Bundle bundle = intent.getExtras();
		lineNo = bundle.getInt("lineNo");
		upDown = bundle.getInt("upDown");
				
		// With no stops, the marker click and zoom listeners are never set and the map keeps its
		// default position; the timer and route load still run.
		if (!AppConfig.stopList.isEmpty()) {
			StopEntity start = AppConfig.stopList.get(0);
			double dLat = start.getLat();
			double dLon = start.getLng();
			LatLng pointStopGps = new LatLng(dLat, dLon);
			// 添加marker单击事件监听
			baiduMap.setOnMarkerClickListener(new MarkerClickListener(this));
			// 添加地图状态改变监听
			baiduMap.setOnMapStatusChangeListener(new ZoomLimitListener(this));
			
			// 地图移动到首个站点
			MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory
					.newLatLng(pointStopGps);
			baiduMap.animateMapStatus(mapStatusUpdate);			
		}
		
		// The timer starts at once and repeats with AppConfig.getRefreshInterval() as its period in
		// milliseconds, so that value sets how often buses refresh.
		startRefreshTimer();
		drawStopMarkers();
		// 加载公交线路
		loadLine();
	}

	private void startRefreshTimer() {
		// 定义句柄
		BusMarkerHandler handler = new BusMarkerHandler(this);
		// 定时器刷新
		refreshTimer = new Timer();
		// Delay 0 runs the first BusRefreshTask at once on the Timer's own background thread, then
		// again every refresh interval until cancel.
		refreshTimer.schedule(new BusRefreshTask(this,handler), 0,AppConfig.getRefreshInterval());
		
	}

	/**
	 * 绘制站点Marker
	 */
	private void drawStopMarkers() {
		
		if (overlayMarker != null) {
			overlayMarker.remove();
		}
		if (!AppConfig.stopList.isEmpty()) {			
			for (int i = 0; i < AppConfig.stopList.size(); i++) {
				StopEntity stop = AppConfig.stopList.get(i);
				double dLat = stop.getLat();
				double dLon = stop.getLng(); 
				// 定义Ponit坐标点
				LatLng point = new LatLng(dLat, dLon);		
				BitmapDescriptor icon;
				// 根据不同的位置定义不同的图标
				if (i == 0){
					icon = BitmapDescriptorFactory.fromResource(R.drawable.start_icon);
				}
				else if (i == AppConfig.stopList.size() - 1) {
					icon = BitmapDescriptorFactory.fromResource(R.drawable.end_pic);
				}
				else {
					icon = BitmapDescriptorFactory.fromResource(R.drawable.station_rmap);
				}
				// 构建MarkerOption，用于在地图上添加Marker
				MarkerOptions option = new MarkerOptions()
					    .title("busstop")
					    .position(point)
					    .icon(icon)
					    .zIndex(i);
			
				//添加结果都是Marker对象
				baiduMap.addOverlay(option);				
			}
		}
	}

	/** 方法描述：加载线路方法 方法名：loadLine 输出参数：void */
	private void loadLine() {

		// 线路信息检测
		List<GisLineEntity> gisLines = gisLineDao.queryByLine(lineNo, upDown);
		// 若本地没有线路的轨迹信息，就调用服务器的接口获取信息,有方向限制，因为不同的方向对应不同的线路轨迹(正向与返向)
		if (gisLines == null || gisLines.isEmpty()) {
			// 请求异步任务来获取线路GPS坐标，并返回解析
			gisLineRequest.submitRouteTask(this, new GisLineCallback(), new int[] { lineNo,upDown });

		}
		// 本地有线路轨迹信息
		else {
			// 重绘本地线路
			drawLine(gisLines);
		}
	}

	/**
	 * 绘制线路轨迹
	 */
	private void drawLine(List<GisLineEntity> lines) {

		List<LatLng> pointList = new ArrayList<LatLng>();
		for (GisLineEntity gisline : lines) {
			double dLat = gisline.getLat();
			double dLon = gisline.getLng();				
			
			// 定义Ponit坐标点
			LatLng point = new LatLng(dLat, dLon);
			pointList.add(point);				
		}
		
		// Width 10 with alpha 126 of 255, so the line is about half transparent over the map.
		PolylineOptions polyLineOpt = new PolylineOptions().width(10).color(Color.argb(126, 44, 178, 255)).points(pointList);
		baiduMap.addOverlay(polyLineOpt);			
	}

	/**
	 * 线路GPS信息回调类
	 */
	class GisLineCallback implements ResultCallback<Object> {
		@Override
		public void onResult(Object result) {
			// Empty responses are ignored; a null or empty parsed array also stops here without
			// drawing.
			if (!String.valueOf(result).equals("")) {
				JSONArray jsonArray = (JSONArray) ResponseParser.parseResponse(result);
				// 判断返回结果是否为空
				if (jsonArray == null || jsonArray.length() == 0)
					return;
				try {
					// 解析返回的json直接生成对象
					List<Object> list = JsonBeanMapper.toObjectList(jsonArray,GisLineEntity.class);
					// 将数据存入本地数据库，并重绘到地图
					int size = list.size();
					List<GisLineEntity> gisLines = new ArrayList<GisLineEntity>();
					gisLineDao = new GisLineDao();
					// 将数据存入本地数据库
					for (int i = 0; i < size; i++) {
						GisLineEntity gisLine = ((GisLineEntity) list.get(i));
						// Each point is stamped with the current city, line and direction before
						// insert, the same line and direction that loadLine queries with.
						gisLine.setCityNo(AppConfig.getCityNo());
						gisLine.setLineNo(lineNo);
						gisLine.setUpDown(upDown);
						gisLineDao.insert(gisLine);
						// 添加线路数据集
						gisLines.add(gisLine);
					}
					// 重绘本地线路
					drawLine(gisLines);
				} catch (Exception e) {
					// A failure in parsing or inserting skips the drawing; points inserted before
					// it stay stored.
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		// 动态展示组件
		mapView.onDestroy();

		markers.clear();

		if (refreshTimer != null) {
			// cancel stops all future refresh runs; a run already in progress may still finish.
			refreshTimer.cancel();
		}
		
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		mapView.onPause();
		super.onPause();
	}
	

	@Override
	protected void onResume() {
		mapView.onResume();
		super.onResume();
	}

}
