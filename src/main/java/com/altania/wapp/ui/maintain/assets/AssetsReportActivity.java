/*
 * Shows a scanned asset serial number (ESN) for one device, queries the server for that device's
 * details, and reports the number together with a GPS position. onCreate fills the number from the
 * intent and takes the device id and icon from the passed inverter or DAU object. It then listens
 * for a "gps_update" broadcast, starts a one-shot AMap location fix and sends the query, and the
 * coordinates and query result may come back in either order. The report button is enabled only
 * once the query has succeeded and a location callback has run. When the query succeeds with no
 * coordinate yet, a progress dialog opens and message 2502 closes it after mDelayMillis. The
 * report result finishes the screen on success, keeps it open on a duplicate ESN, and otherwise
 * saves the entry to the unreported database and finishes.
 */
package com.altania.wapp.ui.maintain.assets;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.altania.wapp.R;
import com.altania.wapp.business.asset.AssetReportInfo;
import com.altania.wapp.business.asset.AssetScanResult;
import com.altania.wapp.business.asset.assetreport.AssetDeviceData;
import com.altania.wapp.business.asset.database.AssetDauInfo;
import com.altania.wapp.business.asset.database.AssetInverterInfo;
import com.altania.wapp.platform.auth.AuthRightType;
import com.altania.wapp.platform.logmgr.Log;
import com.altania.wapp.platform.util.LocalData;
import com.altania.wapp.platform.util.Utils;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class AssetsReportActivity extends AssetBaseActivity implements View.OnClickListener,AMapLocationListener{
	private static final String TAG = "AssetsRportActivity";
	/**
	 * Separator and compass letters that GPSReceiver.getLocationString joins into the location
	 * label.
	 */
	private static final String SPACE = ", ";
	private static final String EAST = "E";
	private static final String WEST = "W";
	private static final String NORTH = "N";
	private static final String SOUTH = "S";
	/**
	 * Upper bound on the trimmed ESN length, checked in onClick before a report is sent.
	 */
	private static final int MAX_LENGTH = 64;
	private ImageView mDev;
	private EditText mAssetNumber;
	private TextView mLocation;
	private TextView mAssetManufacturers;
	private TextView mModelType;
	private TextView mModelVersion;
	private Button mReport;
	private Button mCancle;
	private Context mContext;
	private GpsLoadingProgress mGpsProgressDialog;
	/**
	 * Stays 0 when the intent carries neither inverter nor DAU info, and is used as-is in the
	 * query, the report and both database calls.
	 */
	private long mDevId;
	/**
	 * How long the GPS progress dialog may stay open before message 2502 closes it: 10 seconds.
	 */
	private int mDelayMillis = 10*1000;
	/**
	 * Set only by an OK query result, and read by both location callbacks to decide whether they
	 * may enable the report button.
	 */
	private boolean inquireSucess = false;
	/**
	 * Boxed so that null means no coordinate received yet, which parseScanResult tests. If the
	 * report is sent while one is still null, String.valueOf sends the text "null".
	 */
	private Double longitude = null;
	private Double latitude = null;
	//声明AMapLocationClient类对象  
	public AMapLocationClient mLocationClient = null;
	//声明AMapLocationClientOption对象 
    public AMapLocationClientOption mLocationOption = null;
	/**
	 * Set to null once unregistered, so that onDestroy does not unregister it a second time, which
	 * would throw IllegalArgumentException.
	 */
	private GPSReceiver mGpsReceiver;
	/**
	 * Message 52 carries the query result and 53 the report result. 2502 closes the location
	 * progress dialog. Any other code is ignored here.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg){
			switch(msg.what){
				case 52:
					// The instanceof check also drops a null payload, so a message without a
					// result object does nothing.
					if(msg.obj instanceof AssetScanResult){
						parseScanResult((AssetScanResult)msg.obj);
					}
					
					break;
				case 53:
					if(msg.obj instanceof AssetReportInfo){
						parseAssetEntry((AssetReportInfo)msg.obj);
					}
					break;
				case 2502:
					// The dialog may already have been dismissed by a location callback before the
					// timeout fires.
					if(null != mGpsProgressDialog && mGpsProgressDialog.isShowing()){
						mGpsProgressDialog.dismiss();
					}
					break;
				default:
					break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_assets_report);
		mContext = this;
		mBack = (ImageView)findViewById(com.huadian.wind.R.id.iv_back);
		mBack.setOnClickListener(this);
		TextView title = (TextView)findViewById(com.huadian.wind.R.id.tv_title);
		title.setText(getResources().getString(R.string.asset_entry));
		ImageView menu = (ImageView)findViewById(com.huadian.wind.R.id.iv_menu);
		menu.setVisibility(View.GONE);
		mDev = (ImageView)findViewById(R.id.iv_type);
		
		mAssetNumber = (EditText)findViewById(R.id.et_number);
		
		mLocation = (TextView)findViewById(R.id.tv_location);
		mAssetManufacturers = (TextView)findViewById(R.id.tv_manufacturers);
		mModelType = (TextView)findViewById(R.id.tv_model_type);
		mModelVersion = (TextView)findViewById(R.id.tv_model_version);
		mReport = (Button)findViewById(R.id.btn_confirm);
		// Kept disabled until the query and a location callback have both come back.
		mReport.setEnabled(false);
		mReport.setOnClickListener(this);
		mCancle = (Button)findViewById(R.id.btn_cancle);
		mCancle.setOnClickListener(this);
		
		mGpsProgressDialog = GpsLoadingProgress.createDialog(mContext);
		// The scanned ESN is put into the editable field before inquire() runs, because inquire
		// reads the number back from that field.
		String result = getIntent().getStringExtra("result");
		Log.i(TAG,"The scan result esn is: " + result);
		mAssetNumber.setText(result);
		// The device type is decided by the class of the serializable extra. Any other type leaves
		// mDevId at 0 and the layout's default icon.
		Serializable getObj = getIntent().getSerializableExtra("assets_info");
		if(getObj instanceof AssetInverterInfo){
			Log.i(TAG,"Inverter report: mDevId=" + mDevId);
			mDevId = ((AssetInverterInfo)getObj).getInverterId();
			mDev.setImageResource(R.drawable.ic_asset_inverter);
		} else if (getObj instanceof AssetDauInfo){
			Log.i(TAG,"Dau report: mDevId=" + mDevId);
			mDevId = ((AssetDauInfo)getObj).getDauId();
			mDev.setImageResource(R.drawable.ic_asset_dau);
		}
		// The capture screen hands its GPS fix over as the sticky "gps_update" broadcast.
		mGpsReceiver = new GPSReceiver();
		// Context.RECEIVER_NOT_EXPORTED exists only from API 33, so older platforms use the
		// overload without flags.
		if (Build.VERSION.SDK_INT >= 33) {
			registerReceiver(mGpsReceiver, new IntentFilter("gps_update"), Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(mGpsReceiver, new IntentFilter("gps_update"));
		}
		// The location fix and the query run at the same time. inquireSucess and the null
		// coordinate checks handle either arrival order.
		initAmapLocation();
		inquire();
	}
	
	private void initAmapLocation(){
		//初始化定位
        mLocationClient = new AMapLocationClient(getApplicationContext());
        //设置定位回调监听
        mLocationClient.setLocationListener(this);
        //初始化AMapLocationClientOption对象
        mLocationOption = new AMapLocationClientOption();
        // High-accuracy mode with a single fix, so onLocationChanged is expected once per start.
        // Mock locations are refused.
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        mLocationOption.setNeedAddress(true);//设置是否返回地址信息
        mLocationOption.setOnceLocation(true);//设置是否只定位一次
        mLocationOption.setWifiActiveScan(true);//设置是否强制刷新WIFI
        mLocationOption.setMockEnable(false);//设置是否允许模拟位置，不允许模拟位置
        mLocationClient.setLocationOption(mLocationOption);
		//启动定位
        mLocationClient.startLocation();
	}

	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		// A null location skips the handling below but still reaches the dialog dismissal.
		if (null != amapLocation) {
            if (amapLocation.getErrorCode() == 0) {
            	String gpsString = Utils.getLocationString(amapLocation.getLongitude(), amapLocation.getLatitude());
            	longitude = amapLocation.getLongitude();
            	latitude = amapLocation.getLatitude();
            	Log.i(TAG, "recerive gps info, longitude=" + longitude + ", latitude=" + latitude);
            	// An exact 0,0 pair is not taken as a position, so the pending 2502 timeout is
            	// left in place here.
            	if(0.0 != longitude || 0.0 != latitude){
	            	Log.i(TAG, "getLocationString: " + gpsString);
					mLocation.setText(gpsString);
					// The timeout is no longer needed because the dialog is dismissed directly at
					// the end of this method.
					if(mHandler.hasMessages(2502)){
						mHandler.removeMessages(2502);
					}	
            	}
            	
				if(inquireSucess){
					mReport.setEnabled(true);
					mReport.setTextColor(getResources().getColor(R.color.common_white));
					mReport.setBackgroundResource(R.drawable.bg_asset_report_cert);
				}			
				mLocation.setText(gpsString);
				
            } else {
                //定位失败
            	Log.i(TAG,amapLocation.getErrorCode() + ",  "+amapLocation.getErrorInfo());
            	// On failure the coordinates keep their earlier values. The button stays disabled
            	// unless the broadcast supplies a position.
            	Toast.makeText(mContext, R.string.gps_fail,Toast.LENGTH_SHORT).show();
            }
		}
		// Runs for success, failure and a null location alike, so the dialog never outlives the
		// single fix.
		if(null != mGpsProgressDialog && mGpsProgressDialog.isShowing()){
			mGpsProgressDialog.dismiss();
		}
	}

	@Override
	protected void onDestroy() {
		// Cleanup order: close the dialog window, drop any pending timeout so the handler does not
		// run after destruction, unregister the receiver if it is still registered, then release
		// the location client.
		if(null != mGpsProgressDialog && mGpsProgressDialog.isShowing()){
			mGpsProgressDialog.dismiss();
		}
		
		if(mHandler.hasMessages(2502)){
			mHandler.removeMessages(2502);
		}
		if(null != mGpsReceiver){
			Log.i(TAG,"unregister GPS receiver");
			unregisterReceiver(mGpsReceiver);
			mGpsReceiver = null;
		}
		if (null != mLocationClient) { 
            mLocationClient.onDestroy();//销毁定位客户端。
        }
		super.onDestroy();
	}

	/**
	 * 查询资产信息
	 */
	private void inquire(){
		// Builds the query from devId, stationId and, when the field is not empty, esnCode. The
		// answer arrives later on mHandler as message 52.
		Date curDate = new Date(System.currentTimeMillis());
		Log.d(TAG,"资产管理逆变器查询资产信息，当前时间："+curDate.getTime());
		Map<String,String> devInserToMap = new HashMap<String,String>();
		devInserToMap.put("devId",String.valueOf(mDevId));
		devInserToMap.put("stationId",LocalData.getInstance().getStationId());
		String esn = mAssetNumber.getText().toString();
		if(!TextUtils.isEmpty(esn)){
			devInserToMap.put("esnCode", esn);
		}
		Log.i(TAG, "inquire assets info. esn is: " + esn);
		// A false return is only logged. Nothing retries, so the report button stays disabled.
		if(!mAssetMgr.requestScanResult(mHandler, mSvrVarietyLocalData.getIP(AuthRightType.APP_FIXED_MAN), devInserToMap)){
			Log.i(TAG,"requestScanResult request failed!");
		}		
	}

	/**
	 * 根据资产中心 mAssetMgr 请求结果，解析下列资产数据
	 * 资产统计结果数据从服务器获得
	 * @param msgExtData 返回给回调函数的资产查询数据
	 */
	private void parseScanResult(AssetScanResult msgExtData){
		Date curDate = new Date(System.currentTimeMillis());
		Log.d(TAG,"资产管理逆变器查询资产信息结束，当前时间："+curDate.getTime());
		// Any code other than OK is only logged, which leaves the report button disabled.
		switch(msgExtData.getRetCode()){
			case OK:
			{
				Log.i(TAG,"parseScanResult: assetInfo="+msgExtData);
				mAssetManufacturers.setText(msgExtData.getOEMName());
				mModelType.setText(msgExtData.getModeName());
				mModelVersion.setText(msgExtData.getDevVersion());
				//no gps received yet: show the progress dialog and post a delayed message
				inquireSucess = true;
				// If either coordinate is missing, the user waits up to 10 seconds. Message 2502
				// only closes the dialog and does not enable the button.
				if(null == longitude || null == latitude){
					mGpsProgressDialog.show();
					Message msg = mHandler.obtainMessage(2502);
					mHandler.sendMessageDelayed(msg, mDelayMillis);
				} else {
					mReport.setEnabled(true);
					mReport.setTextColor(getResources().getColor(R.color.common_white));
					mReport.setBackgroundResource(R.drawable.bg_asset_report_cert);
				}
				
				break;
			}
			default:
			{
				Log.i(TAG,"parseScanResult. Server return error.");
				break;
			}
		}
	}

	/**
	 * 上报
	 * @param msgExtData 返回给回调函数的资产上报数据
	 */
	private void parseAssetEntry(AssetReportInfo msgExtData){
		Date curDate = new Date(System.currentTimeMillis());
		Log.d(TAG,"资产管理逆变器查询资产上报完成，当前时间："+curDate.getTime());
		switch(msgExtData.getRetCode()){
			case OK:
			{
				Log.i(TAG,"parseAssetEntry: detailInfo="+msgExtData);
				Toast.makeText(mContext, R.string.entry_success,Toast.LENGTH_SHORT).show();
				// A successful report removes this device's entry, by mDevId, from the unreported
				// store before the screen closes.
				mAssetDatabase.deleteDeviceFromUnReportedDB(mContext, mDevId);
				finish();
				break;
			}
			// The screen stays open so the user can correct the number and report again.
			case MTR_DUPLICATE_ESN_CODE:
			{
				Log.i(TAG,"parseAssetEntry: Report failed:" + msgExtData.getRetCode().getMessage());
				Toast.makeText(mContext, R.string.dup_esn,Toast.LENGTH_SHORT).show();
				break;
			}
			// Any other failure keeps the entry locally through saveData and closes the screen.
			default:
			{
				Log.i(TAG,"parseAssetEntry: Report failed, Save data.");
				saveData();
				Toast.makeText(mContext, R.string.entry_fail,Toast.LENGTH_SHORT).show();
				finish();
				break;
			}
		}
	}
	
	/**
	 * save the asset info when the report fails
	 */
	private void saveData(){
		// Stores the current field text untrimmed, and the coordinates even when they are null.
		Log.i(TAG, "Save data to database: mDevId=" + mDevId + ", esn=" + mAssetNumber.getText().toString() + ", longitude=" + longitude + ", latitude" + latitude);
		AssetDeviceData assetData = new AssetDeviceData(mDevId,
									    				mAssetNumber.getText().toString(),
									    				longitude, 
									    				latitude);
		mAssetDatabase.insertAssetToUnReportedDB(mContext, assetData);
	}
	
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if(id == com.huadian.wind.R.id.iv_back){
			finish();
		} else if(id == R.id.btn_cancle){
			finish();
		} else if(id == R.id.btn_confirm){
			Date curDate = new Date(System.currentTimeMillis());
			Log.d(TAG,"资产管理逆变器资产上报，当前时间："+curDate.getTime());
			// Emptiness is checked on the raw text and the 64-character limit on the trimmed text.
			// The untrimmed text is what is sent.
			if(TextUtils.isEmpty(mAssetNumber.getText().toString())){
				Toast.makeText(mContext, R.string.please_input_number,Toast.LENGTH_SHORT).show();
			} else if(mAssetNumber.getText().toString().trim().length() > MAX_LENGTH){
				Toast.makeText(mContext, R.string.esn_number_too_long,Toast.LENGTH_SHORT).show();
			} else {
				Map<String,String> devInserToMap = new HashMap<String,String>();
				devInserToMap.put("stationId",LocalData.getInstance().getStationId());
				devInserToMap.put("devId",String.valueOf(mDevId));
				devInserToMap.put("esnCode",mAssetNumber.getText().toString());	
				devInserToMap.put("longitude",String.valueOf(longitude));
				devInserToMap.put("latitude",String.valueOf(latitude));
				Log.i(TAG, "assets report: mDevId=" + mDevId + ", esn=" + mAssetNumber.getText().toString() + ", longitude=" + longitude + ", latitude" + latitude);
				// A false return means the request was not sent. Otherwise the result arrives as
				// message 53.
				if(!mAssetMgr.requestAssetEntry(mHandler, mSvrVarietyLocalData.getIP(AuthRightType.APP_FIXED_MAN), devInserToMap)){
					Toast.makeText(mContext, R.string.entry_fail,Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		Utils.umengOnResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		Utils.umengOnPause(this);
	}
	
	/**
	 * Handles the first "gps_update" broadcast only, because it removes the sticky intent and
	 * unregisters itself afterwards.
	 */
	private class GPSReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
        	String action = intent.getAction();
        	Log.i(TAG, "GPSReceiver recerive msg: " + action);
        	if("gps_update".equals(action)){
        		// Missing extras default to 0, so after this broadcast the coordinates are 0.0
        		// rather than null.
        		longitude = intent.getDoubleExtra("longitude", 0);
        		latitude = intent.getDoubleExtra("latitude ", 0);
        		Log.i(TAG, "recerive gps info, longitude=" + String.valueOf(longitude) + ", latitude=" + String.valueOf(latitude));
        		// As in onLocationChanged, an exact 0,0 pair leaves the label and the pending
        		// timeout untouched.
        		if(0.0 != longitude || 0.0 != latitude){
    				String gpsString = getLocationString(longitude, latitude);
    				Log.i(TAG, "getLocationString: " + gpsString);
    				mLocation.setText(gpsString);
    				if(mHandler.hasMessages(2502)){
    					mHandler.removeMessages(2502);
    				}	
    			}
    			if(null != mGpsProgressDialog && mGpsProgressDialog.isShowing()){
    				mGpsProgressDialog.dismiss();
    			}
    			
    			// The button is enabled here even when the received pair was 0,0.
    			if(inquireSucess){
    				mReport.setEnabled(true);
    				mReport.setTextColor(getResources().getColor(R.color.common_white));
    				mReport.setBackgroundResource(R.drawable.bg_asset_report_cert);
    			}			
    			
    			//consume the sticky broadcast
    			removeStickyBroadcast(intent);
    			// Unregisters itself and clears the field, so onDestroy skips the unregister.
    			if(null != mGpsReceiver){
    				Log.i(TAG,"unregister GPS receiver");
    				unregisterReceiver(mGpsReceiver);
    				mGpsReceiver = null;
    			}
        	}
        }
        
        /**
         * Adds each sign as a compass letter. For example, longitude -3.5 and latitude 40.2 give
         * "W3.5, N40.2", and 0 counts as E or N.
         */
        private String getLocationString(Double longitude, Double latitude) {
			String locationStr = ""; 
			if( longitude >= 0) {
				locationStr += EAST;
				locationStr += longitude;
			} else {
				locationStr += WEST;
				locationStr += -longitude;
			}
			locationStr += SPACE;
			if( latitude >= 0) {
				locationStr += NORTH;
				locationStr += latitude;
			} else {
				locationStr += SOUTH;
				locationStr += -latitude;
			}
			return locationStr;
		}
	}
	
}
