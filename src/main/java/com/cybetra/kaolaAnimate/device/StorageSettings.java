/*
 * Sets up storage paths and the first-use flag at startup. The cache path comes from the app's
 * internal cache, and the image and download folders are created under a folder on external
 * storage. The persisted IsFirstUsed flag is read, defaulting to true, and written straight back,
 * so the preference exists after the first init.
 */
package com.cybetra.kaolaAnimate.device;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.util.Log;

import java.io.File;

/**
 * 存储设置
 */
public class StorageSettings {
    
    public static String cacheDirPath = null;
    public static String imageDirPath = null;
    public static String downloadDirPath = null;
    public static boolean isFirstUsed = true;           // 是否第一次使用
    
    /**
     * 初始化存储设置
     * @param context the system context
     */
    public static void init(Context context) {
            
        cacheDirPath = context.getCacheDir().getAbsolutePath();
        String rootPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/KaoLaDongMan";
        imageDirPath = rootPath + "/.image";
        downloadDirPath = rootPath + "/downLoad";
        
        try {
            // 创建文件目录
            new File(imageDirPath).mkdirs();
            new File(downloadDirPath).mkdirs();
            
        } catch (Exception e) {
            Log.e("Settings", "create directory failed," + e.getLocalizedMessage());
        }
        
        // 读取首次使用参数
        SharedPreferences sp = context.getSharedPreferences(
                "sanHuiAnimation", Context.MODE_PRIVATE);
        // The current field value is the default, so a fresh install reads true.
        isFirstUsed = sp.getBoolean("IsFirstUsed", isFirstUsed);
        saveFirstUsed(context);
    }
    
    /**
     * 保存首次使用参数
     * @param context the system context
     */
    public static void saveFirstUsed(Context context) {

        SharedPreferences sp = context.getSharedPreferences(
                "sanHuiAnimation", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // Code that clears the flag must set isFirstUsed to false and then call this method.
        // commit writes synchronously.
        editor.putBoolean("IsFirstUsed", isFirstUsed);
        editor.commit();
    }
}
