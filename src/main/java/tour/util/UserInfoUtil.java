/*
 * Stores the signed-in user's profile and the chosen area and city codes in one SharedPreferences
 * file, SETTING_Infos_1, opened in private mode (0). Writes use commit(), so they finish before
 * the method returns, and reads fall back to defaults when a key is missing. SyncHttp calls
 * rememberUserInfo with an empty UserBean to drop the session after a 401.
 */
package tour.util;

import android.content.Context;
import android.content.SharedPreferences;

import tour.bean.CityBean;
import tour.bean.UserBean;

public class UserInfoUtil {
	
	public static void rememberUserInfo(Context c,UserBean userInfo){
		SharedPreferences setting = c.getSharedPreferences("SETTING_Infos_1", 0);
		// PASSWORD is always written as an empty string, so getUserInfo never returns a stored
		// password.
		setting.edit().putString("USERID", userInfo.accountId)
		.putString("NAME", userInfo.phoneNumber)
		.putString("PASSWORD", "")
		.putString("NICKNAME", userInfo.nickname)
		.putString("TOKEN", userInfo.token)
		.putString("SEX", userInfo.sex)
		.putString("BIRTHDAY", userInfo.birthday)
		.putString("EMAIL", userInfo.email)
		.putString("AREACODE", userInfo.areaCode)
		.putString("LOC", userInfo.loc)
		.putString("AVATAR", userInfo.avatar)
		.putString("PROMOTECODE", userInfo.promoteCode)
		.commit();
	}
	
	/**
	 * With a null context nothing is read, and the UserBean comes back with its constructor
	 * defaults. Otherwise any missing key reads as an empty string.
	 */
	public static UserBean getUserInfo(Context c){
		UserBean userInfo = new UserBean();
		if(c!=null){
			SharedPreferences setting = c.getSharedPreferences("SETTING_Infos_1", 0);
			userInfo.accountId = setting.getString("USERID", "");
			userInfo.phoneNumber =  setting.getString("NAME", "");
			userInfo.password = setting.getString("PASSWORD", "");
			userInfo.nickname = setting.getString("NICKNAME", "");
			userInfo.token = setting.getString("TOKEN", "");
			userInfo.sex = setting.getString("SEX", "");
			userInfo.birthday = setting.getString("BIRTHDAY", "");
			userInfo.email = setting.getString("EMAIL", "");
			userInfo.areaCode = setting.getString("AREACODE", "");
			userInfo.avatar = setting.getString("AVATAR", "");
			userInfo.loc = setting.getString("LOC", "");
			userInfo.promoteCode = setting.getString("PROMOTECODE", "");
		}
	return	userInfo;
	}
	
	/**
	 * Removes every key in the file, including the area and city entries, not only the user
	 * fields.
	 */
	public static void clear(Context c){
		SharedPreferences sp = c.getSharedPreferences("SETTING_Infos_1", 0);
		sp.edit().clear().commit();
	}

	public static void rememberAreaCode(Context c, String code, String name) {
		SharedPreferences setting = c.getSharedPreferences("SETTING_Infos_1", 0);
		setting.edit().putString("AREA_CODE",code)
		.putString("AREA_NAME",name)
		.commit();
	}

	public static CityBean getAreaCodeData(Context c) {
		CityBean areaInfo = new CityBean();
		if(c!=null){
			SharedPreferences setting = c.getSharedPreferences("SETTING_Infos_1", 0);
			// A missing area code defaults to CN028 and a missing name to an empty string. Unlike
			// getUserInfo, a null context returns null, so callers must check for it.
			areaInfo.code = setting.getString("AREA_CODE", "CN028");
			areaInfo.name = setting.getString("AREA_NAME", "");
		}else{
			areaInfo = null;
		}

		return areaInfo;
	}

	public static void rememberCityCode(Context c, String cityInfo) {
		SharedPreferences setting = c.getSharedPreferences("SETTING_Infos_1", 0);
		// The city code lives in the same file, so clear() removes it as well.
		setting.edit().putString("CITYCODE",cityInfo)
				.commit();
	}

	public static String getCityData(Context c) {
		// A null context returns an empty string, the same value as a missing key.
		String cityInfo = "";
		if(c!=null){
			SharedPreferences setting = c.getSharedPreferences("SETTING_Infos_1", 0);
			cityInfo = setting.getString("CITYCODE", "");
		}
		return cityInfo;
	}
}
