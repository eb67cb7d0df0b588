/*
 * Base Activity that remembers the latest created instance in a static field and decides once, in
 * onCreate, whether the device counts as a tablet. It also offers helpers for other screens:
 * reading the current orientation, writing the system auto-rotate setting, reading memory info,
 * and checking whether this app's process is at foreground importance. onStop and onResume use
 * that foreground check to keep the isActive flag.
 */
package com.brivato.android;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.util.List;
import java.util.Locale;

public class BaseActivity extends Activity{

	private static final String TAG = BaseActivity.class.getSimpleName();
	
	/**
	 * Set to the most recently created instance in onCreate; cleared when that instance is
	 * destroyed.
	 */
	public static BaseActivity baseinstance = null;
	
	private String APP_CACAHE_DIRNAME = "/gstarcadcache";
	
	private String WEBVIEW_CACAHE_DIRNAME = "/webviewCacheChromium";
	
	private String WEBVIEW_CACAHE_DIRNAME2 = "/webviewCacheChromiumStaging";

	protected boolean isTablet = false;
	protected String mLanguage = Locale.getDefault().getLanguage();
	protected ProgressDialog mSaveDialog = null;
	
	
	@Override  
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState); 
		baseinstance = this;
		// Both tests must pass: a screen of size LARGE or bigger with phone type NONE. A large
		// device that has a voice radio stays a non-tablet.
		if ( isLargeScreen(this)&& !isPhoneDevice(this)) {
			isTablet = true;
		}
	}

	@Override
	protected void onDestroy() {
		// A newer activity may already have replaced the reference, so only this instance's own
		// reference is cleared.
		if (baseinstance == this) {
			baseinstance = null;
		}
		super.onDestroy();
	}
	
	public boolean isLargeScreen(Context context) {
		// The size bucket constants are ordered SMALL < NORMAL < LARGE < XLARGE, so this test
		// accepts both LARGE and XLARGE.
		if ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE) {
			return true;
		} else { 
			return false;
		}
	}

	public boolean isPhoneDevice(Context context) {
		TelephonyManager telephony = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		int type = telephony.getPhoneType();
		// PHONE_TYPE_NONE means the device has no voice radio. GSM, CDMA and SIP types all count
		// as a phone.
		if (type == TelephonyManager.PHONE_TYPE_NONE) {
			return false;
		} else {
			return true;
		}
	}
	public boolean isScreenChange() {
		Configuration mConfiguration = this.getResources().getConfiguration(); //获取设置的配置信息   
		int ori = mConfiguration.orientation; //获取屏幕方向   
		// Only landscape gives true. Portrait and any other orientation value give false.
		if (ori == Configuration.ORIENTATION_LANDSCAPE) {   
			//横屏   
			return true;  
		} else if (ori == Configuration.ORIENTATION_PORTRAIT) {   
			//竖屏    
			return false;
		}   
		return false;
	}

	public void openOrClose(int pFlag) {
		// The auto-rotate setting is left untouched while beforeFlag is 0.
		if (beforeFlag == 0) 
			return;		
		int flag = Settings.System.getInt(getContentResolver(),  
				Settings.System.ACCELEROMETER_ROTATION, 0); 
		// If the setting differs from pFlag, pFlag is written. If they match and pFlag is 1,
		// beforeFlag is written in its place.
		if (pFlag != flag) {
			Settings.System.putInt(getContentResolver(),  
					Settings.System.ACCELEROMETER_ROTATION, pFlag);
		} else {
			if (pFlag == 1) {
				Settings.System.putInt(getContentResolver(),  
						Settings.System.ACCELEROMETER_ROTATION, beforeFlag);
			}
		}	
	}

	private int beforeFlag = 0;
	
	/**
	 * The system fills a new MemoryInfo with available memory, the low-memory threshold and the
	 * lowMemory flag.
	 */
	public ActivityManager.MemoryInfo displayBriefMemory() {
		ActivityManager activityManager = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
		activityManager.getMemoryInfo(info);
		return info;
	}

	private boolean isActive = true;
	 
	@Override
	protected void onStop() { 
		super.onStop();

		// The check runs after the activity stops. If no process of this package is at foreground
		// importance, the app is treated as in the background.
		if(!isAppOnForeground()){
			//app进入后台，需要在这里对应用做处理    
			isActive = false;  
		}  
	}
	
	@Override
	protected void onResume() { 
		super.onResume();
		
		if( !isActive ) { 
			isActive = true;  
		}
	}
	/**  
     * APP是否处于前台唤醒状态  
     *   
     * @return true   
     */  
    public boolean isAppOnForeground() {   
        try {   
            ActivityManager activityManager = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
            String packageName = getApplicationContext().getPackageName();
            List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
            // An unavailable process list counts as not foreground.
            if (appProcesses == null)
            	return false;
            for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            	// The process name must equal the package name exactly, and importance must be
            	// exactly IMPORTANCE_FOREGROUND. Visible or service importance gives false, as
            	// does any exception.
            	if (appProcess.processName.equals(packageName) && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND)
            		return true;
            }   
        } catch (Exception e) {   
            e.printStackTrace();   
        }   
  
        return false;
    }
}
