/*
 * Saves and restores a SystemSettingInfo bean as seventeen typed keys in a private
 * SharedPreferences file, and holds folder paths built on FileUtils.SDPATH. setProperties writes
 * every field of the bean and commits; getProperties builds a fresh bean from the same keys. Key
 * names must match exactly between the two methods, or a saved value comes back as its default.
 */
package com.welsatro.yixing.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.welsatro.yixing.bean.SystemSettingInfo;

public class SystemSettingUtil {
	public static final String collect_filepath = FileUtils.SDPATH + "/翼行/collect";
	public static final String AD_FILEPATH = FileUtils.SDPATH + "/翼行/advertisement";
	public static final String CITY_PICPATH = FileUtils.SDPATH + "/翼行/citypic";
	
    /**
     * These are instance fields, unlike the static paths above, so PREFS_NAME and picture_filepath
     * need a SystemSettingUtil object.
     */
    public final String PREFS_NAME = "system_setting_data";
	
	public final String picture_filepath = FileUtils.SDPATH + "/翼行/picture";
	
    /**
     * Overwrites all keys from the bean in one edit. To change a single setting, first load the
     * bean with getProperties, modify it, and pass it back. commit() writes synchronously, and its
     * success flag is ignored.
     */
    public void setProperties(Context context, SystemSettingInfo settingBean){
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("version", settingBean.version);
        editor.putString("userId", settingBean.userId);
        editor.putInt("cityId", settingBean.cityId);
        editor.putString("cityName", settingBean.cityName);
        editor.putString("strCityLon", settingBean.strCityLon);
        editor.putString("strCityLat", settingBean.strCityLat);
        editor.putString("imei", settingBean.imei);
        editor.putString("imsi", settingBean.imsi);
        editor.putString("operationSystemVersion", settingBean.operationSystemVersion);
        editor.putString("phoneNumber", settingBean.phoneNumber);
        editor.putString("phoneBrand", settingBean.phoneBrand);
        editor.putString("phoneModel", settingBean.phoneModel);
        editor.putInt("displayHeight", settingBean.displayHeight);
        editor.putInt("displayWidth", settingBean.displayWidth);
        editor.putBoolean("isAgreeDisclaimer", settingBean.isAgreeDisclaimer);
        editor.putBoolean("isNoShowNetStreamHint", settingBean.isNoShowNetStreamHint);
        editor.putBoolean("isCreateShortCut", settingBean.isCreateShortCut);
        editor.commit();
    }
 
    /**
     * Missing keys fall back to null for strings, -1 for cityId and the display size, and false
     * for the three flags, so -1 shows that no city or size has been saved.
     */
    public SystemSettingInfo getProperties(Context context){
    	SystemSettingInfo settingBean = new SystemSettingInfo();
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        settingBean.version = settings.getString("version", null);
        settingBean.cityId = settings.getInt("cityId", -1);
        settingBean.cityName = settings.getString("cityName", null);
        settingBean.strCityLat = settings.getString("strCityLat", null);
        settingBean.strCityLon = settings.getString("strCityLon", null);
        settingBean.userId = settings.getString("userId", null);
        settingBean.operationSystemVersion = settings.getString("operationSystemVersion", null);
        settingBean.phoneNumber = settings.getString("phoneNumber", null);
        settingBean.phoneBrand = settings.getString("phoneBrand", null);
        settingBean.phoneModel = settings.getString("phoneModel", null);
        settingBean.imei = settings.getString("imei", null);
        settingBean.imsi = settings.getString("imsi", null);
        settingBean.displayHeight = settings.getInt("displayHeight", -1);
        settingBean.displayWidth = settings.getInt("displayWidth", -1);
        settingBean.isAgreeDisclaimer = settings.getBoolean("isAgreeDisclaimer", false);
        settingBean.isNoShowNetStreamHint = settings.getBoolean("isNoShowNetStreamHint", false);
        settingBean.isCreateShortCut = settings.getBoolean("isCreateShortCut", false);
        return settingBean;
    }

}
