/*
 * Persists the logged-in user's profile in SharedPreferences under six fixed keys and rebuilds a
 * User from them. saveUser writes all keys in one commit; getUser and the single-field readers
 * fall back to 0 or an empty string for a missing key, so with nobody logged in they return a
 * blank user rather than null.
 */
package yus.app.shiyan.manager;

import android.content.SharedPreferences;

import yus.app.shiyan.entity.User;

/**
 * 当前登录用户，保存在SharedPreferences中
 */
public class UserManager {

    public static final String UID = "uid";
    public static final String NICKNAME = "nickname";
    public static final String GENDER = "gender";
    public static final String AREA = "area";
    public static final String SIGN_NOTE = "sign_note";
    public static final String AVATAR = "avatar";

    /** 退出登录只删除UID，所以以UID判断是否登录 */
    public static boolean isLogin(SharedPreferences sp) {
        return sp.contains(UID);
    }

    public static void saveUser(SharedPreferences sp, User user) {
        SharedPreferences.Editor editor = sp.edit();
        // UID is stored as a long; reading it back with getString would throw ClassCastException.
        editor.putLong(UID, user.getUid());
        editor.putString(NICKNAME, user.getNickname());
        editor.putString(GENDER, user.getGender());
        editor.putString(AREA, user.getArea());
        editor.putString(SIGN_NOTE, user.getSign_note());
        editor.putString(AVATAR, user.getAvatar());
        // commit writes synchronously, so the values are on disk before saveUser returns.
        editor.commit();
    }

    public static User getUser(SharedPreferences sp) {
        User user = new User();
        user.setUid(getUserID(sp));
        user.setNickname(getUserNickname(sp));
        user.setGender(sp.getString(GENDER, ""));
        user.setArea(sp.getString(AREA, ""));
        user.setSign_note(sp.getString(SIGN_NOTE, ""));
        user.setAvatar(sp.getString(AVATAR, ""));
        return user;
    }

    /** 未登录时为0 */
    public static long getUserID(SharedPreferences sp) {
        return sp.getLong(UID, 0);
    }

    public static String getUserNickname(SharedPreferences sp) {
        return sp.getString(NICKNAME, "");
    }
}
