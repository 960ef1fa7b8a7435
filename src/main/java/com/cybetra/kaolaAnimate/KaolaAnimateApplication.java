/*
 * Application subclass that, at process start, stores itself and its application context in static
 * fields for global access, initialises the device and storage helpers, and registers
 * share-platform credentials with the social library.
 */
package com.cybetra.kaolaAnimate;

import android.app.Application;
import android.content.Context;

import com.cybetra.kaolaAnimate.device.DeviceInfo;
import com.cybetra.kaolaAnimate.device.StorageSettings;
import com.umeng.socialize.PlatformConfig;

public class KaolaAnimateApplication extends Application {
	private static Context appContext;
	private static Application application;
	
	@Override
	public void onCreate(){
		super.onCreate();
		// The static getters return null until this runs; Android calls Application.onCreate
		// before any activity is created, so screens can rely on them.
		appContext = getApplicationContext();
		application = this;
		DeviceInfo.init(this);
		StorageSettings.init(this);
		// 使用Config配置您的平台的信息，如QQ、微信、新浪微博等,只需要配置appId和对应的appSecret
		// 新浪微博 appKey appSecret
		PlatformConfig.setSinaWeibo("YOUR_SINA_APP_KEY","YOUR_SINA_APP_SECRET");
		// qq appId appkey
		PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
		// 微信 appId appSecret
		PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
	}
	
	public static Context getAppContext(){
		return appContext;
	}
	
	public static Application getApplication(){
		return application;
	}
	
}
