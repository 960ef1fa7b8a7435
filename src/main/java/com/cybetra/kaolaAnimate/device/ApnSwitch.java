/*
 * Classifies the device's active network connection and opens the system wireless settings screen.
 * The constructor stores the given Context in a static field, and every method reads that field to
 * get the ConnectivityManager, so an instance must be built before any static query runs.
 * getDefaultNetType maps the active network to 0 for Wi-Fi, 1 for a mobile WAP APN, 2 for any
 * other mobile network and -1 otherwise, and isWapNetwork is built on it.
 */
package com.cybetra.kaolaAnimate.device;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.Settings;
import android.util.Log;

public class ApnSwitch
{
    /**
     * Static and shared by all instances, so each construction replaces it and the last Context
     * passed in is the one every method uses.
     */
    private static Context context;
    private static final Uri CURRENT_APN_URI = Uri.parse("content://telephony/carriers/current");
    private static final Uri PREFER_APN_URI = Uri.parse("content://telephony/carriers/preferapn");
    private boolean enabled = false;
    
    public ApnSwitch(Context c)
    {
        context = c;
    }
    
    /**
     * 获取默认网络类型
     * @return 返回0是WiFi网络,1是WAP移动网络,2是其他移动网络,-1是无网络或其他类型
     */
    public static int getDefaultNetType()
    {
        int nRet = -1;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null)
        {
            Log.e("APNSwitch", "getDefaultNetType something wrong in get net type");
            nRet = -1;
            return nRet;
        }
           
        // A null active network means nothing is connected, and it is reported as -1 like a
        // missing ConnectivityManager.
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info == null)
        {
            Log.i("APNSwitch", "getDefaultNetType networkInfo is NOSERVER");
            nRet = -1;
            return nRet;
        }
        // Network types other than mobile and Wi-Fi, such as Ethernet, fall through both branches
        // and return -1.
        int nType = info.getType();
        Log.i("APNSwitch", "getDefaultNetType getExtraInfo() is " + info.getExtraInfo() + " nType=" + nType);
        if (nType == ConnectivityManager.TYPE_MOBILE)
        {
            // WAP is detected by the APN name prefix, ignoring case: "CMWAP" gives 1, while
            // "cmnet" or no APN name falls to 2.
            if (info.getExtraInfo() != null && (info.getExtraInfo().toLowerCase().startsWith("cmwap") 
                    || info.getExtraInfo().toLowerCase().startsWith("3gwap") 
                    || info.getExtraInfo().toLowerCase().startsWith("uniwap")))
            {
                nRet = 1;
                Log.i("APNSwitch", "getDefaultNetType is WAP");
            }
            else
            {
                nRet = 2;
            }
        }
        else if (nType == ConnectivityManager.TYPE_WIFI)
        {
            nRet = 0;
        }
        return nRet;
    }
    
    /**
     * Requires a fully established connection of any type, whereas isWifiConnected also accepts
     * one that is still connecting.
     */
    public boolean isNetworkConnected() {

        ConnectivityManager mgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (null == mgr)
        {
            return false;
        }
        else 
        {
            NetworkInfo info = mgr.getActiveNetworkInfo();
            if (null == info)
            {
                return false;
            }
            else
            {
                return info.isConnected();
            }
        }
    }
    
    public static boolean isWapNetwork()
    {
        if (getDefaultNetType() == 1)
            return true;
        else
            return false;
    }
  
    public static boolean isWifiConnected() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (null == cm)
            return false;
        else 
        {
        	NetworkInfo info = cm.getActiveNetworkInfo();
	        if (null == info)
	            return false;
	        else {
	            // A Wi-Fi network that is still connecting already counts as connected here.
	            if (!info.isConnectedOrConnecting())
	                return false;
	            if (info.getType() != ConnectivityManager.TYPE_WIFI)
	                return false;
	        }
        }
        return true;
    }
    
    public void openWirelessSettings() {
        Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
        // The stored Context need not be an Activity, and the platform requires this flag when an
        // activity is started from a non-Activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

}
