/*
 * Finds a per-app storage directory and sends multipart POST uploads through xUtils HttpUtils.
 * getAppDir uses the app's external files directory when external storage is mounted, and the
 * internal cache directory otherwise. submitFile puts text fields and files into one body and
 * hands the request and callback to HttpUtils; the two methods share no state.
 */
package yus.utils;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.util.Map;

public class FileUtil {
    public static String portraitFileName = "portrait.jpg";
    public static String cacheFileName = "cache.jpg";
    public static String portraitFileFormat = ".png";

    public static String getAppDir(Context mContext) {
        boolean sdExist = android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
        String path;
        if (sdExist) {
            path = mContext.getExternalFilesDir(null).getAbsolutePath();
        } else {
            path = mContext.getCacheDir().getAbsolutePath();
        }
        return path;
    }

    public static void submitFile(Context context, String url, Map<String, String> requestMap, Map<String, String> fileMap, RequestCallBack<String> callBack) {
        StringBuffer testUrl = new StringBuffer(url);
        RequestParams params = new RequestParams();
        // requestMap is iterated without a null check, so it must be non-null, though it may be
        // empty.
        for (Map.Entry<String, String> entry : requestMap.entrySet()) {
            params.addBodyParameter(entry.getKey(), entry.getValue());
            // testUrl is only logged; the request goes to the unchanged url with the pairs in the
            // body. For example, base "api" and {id=5} log "api/id/5".
            testUrl.append("/").append(entry.getKey()).append("/").append(entry.getValue());
        }
        Log.e("HttpUrl", testUrl.toString());
        if (fileMap != null && fileMap.size() > 0) {
            for (Map.Entry<String, String> entry : fileMap.entrySet()) {
                Log.e("CommSubmitFileUtils", "上传的地址：" + entry.getValue());
                // Each fileMap value is a path on disk, and it is sent as a file part under its
                // key.
                File file = new File(entry.getValue());
                params.addBodyParameter(entry.getKey(), file);
            }
        }
        HttpUtils httpUtils = new HttpUtils();
        // The result is delivered to callBack rather than returned.
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, callBack);
    }
}
