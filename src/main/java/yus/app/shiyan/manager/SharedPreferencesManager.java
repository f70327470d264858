/*
 * Stores and reads the user ID as a string under the key "userId" in the given SharedPreferences,
 * returning an empty string when none was saved.
 */
package yus.app.shiyan.manager;

import android.content.SharedPreferences;

/**
 * SharedPreferences管理类
 */
public class SharedPreferencesManager {

    /**
     * 保存用户ID
     */
    public static void saveUserId(SharedPreferences mSetting, String userID){
        SharedPreferences.Editor editor = mSetting.edit();
        editor.putString("userId", userID);
        editor.commit();
    }

    /**
     * 获取用户ID
     */
    public static String getUserId(SharedPreferences mSetting) {
        String userID = mSetting.getString("userId", "");
        return userID;
    }
}
