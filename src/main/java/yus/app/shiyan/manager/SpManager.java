/*
 * Reads and writes app settings in a SharedPreferences supplied by the caller: the upload token
 * and its update time, the article category string, the decoration-help JSON, and two sets of
 * favourite IDs. Each save builds an editor and calls commit, which writes synchronously. Each
 * getter returns an empty string or 0 when nothing is stored. Favourites of each kind are kept as
 * one string of "!id#" tokens, searched and edited with string operations.
 */
package yus.app.shiyan.manager;

import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

/**
 * SharedPreferences管理类
 */
public class SpManager {

    public static String qiniu_token = "qiniu_token";  // 七牛token
    public static String qiniu_token_time = "qiniu_token_time";  // 七牛token更新时间
    public static String article_category = "article_category";  // 文章分类
    public static String pic_storeup = "pic_storeup";  // 图片收藏
    public static String news_storeup = "news_storeup";  // 资讯收藏
    public static String Decorate_Help_Json = "DecorateHelpJson";  // 装修帮json文件

    /**
     * 保存七牛token
     */
    public static void saveQiniuToken(SharedPreferences sp, String token){
        SharedPreferences.Editor edit = sp.edit();
        edit.putString(qiniu_token, token);
        edit.commit();
    }

    /**
     * 获取七牛token
     */
    public static String getQiniuToken(SharedPreferences sp){
        String token = sp.getString(qiniu_token, "");
        return  token;
    }

    /**
     * 保存七牛token更新时间
     */
    public static void saveQiniuTokenTime(SharedPreferences sp, long updateTime){
        SharedPreferences.Editor edit = sp.edit();
        edit.putLong(qiniu_token_time, updateTime);
        edit.commit();
    }

    /**
     * 获取七牛token更新时间
     */
    public static long getQiniuTokenTime(SharedPreferences sp){
        long updateTime = sp.getLong(qiniu_token_time, 0);
        return  updateTime;
    }

    /**
     * 保存文章分类
     */
    public static void saveArticleCategory(SharedPreferences sp, String cateStr){
        // Null or empty input is not stored; the previous value stays and only an error is logged.
        if(cateStr != null && !TextUtils.isEmpty(cateStr)){
            SharedPreferences.Editor edit = sp.edit();
            edit.putString(article_category, cateStr);
            edit.commit();
        }else{
            Log.e("saveArticleCategory", "保存的文章分类列表是null");
        }

    }

    /**
     * 获取文章分类
     */
    public static String getArticleCategory(SharedPreferences sp){
        String articleCateString = sp.getString(article_category, "");
        return  articleCateString;
    }

    /**
     * 保存图片收藏
     */
    public static void savePicStoreUp(SharedPreferences sp, int id){
        // Appends "!" + id + "#" without checking for an existing entry, so saving 7 twice stores
        // "!7#!7#". removePicStoreUp then deletes both copies.
        String oldString = sp.getString(pic_storeup, "");
        StringBuffer sb = new StringBuffer(oldString);
        sb.append("!").append(id).append("#");
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(pic_storeup, sb.toString());
        editor.commit();
    }

    /**
     * 获取是否收藏图片
     */
    public static boolean getPicIsStoreUp(SharedPreferences sp, int id){
        String storeup = sp.getString(pic_storeup, "");
        // The "!" and "#" delimiters make matches exact. With "!112#" stored, id 12 searches for
        // "!12#" and finds nothing.
        return storeup.contains(String.format("!%d#", id));
    }

    /**
     * 移除图片收藏
     */
    public static void removePicStoreUp(SharedPreferences sp, int id){
        String storeup = sp.getString(pic_storeup, "");
        // replaceAll treats its pattern as a regex. "!", "#", digits and a leading "-" have no
        // special meaning there, so every copy of the token is removed literally.
        storeup = storeup.replaceAll(String.format("!%d#", id), "");
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(pic_storeup, storeup);
        editor.commit();
    }

    /**
     * 保存资讯收藏
     */
    public static void saveNewsStoreUp(SharedPreferences sp, int id){
        // Uses the same "!id#" format as pictures but a separate key, so a picture and a news item
        // with the same id do not interfere.
        String oldString = sp.getString(news_storeup, "");
        StringBuffer sb = new StringBuffer(oldString);
        sb.append("!").append(id).append("#");
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(news_storeup, sb.toString());
        editor.commit();
    }

    /**
     * 获取是否收藏资讯
     */
    public static boolean getNewsIsStoreUp(SharedPreferences sp, int id){
        String storeup = sp.getString(news_storeup, "");
        return storeup.contains(String.format("!%d#", id));
    }

    /**
     * 移除资讯收藏
     */
    public static void removeNewsStoreUp(SharedPreferences sp, int id){
        String storeup = sp.getString(news_storeup, "");
        storeup = storeup.replaceAll(String.format("!%d#", id), "");
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(news_storeup, storeup);
        editor.commit();
    }

    /**
     * 保存装修帮json字符串
     */
    public static void saveDecorateHelpJson(SharedPreferences sp, String jsonStr){
        SharedPreferences.Editor edit = sp.edit();
        edit.putString(Decorate_Help_Json, jsonStr);
        edit.commit();
    }

    /**
     * 获取装修帮json字符串
     */
    public static String getDecorateHelpJson(SharedPreferences sp){
        String articleCateString = sp.getString(Decorate_Help_Json, "");
        return  articleCateString;
    }
}
