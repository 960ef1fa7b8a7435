/*
 * Collects device facts into static fields at startup: the IMSI for SIM slots 0 and 1, the device
 * id, the screen size, the carrier type and SmartBar presence, and it also creates the shared book
 * store and ApnSwitch. init must run first, because getCurrentImsi, getCarrierType and
 * getAppVersion read the fields it fills. initSimInfo counts SIMs per carrier type and picks
 * defaultSlot. getCurrentImsi returns the IMSI in that slot, and parseCarrierType turns its
 * MCC/MNC prefix into 1, 2, 3 or -1.
 */
package com.cybetra.kaolaAnimate.device;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.Uri;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import com.cybetra.kaolaAnimate.KaolaAnimateApplication;
import com.cybetra.kaolaAnimate.db.BookStore;
import com.cybetra.kaolaAnimate.db.SqliteBookStore;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;

/**
 * 设备信息
 */
public class DeviceInfo
{
    public static boolean debug = true;
    
    public static Context appContext;                   // the system context
    public static ApnSwitch apnSwitch;                  // the Apn Switch
    public static BookStore bookStore;
    
    public static String carrierName = null;
    public static String carrierCode = null;
    public static int screenDensity = 0;
    public static int screenHeight = 0;                 // the screen height (in pixels)
    public static int screenWidth = 0;                  // the screen width (in pixels)
    
    public static int carrierType = -1;                 // current carrier type
    
    public static int simCount = 0;
    public static int cmCount = 0;
    public static int unicomCount = 0;
    public static int telecomCount = 0;
    /**
     * Each of these three fields holds the lowest slot whose IMSI matched that carrier type, or -1
     * when no slot matched.
     */
    public static int cmSlot = -1;
    public static int unicomSlot = -1;
    public static int telecomSlot = -1;
    /**
     * Chosen by initSimInfo. It stays at 0 when neither SIM matches a known carrier type.
     */
    public static int defaultSlot = 0;
    /**
     * Set by initSimInfo to the highest slot holding a non-empty IMSI: 1 if slot 1 has one,
     * otherwise 0.
     */
    public static int lastSlot = -1;

    public static String imsiSlot0 = null;
    public static String imsiSlot1 = null;
    public static String deviceId = null;
    
    public static boolean hasSmartBar = false;          // 检测是否有SmartBar
    /**
     * After init this is always the negation of hasSmartBar.
     */
    public static boolean noSmartBar = true;            // 检测是否没有SmartBar
    
    public static boolean isEmulator = false;
    
    public static final Uri SIM_INFO_URI = Uri.parse("content://telephony/siminfo");
    
    public static ArrayList<Integer> simSlotList = new ArrayList<Integer>();

    public static String serialNumber0 = null;
    public static String serialNumber1 = null;
    
    public static int signalLevel0 = 0;
    public static int signalLevel1 = 0;

    public static String carrierName0 = null;
    public static String carrierName1 = null;

    /**
     * 初始化设备信息
     * @param context the system context
     */
    public static void init(Context context) {
        
        appContext = context;
        // 初始化Sim信息
        initSimInfo();
        bookStore = new SqliteBookStore(context);
        
        // 获取手机的屏幕分辦率
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm != null) {
            DisplayMetrics dm = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(dm);
            screenHeight = dm.heightPixels;
            screenWidth = dm.widthPixels;
        }
  
        // 更新运营商类型
        updateCarrierType();
        apnSwitch = new ApnSwitch(context);
        
        hasSmartBar = hasSmartBarFeature();
        if (hasSmartBar) {
            noSmartBar = false;
        }
    }
    
    /**
     * 检测是否有SmartBar：优先调用Build.hasSmartBar，调用失败时根据手机型号判断
     * @return true 有SmartBar， false 无SmartBar
     */
    private static boolean hasSmartBarFeature() {
        Log.d("EveUserInfo", "Device=" + android.os.Build.DEVICE);
        try {
            // The method is looked up by reflection. If it is absent or the call fails, the catch
            // falls back to matching the device name "mx2", ignoring case.
            Method get = Class.forName("android.os.Build").getMethod("hasSmartBar");
            return ((Boolean)get.invoke(null)).booleanValue();
        } catch (Exception e) {
            if (Build.DEVICE.equalsIgnoreCase("mx2")) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * 获取运营商名称
     * @return returns the carrier name
     */
    public static String getCarrierName() {
        
        String carrierName = "";
        // Type 1 gives "cm", 2 gives "cu", 3 gives "ct", and any other type gives an empty string.
        switch (getCarrierType()) {
        case 1:
            carrierName = "cm";
            break;
        case 2:
            carrierName = "cu";
            break;
        case 3:
            carrierName = "ct";
            break;
        default:
            break;
        }

        return carrierName;
    }

    /**
     * 获取运营商类型
     * @return 返回： 1-中国移动，2-中国联通，3-中国电信，-1-其他 
     */
    public static int getCarrierType() {

        // -1 means "not computed" but is also the result for an unknown IMSI, so an unrecognised
        // carrier is re-parsed on every call.
        if (carrierType == -1){
            updateCarrierType();
        }
        return carrierType;
    }
    
    /**
     * 更新运营商类型
     */
    public static void updateCarrierType() {

        carrierType = parseCarrierType(getCurrentImsi());
    }
 
    /**
     * 解析运营商类型
     * @param imsi the current imsi
     * @return returns 1-中国移动，2-中国联通，3-中国电信，-1-其他 
     */
    public static int parseCarrierType(String imsi) {

        int type = -1;
        
        Log.i("EveUserInfo", "getCarrierType imsi:" + imsi);
        
        // The shared field is cleared as a side effect. updateCarrierType then stores the return
        // value into it.
        carrierType = -1;
        // Digits 1-3 are the MCC and digits 4-5 the MNC. For example, "46001..." gives mcc "460"
        // and mnc "01", which yields 2. Input that is null or shorter than 10 characters yields
        // -1, and a non-numeric MNC throws NumberFormatException, which is swallowed and leaves
        // -1.
        if (imsi != null && imsi.length() >= 10) {
            String mcc = imsi.substring(0, 3);
            String mnc = imsi.substring(3, 5);
            if (mcc.equals("460")) {
                Log.i("EveUserInfo", "getCarrierType mcc:" + mcc + " mnc:" + mnc);
                try {
                    int mnc_value = Integer.parseInt(mnc);
                    if (mnc_value == 0 || mnc_value == 2 || mnc_value == 7) {
                        type = 1;
                    } else if (mnc_value == 1) {
                        type = 2;
                    } else if (mnc_value == 3) {
                        type = 3;
                    }
                } catch (Exception e) {
                }
            }
        }
        return type;
    }
  
    /**
     * 是否为电信
     * @param imsi the current imsi
     * @return 电信：true，否则：false
     */
    public static boolean isTelecomImsi(String imsi) {

        // Uses the same MCC/MNC parsing as parseCarrierType and is true only for MCC 460 with MNC
        // 03.
        boolean isTelecom = false;

        // 支持中国电信
        if (imsi != null && imsi.length() >= 10) {
            String mcc = imsi.substring(0, 3);
            String mnc = imsi.substring(3, 5);
            if (mcc.equals("460")) {
                try {
                    int mnc_value = Integer.parseInt(mnc);
                    if (mnc_value == 3) {
                        isTelecom = true;
                    }
                } catch (Exception e) {
                }
            }
        }
        return isTelecom;
    }
  
    /**
     * 是否为联通
     * @param imsi the current imsi
     * @return 联通：true，否则：false
     */
    public static boolean isUnicomImsi(String imsi) {

        // Uses the same parsing and is true only for MCC 460 with MNC 01.
        boolean isUnicom = false;
        
        // 支持中国联通
        if (imsi != null && imsi.length() >= 10) {
            String mcc = imsi.substring(0, 3);
            String mnc = imsi.substring(3, 5);
            if (mcc.equals("460")) {
                try {
                    int mnc_value = Integer.parseInt(mnc);
                    if (mnc_value == 1) {
                        isUnicom = true;
                    }
                } catch (Exception e) {
                }
            }
        }
        return isUnicom;
    }
  
    /**
     * 是否为移动
     * @param imsi the current imsi
     * @return 移动：true，否则：false
     */
    public static boolean isMobileImsi(String imsi) {
        
        // Uses the same parsing and is true for MCC 460 with MNC 00, 02 or 07, matching type 1 in
        // parseCarrierType.
        boolean isMobile = false;
        // 支持中国移动
        if (imsi != null && imsi.length() >= 10) {
            String mcc = imsi.substring(0, 3);
            String mnc = imsi.substring(3, 5);
            if (mcc.equals("460")) {
                try {
                    int mnc_value = Integer.parseInt(mnc);
                    if (mnc_value == 0 || mnc_value == 2 || mnc_value == 7) {
                        isMobile = true;
                    }
                }catch (Exception e) {
                }
            }
        }
        return isMobile;
    }
    
    /**
     * 得到IMSI码
     * @param simId slot id, only slot 0 and slot 1.
     * @return the Imsi of the slot, the default subscriber id for slot 0, or an empty string.
     */
    private static String readSubscriberId(int simId) {
    	
    	String subscriberId = "";
    	TelephonyManager tm = (TelephonyManager) KaolaAnimateApplication.getAppContext().getSystemService(Context.TELEPHONY_SERVICE);
    	try {
    		// Calls the per-slot getSubscriberId(int) overload through reflection. A null result,
    		// or any of the four exceptions caught below, falls through to the fallback.
    		Method m = TelephonyManager.class.getDeclaredMethod("getSubscriberId", int.class);
    		m.setAccessible(true);
    		subscriberId = (String) m.invoke(tm, simId);
    		if (subscriberId != null) return subscriberId;
    	} catch (NoSuchMethodException e) {
    		if (debug) {
    			e.printStackTrace();
    		}
    	} catch (IllegalArgumentException e) {
    		if (debug) {
    			e.printStackTrace();
    		}
    	} catch (IllegalAccessException e) {
    		if (debug) {
    			e.printStackTrace();
    		}
    	} catch (InvocationTargetException e) {
    		if (debug) {
    			e.printStackTrace();
    		}
    	}
    	
    	// The fallback gives slot 0 the default subscriber id, which can be null, and gives slot 1
    	// an empty string.
    	if (simId == 0) {
    		subscriberId = tm.getSubscriberId();
    	} else {
    		subscriberId = "";
    	}
    	return subscriberId;
    }
    
    public static void initSimInfo() {
    	imsiSlot0 = readSubscriberId(0);
    	imsiSlot1 = readSubscriberId(1);
    	deviceId = readDeviceId();
    	
    	// When both slots report the same IMSI, slot 0 is blanked so that one SIM is counted once,
    	// under slot 1.
    	if (null != imsiSlot1 && imsiSlot1.equals(imsiSlot0)) {
    		imsiSlot0 = "";
    	}
    	
    	cmCount = 0;
    	unicomCount = 0;
    	telecomCount = 0;
    	simCount = 0;
    	// Each non-empty slot is counted toward at most one carrier type. Slot 0 claims the type's
    	// slot directly, while slot 1 claims it only if it is still -1.
    	if (!TextUtils.isEmpty(imsiSlot0)) {
    		simCount++;
    		if (isMobileImsi(imsiSlot0)) {
				cmCount++;
				cmSlot = 0;
			} else if (isUnicomImsi(imsiSlot0)) {
				unicomCount++;
				unicomSlot = 0;
			} else if (isTelecomImsi(imsiSlot0)) {
				telecomCount++;
				telecomSlot = 0;
			}
			lastSlot = 0;
    	}
    	
    	if (!TextUtils.isEmpty(imsiSlot1)) {
    		simCount++;
			if (isMobileImsi(imsiSlot1)) {
				cmCount++;
				if (cmSlot == -1) cmSlot = 1;
			} else if (isUnicomImsi(imsiSlot1)) {
				unicomCount++;
				if (unicomSlot == -1) unicomSlot = 1;
			} else if (isTelecomImsi(imsiSlot1)) {
				telecomCount++;
				if (telecomSlot == -1) telecomSlot = 1;
			}
			lastSlot = 1;
    	}
        
        // The three blocks run in order, so a later type overrides an earlier one. For example,
        // with slot 0 of type 1 and slot 1 of type 3, defaultSlot first becomes cmSlot 0 and then
        // telecomSlot 1.
        if (cmCount > 0) {
        	if (cmSlot != -1) {
        		defaultSlot = cmSlot;
        	} else if (simCount == 2) {
        		defaultSlot = 0;
        	} else {
        		defaultSlot = lastSlot;
        	}
        }
        if (unicomCount > 0) {
        	if (unicomSlot != -1) {
        		defaultSlot = unicomSlot;
        	} else if (simCount == 2) {
        		defaultSlot = 0;
        	} else {
        		defaultSlot = lastSlot;
        	}
        }
        if (telecomCount > 0) {
        	if (telecomSlot != -1) {
        		defaultSlot = telecomSlot;
        	} else if (simCount == 2) {
        		defaultSlot = 0;
        	} else {
        		defaultSlot = lastSlot;
        	}
        }
    }
   
    /**
     * Any slot other than 0 or 1 yields an empty string. Slot 0 can yield null if the fallback
     * lookup returned null.
     */
    public static String getImsi(int slot) {
    	if (slot == 1) return imsiSlot1;
    	else if (slot == 0) return  imsiSlot0;
    	else return "";
    }
  
	public static String getCurrentImsi() {
        return getImsi(defaultSlot);
    }

    private static String readDeviceId() {
        
        TelephonyManager tm = (TelephonyManager) KaolaAnimateApplication.getAppContext().getSystemService(Context.TELEPHONY_SERVICE);
        return tm.getDeviceId();
    }
    
    public static String getDeviceId() {
        return deviceId;
    }

    /**
     * 获得程序的版本号
     * @return 版本号
     */
    public static String getAppVersion() {
    	// This value is returned when the package lookup throws NameNotFoundException.
    	String versionName = "0.0.0";
    	PackageManager pm = appContext.getPackageManager();
    	PackageInfo info = null;
    	try {
    		info = pm.getPackageInfo(appContext.getPackageName(), 0);
    		versionName = info.versionName;
    	} catch (NameNotFoundException e) {
    		e.printStackTrace();
    	}
    	return versionName;
    }
}
