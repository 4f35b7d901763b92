/*
 * Hosts a map screen where the user picks a location for the app named in the launching intent and
 * hands it back to the caller as an activity result. The screen is seeded from the intent's
 * previous coordinates and address text, and an AMap location client supplies a device fix. A
 * marker is pinned to the screen centre, and each finished camera move reverse-geocodes the point
 * under it into the city and description labels. Search text asks for input tips in the fix's
 * city, and picking a tip moves the map. The old* fields carry the current choice; "save" returns
 * them and "real" returns only a flag.
 */
package com.zenrevia.dkfs.setlocation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.UiSettings;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.InputtipsQuery;
import com.amap.api.services.help.Tip;
import com.zenrevia.commonlib.utils.AndroidUtils;
import com.zenrevia.dkfs.R;
import com.zenrevia.dkfs.base.TransparentStatusBarBaseActivity;
import com.zenrevia.dkfs.umeng.EventId;
import com.zenrevia.dkfs.umeng.UmengUtils;
import com.zenrevia.dkfs.wzsdk.WZSDK;
import com.melrevo.log.ZGLog;

import java.util.ArrayList;
import java.util.List;

public class LocationSettingsActivity extends TransparentStatusBarBaseActivity implements View.OnClickListener {
    private final String TAG = "ZGLOG_LocationSettingsActivity";
    
    private String appName;
    private TextView appNameText;
    private MapView mMapView;
    private AMap aMap;
    private Marker locationMarker;
    private TextView cityNameText;
    private TextView locationDesText;
    private AutoCompleteTextView searchEdt;
    private GeocodeSearch geocodeSearch;
    /**
     * Set only by a successful fix in getLocation; search tips and the "own location" button do
     * nothing while it is null.
     */
    private FSLocationInfo locationInfo; // 定位得到的位置信息
    private AMapLocationClient mLocationClient;
    
    /**
     * Cleared after the first tip list arrives, so the dropdown is forced open only once per
     * screen.
     */
    private boolean isfirstinput = true;
    private String inputSearchKey;
    private LatLonPoint searchLatlonPoint;
    private PoiItem firstItem;
    private List<PoiItem> resultData = new ArrayList<PoiItem>();
    private List<Tip> autoTips;
    
    /**
     * The old* fields hold the current choice that saveVirtualLocationInfo returns; camera moves,
     * tips and fixes all overwrite them.
     */
    private double oldLatitude;    // 模拟位置的纬度
    private double oldLongitude;   // 模拟位置的经度
    private String oldAddressMsg;   // 模拟到的位置描述
    private double oldAltitude;    // 模拟位置的海拔
    private String oldAddressCityMsg;   // 模拟的位置描述中省市区
    /**
     * Not read from the intent, so these stay 0 unless a fix with autoMoveCamera set fills them.
     */
    private double oldAccuracy = 0; // 模拟位置的精度
    private double oldSpeed = 0; // 模拟位置的移动速度m/s
    
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location_settings);
        Intent intent = getIntent();
        appName = intent.getStringExtra("appName");
        oldLatitude = intent.getDoubleExtra("oldLatitude", 0.0);
        oldLongitude = intent.getDoubleExtra("oldLongitude", 0.0);
        oldAddressMsg = intent.getStringExtra("oldAddressMsg");
        oldAltitude = intent.getDoubleExtra("oldAltitude", 0.0);
        oldAddressCityMsg = intent.getStringExtra("oldAddressCityMsg");
        // Without an app name there is nothing to configure, so the map and location client are
        // never created.
        if (TextUtils.isEmpty(appName)) {
        	WZSDK.getInstance().showToast("哎呦，程序开小差了，请点击重试");
            finish();
        }else {
        	initView(savedInstanceState);
		}
    }
    
    private void initView(Bundle savedInstanceState){
        findViewById(R.id.location_settings_top_back).setOnClickListener(this);
        appNameText = (TextView)findViewById(R.id.location_settings_top_app_name);
        appNameText.setText(appName);
        cityNameText = (TextView)findViewById(R.id.fs_bottom_locationinfo_city);
        locationDesText = (TextView)findViewById(R.id.fs_bottom_locationinfo_des);
        findViewById(R.id.fs_bottom_get_own_location).setOnClickListener(this);
        findViewById(R.id.wz_choose_locaton_real_but).setOnClickListener(this);
        findViewById(R.id.wz_choose_locaton_save_but).setOnClickListener(this);
        searchEdt = (AutoCompleteTextView)findViewById(R.id.fs_change_location_search_edt);
        listenerEdt();
        mMapView = (MapView) findViewById(R.id.fs_choose_location_map);
        mMapView.onCreate(savedInstanceState); // 必加
        
        initMapView();
    }

    @Override
    public void onClick(View v) {
    	// Each button either ends the screen with a result or recentres the map on the last device
    	// fix.
    	if (v.getId() == R.id.location_settings_top_back) {
            finish();
        }else if (v.getId() == R.id.fs_bottom_get_own_location) {
        	// Clearing the text fires the watcher in listenerEdt, which shows its failure toast if
        	// no fix has arrived yet.
        	searchEdt.setText("");
        	if (locationInfo != null) {
        		aMap.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(locationInfo.getLatitude(), locationInfo.getLongitude())));
			}
		}else if (v.getId() == R.id.wz_choose_locaton_real_but) {
			UmengUtils.reportAction(EventId.user_action_1013);
			showRealLocationInfo();
		}else if (v.getId() == R.id.wz_choose_locaton_save_but) {
			UmengUtils.reportAction(EventId.user_action_1012);
			saveVirtualLocationInfo();
		}
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both checks are needed because finish() in onCreate can run before initView creates the
        // map or the client.
        if (mMapView != null) mMapView.onDestroy();
        // a client still waiting for a fix with an address stops with the screen
        if (mLocationClient != null) mLocationClient.onDestroy();
    }
    
    @Override
    protected void onResume() {
    	super.onResume();
    	if (mMapView != null) mMapView.onResume();
    }
    
    @Override
    protected void onPause() {
    	super.onPause();
    	if (mMapView != null) mMapView.onPause();
    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    	super.onSaveInstanceState(outState);
    	mMapView.onSaveInstanceState(outState);
    }
    
    private void initMapView() {
    	AndroidUtils.runOnMainThread(new Runnable() {
			@Override
			public void run() {
				if (aMap == null) {
					aMap = mMapView.getMap();
				}
				if (!TextUtils.isEmpty(oldAddressCityMsg)) {
					cityNameText.setText(oldAddressCityMsg);
				}
				if (!TextUtils.isEmpty(oldAddressMsg)) {
					// Drops the province/city/district prefix by length, e.g. a 9-character city
					// text and a 15-character address leave the last 6 characters as the
					// description.
					if (oldAddressCityMsg != null && oldAddressMsg.length() > oldAddressCityMsg.length()) {
						locationDesText.setText(oldAddressMsg.substring(oldAddressCityMsg.length()));
					}else {
						locationDesText.setText(oldAddressMsg);
					}
				}
				//隐藏定位按钮
				UiSettings uiSettings = aMap.getUiSettings();
				uiSettings.setMyLocationButtonEnabled(false);
				// A previous choice wins: the map opens there and the fix only fills locationInfo;
				// otherwise the fix also moves the camera and becomes the choice.
				if (oldLatitude != 0 && oldLongitude != 0) {
					// 先获取下自己的位置信息
					LatLng latLng = new LatLng(oldLatitude, oldLongitude);
					aMap.moveCamera(CameraUpdateFactory.changeLatLng(latLng));
  					getLocation(false);
				}else {
					getLocation(true);
				}
				// Runs after the centre move and is not animated, so the first view is the chosen
				// point at zoom 16.
				aMap.moveCamera(CameraUpdateFactory.zoomTo(16));
				// 对amap添加移动地图事件监听器
				aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
					@Override
					public void onCameraChange(CameraPosition cameraPosition) {
					}
					@Override
					public void onCameraChangeFinish(CameraPosition cameraPosition) {
						// The marker is null until the map has loaded, so camera moves before that
						// are not geocoded.
						if (locationMarker != null && locationMarker.getPosition() != null) {
							// The marker is pinned to screen pixels, so its position is the map
							// point now under the screen centre.
							LatLng addressLatLng = locationMarker.getPosition();
							oldLatitude = addressLatLng.latitude;
							oldLongitude = addressLatLng.longitude;
							// 将地图中心点的位置描述到地图界面
							geocodeSearch = new GeocodeSearch(LocationSettingsActivity.this);
							geocodeSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {

								@Override
								public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {
									// 1000 is the AMap services success code; on failure the
									// coordinates are still updated but the address text is
									// cleared.
									if (i != 1000 || regeocodeResult == null) {
										// The old text no longer describes the new center.
										oldAddressMsg = null;
										return;
									}
									RegeocodeAddress regeocodeAddress = regeocodeResult.getRegeocodeAddress();
									final String title = regeocodeAddress.getProvince() + regeocodeAddress.getCity() + regeocodeAddress.getDistrict();
									String address = regeocodeAddress.getFormatAddress();
									// When the full address is not longer than the region prefix,
									// neither the stored text nor the labels change.
									if (address.length() > title.length()) {
										final String description = address.substring(title.length());
										oldAddressMsg = address;
										oldAddressCityMsg = title;
										// The labels are set through AndroidUtils.runOnMainThread
										// because this callback updates views.
										AndroidUtils.runOnMainThread(new Runnable() {
											@Override
											public void run() {
												cityNameText.setText(title);
												locationDesText.setText(description);
											}
										});
									}
								}

								@Override
								public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {
								}
							});
							// Asks for an address within 200 metres of the new centre, using the
							// AMap coordinate system.
							RegeocodeQuery query = new RegeocodeQuery(new LatLonPoint(oldLatitude, oldLongitude), 200, GeocodeSearch.AMAP);
							geocodeSearch.getFromLocationAsyn(query);
						}
					}
				});
				aMap.setOnMapLoadedListener(new AMap.OnMapLoadedListener() {
					@Override
					public void onMapLoaded() {
						// The marker needs the loaded map's projection to turn the camera target
						// into screen pixels.
						addMarkerInScreenCenter(); // 地图加载完成后再添加自定义marker
					}
				});
			}
		});
	}
    
    private void getLocation(final boolean autoMoveCamera) {
    	// Any exception while building or starting the client is only logged, leaving locationInfo
    	// null.
    	try {
    		// Only one client may run at a time; a second call replaces the first.
    		if (mLocationClient != null) {
    			mLocationClient.onDestroy();
    		}
    		//解析定位结果，
    		mLocationClient = new AMapLocationClient(this);
    		mLocationClient.setLocationListener(new AMapLocationListener() {
    			@Override
    			public void onLocationChanged(AMapLocation amapLocation) {
    				if (amapLocation != null) {
    					if (amapLocation.getErrorCode() == 0) {
    						locationInfo = new FSLocationInfo();
    						locationInfo.setLocationType(amapLocation.getLocationType());
    						locationInfo.setLatitude(amapLocation.getLatitude());
    						locationInfo.setLongitude(amapLocation.getLongitude());
    						locationInfo.setAccuracy(amapLocation.getAccuracy());
    						locationInfo.setAddress(amapLocation.getAddress());
    						locationInfo.setCountry(amapLocation.getCountry());
    						locationInfo.setProvince(amapLocation.getProvince());
    						locationInfo.setCity(amapLocation.getCity());
    						locationInfo.setDistrict(amapLocation.getDistrict());
    						locationInfo.setStreet(amapLocation.getStreet());
    						locationInfo.setStreetNumber(amapLocation.getStreetNum());
    						locationInfo.setCityCode(amapLocation.getCityCode());
    						locationInfo.setAdCode(amapLocation.getAdCode());
    						locationInfo.setAoiName(amapLocation.getAoiName());
    						locationInfo.setAltitude(amapLocation.getAltitude());
    						// Set from every successful fix, including when autoMoveCamera is
    						// false and a previous choice is shown.
    						oldAddressCityMsg = amapLocation.getProvince() + amapLocation.getCity() + amapLocation.getDistrict();
    						if (autoMoveCamera) {
    							oldLatitude = amapLocation.getLatitude();
        						oldLongitude = amapLocation.getLongitude();
        						oldAltitude = amapLocation.getAltitude();
        						oldAccuracy = amapLocation.getAccuracy();
        						oldSpeed = amapLocation.getSpeed();
							}
    						// The client is stopped only once an address is known, so if reverse
    						// geocoding fails the next fix, 10 seconds later, tries again.
    						if (!TextUtils.isEmpty(amapLocation.getAddress())) {
    							oldAddressMsg = amapLocation.getAddress();
    							if (autoMoveCamera) {
    								autoMoveCamera();
								}
    							if (mLocationClient != null) {
    								mLocationClient.onDestroy();
    							}
							}else {
								// A local geocoder, separate from the camera listener's field, so
								// the two lookups do not share a listener.
								GeocodeSearch geocodeSearch = new GeocodeSearch(LocationSettingsActivity.this);
		    					geocodeSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
		    						@Override
		    						public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {
		    							if (i != 1000 || regeocodeResult == null) return;
		    							RegeocodeAddress regeocodeAddress = regeocodeResult.getRegeocodeAddress();
		    							// Fills the address that the fix itself did not carry, so
		    							// later reads of locationInfo see it.
		    							locationInfo.setAddress(regeocodeAddress.getFormatAddress());
		    							oldAddressMsg = regeocodeAddress.getFormatAddress();
		    							
		    							if (autoMoveCamera) {
		    								autoMoveCamera();
										}
		    							if (mLocationClient != null) {
		    								mLocationClient.onDestroy();
		    							}
		    						}
		    						@Override
		    						public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {
		    						}
		    					});
		    					//逆地理编码
		    					RegeocodeQuery query = new RegeocodeQuery(new LatLonPoint(amapLocation.getLatitude(), amapLocation.getLongitude()), 200, GeocodeSearch.AMAP);
		    					geocodeSearch.getFromLocationAsyn(query);
							}
    					}else{
    						//定位失败
    						ZGLog.e(TAG, "location Error, ErrCode:" + amapLocation.getErrorCode() + ", errInfo:" + amapLocation.getErrorInfo());
    						WZSDK.getInstance().showToast("定位服务启动失败");
    					}
    				}
    			}
    		});
    		AMapLocationClientOption locationOption = new AMapLocationClientOption();
    		//设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
    		locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
    		//获取得到地址信息
    		locationOption.setNeedAddress(true);
    		//设置定位间隔,单位毫秒
    		locationOption.setInterval(10000);
    		// Mock locations are refused and the cache is bypassed so the fix reflects the
    		// device's current position.
    		locationOption.setMockEnable(false);
    		locationOption.setLocationCacheEnable(false);
    		//给定位客户端对象设置定位参数
    		mLocationClient.setLocationOption(locationOption);
    		//启动定位
    		mLocationClient.startLocation();
		} catch (Exception e) {
			ZGLog.e(TAG, "定位粗错：" + e.toString());
		}
	}
    
    /**
     * Callers have already set locationInfo, oldAddressCityMsg and oldAddressMsg from the same
     * fix, so the prefix length below is never taken from a null string.
     */
    private void autoMoveCamera() {
    	AndroidUtils.runOnMainThread(new Runnable() {
			@Override
			public void run() {
    			// Moves to the device fix, not to the old* coordinates; those are the same only
    			// when autoMoveCamera copied them.
    			LatLng latLng = new LatLng(locationInfo.getLatitude(), locationInfo.getLongitude());
    			aMap.moveCamera(CameraUpdateFactory.changeLatLng(latLng));
    			if (!TextUtils.isEmpty(oldAddressCityMsg)) {
    				cityNameText.setText(oldAddressCityMsg);
    			}
    			if (!TextUtils.isEmpty(oldAddressMsg)) {
    				if (oldAddressMsg.length() > oldAddressCityMsg.length()) {
    					locationDesText.setText(oldAddressMsg.substring(oldAddressCityMsg.length()));
    				}else {
        				locationDesText.setText(oldAddressMsg);
        			}
    			}
			}
		});
	}
    
    /**
     * Each edit sends a new input-tips request; responses come back asynchronously and replace the
     * adapter.
     */
    private void listenerEdt() {
    	searchEdt.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String newText = s.toString().trim();
				// This toast repeats on every keystroke until a fix arrives, because the tips need
				// the fix's city.
				if (locationInfo == null) {
					WZSDK.getInstance().showToast("获取位置信息失败");
				}else {
					if (newText.length() > 0 && locationInfo != null) {
						InputtipsQuery inputquery = new InputtipsQuery(newText, locationInfo.getCity());
						Inputtips inputTips = new Inputtips(LocationSettingsActivity.this, inputquery);
						// Tips are limited to the city of the device fix, not the city currently
						// shown on the map.
						inputquery.setCityLimit(true); // 限制了只返回当前城市的结果
						inputTips.setInputtipsListener(new Inputtips.InputtipsListener() {
							@Override
							public void onGetInputtips(List<Tip> list, int rCode) {
							    if (rCode == 1000) {
							    	// Adapter rows are built in list order, so a row's position is
							    	// also its index into autoTips for the click handler.
							    	autoTips = list;
							    	List<String> listString = new ArrayList<String>();
							        for (int i = 0; i < list.size(); i++) {
							        	listString.add(list.get(i).getName());
							        }
							        ArrayAdapter<String> aAdapter = new ArrayAdapter<String>(getApplicationContext(), R.layout.fs_route_inputs, listString);
							        searchEdt.setAdapter(aAdapter);
							        aAdapter.notifyDataSetChanged();
							        if (isfirstinput) {
							            isfirstinput = false;
							            searchEdt.showDropDown();
							        }
							     }
							}
						});
						inputTips.requestInputtipsAsyn();
					}
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
    	searchEdt.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The size check guards against a position from an older adapter when a newer,
				// shorter tip list has replaced autoTips.
				if (autoTips != null && autoTips.size() > position) {
					Tip tip = autoTips.get(position);
					searchPoi(tip);
				}
			}
    	} );
    }
    
    private void searchPoi(Tip result) {
        inputSearchKey = result.getName();
        searchLatlonPoint = result.getPoint();
        // Tips without a point, such as bare keyword suggestions, are ignored and the map does not
        // move.
        if (searchLatlonPoint != null) {
            firstItem = new PoiItem("tip", searchLatlonPoint, inputSearchKey, result.getAddress());
            firstItem.setCityName(result.getDistrict());
            firstItem.setAdName("");
            resultData.clear();
            
            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(searchLatlonPoint.getLatitude(), searchLatlonPoint.getLongitude()), 16));
            // If the camera-change listener then fires, its reverse geocode replaces this tip
            // address with the geocoded one.
            oldAddressMsg = result.getAddress();
            oldLongitude = searchLatlonPoint.getLongitude();
            oldLatitude = searchLatlonPoint.getLatitude();
            hideSoftKey(searchEdt);
        }
    }
    
    private void hideSoftKey(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Calls showSoftInput with SHOW_FORCED, then hides the keyboard using the view's window
        // token.
        imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
    
    /**
     * 在屏幕中心添加一个Marker
     */
    private void addMarkerInScreenCenter() {
        LatLng latLng = aMap.getCameraPosition().target;
        // Converts the current camera target to pixels so the marker starts exactly where the map
        // centre is drawn.
        Point screenPosition = aMap.getProjection().toScreenLocation(latLng);
        locationMarker = aMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f).icon(BitmapDescriptorFactory.fromResource(R.drawable.zg_map_purple_pin)));
        //设置Marker在屏幕上,不跟随地图移动
        locationMarker.setPositionByPixels(screenPosition.x, screenPosition.y);
        // A z-index of 1 draws the pin above markers left at the default level.
        locationMarker.setZIndex(1);
    }
    
    /**
     * Returns the current choice with the flag false; the caller must read the old* extras under
     * these same key names.
     */
    private void saveVirtualLocationInfo() {
    	Intent data = new Intent();
		data.putExtra("showRealLocationInfo", false);
		data.putExtra("oldAddressMsg", oldAddressMsg);
		data.putExtra("oldAddressCityMsg", oldAddressCityMsg);
		data.putExtra("oldLatitude", oldLatitude);
		data.putExtra("oldLongitude", oldLongitude);
		data.putExtra("oldAltitude", oldAltitude);
		data.putExtra("oldAccuracy", oldAccuracy);
		data.putExtra("oldSpeed", oldSpeed);
		setResult(Activity.RESULT_OK, data);
		finish();
	}
    
    /**
     * Returns only the flag set to true with no coordinates, so the caller goes back to the
     * device's real location.
     */
    private void showRealLocationInfo() {
    	Intent data = new Intent();
		data.putExtra("showRealLocationInfo", true);
		setResult(Activity.RESULT_OK, data);
		finish();
	}
    
}
