/*
 * Uploads a batch of local files to Qiniu storage and reports their storage keys and type labels
 * to a listener. startSubmit stores the batch in this singleton's fields, may show a progress
 * dialog, and then asks the server for an upload token. The token callback saves the token to
 * SharedPreferences, and submitPic2Qiniu reads it back to start one upload per file. Each upload's
 * completion writes its slot in a shared status array, and once no slot is pending the run either
 * fails through onUpdateFailure or calls the listener; cleanData then drops the batch. A second
 * startSubmit replaces the batch fields of any run still going.
 */
package yus.app.shiyan.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentManager;
import android.util.Log;

import com.qiniu.android.common.ServiceAddress;
import com.qiniu.android.common.Zone;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

import yus.dialog.TipsUtil;
import yus.dialog.UploadTipsDialogFragment;
import yus.net.BaseAsyncTask;
import yus.utils.ToastUtil;

/**
 * 七牛相关
 */
public class QiniuManager {

    private static final String TAG = "QiniuManager";

    private List<String> mfiles;  // 所有文件路径
    private List<String> mfileTypeList;  // 所有文件对应的类型
    private Context mContext;
    private OnUpdateQiniuSuccessListener mlistener;
    /**
     * These values are written into the per-file results array by submitPic2Qiniu and read by the
     * checks below.
     */
    public int Update_Not_Yet = 0;  // 未开始
    public int Update_loading = 1;  // 已开始 正在上传
    public int Update_Success = 200;  // 成功
    public int Update_Failure = 400;  // 失败

    private static QiniuManager instance;
    private UploadTipsDialogFragment dialogFragment;
    private MyUpProgressHandler upProgressHandler;

    private QiniuManager() {
    }

    /**
     * Creates the instance on the first call and returns that same instance afterwards, so every
     * caller shares the batch fields.
     */
    public static QiniuManager getInstance() {
        if (instance == null) {
            instance = new QiniuManager();
        }
        return instance;
    }

    /**
     * 获取当前文件夹地址 用于区分不同的图片
     */
    public String getCurrentFolderPath() {
        // The key prefix is "fczApp/" followed by year and month, then "/", day and "/", with no
        // zero padding. So the fifth of March gives the year digits followed by "3/5/".
        StringBuffer sb = new StringBuffer("fczApp/");
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);  // 从0开始 所以要+1
        int day = c.get(Calendar.DAY_OF_MONTH);
        sb.append(year).append((month + 1)).append("/");
        sb.append(day).append("/");
        String pathName = sb.toString().trim();
        return pathName;
    }

    /**
     * 获得图片的后缀名
     */
    public String getPicSuffix(String path) {
        // Returns the text from the last dot onward, so "img/photo.jpg" gives ".jpg". A path with
        // no dot makes lastIndexOf return -1, and substring then throws
        // StringIndexOutOfBoundsException.
        int lastIndexOf = path.lastIndexOf(".");
        String substring = path.substring(lastIndexOf, path.length());
        return substring;
    }

    /**
     * 所有图片是否上传成功到七牛
     */
    public boolean isAllUpdateSuccess(int[] results) {
        // Returns true unless some entry is 0, 1 or 400, and an empty array gives true. For
        // example, {200, 200} gives true and {200, 400} gives false.
        boolean bool = true;
        for (int i = 0; i < results.length; i++) {
            int resu = results[i];
            if (resu == Update_Failure || resu == Update_Not_Yet || resu == Update_loading) {
                bool = false;
                break;
            }
        }
        return bool;
    }

    public boolean isAllUpdateLoading(int[] results) {
        // Returns true once no entry is still 0; entries of 1, 200 or 400 all pass, and an empty
        // array gives true.
        boolean bool = true;
        for (int i = 0; i < results.length; i++) {
            int resu = results[i];
            if (resu == Update_Not_Yet) {
                bool = false;
                break;
            }
        }
        return bool;
    }

    public boolean isAllUpdateOver(int[] results) {
        // Returns true when no entry is 0 or 1. {200, 1, 400} gives false because the middle
        // upload is still running.
        boolean bool = true;
        for (int i = 0; i < results.length; i++) {
            int resu = results[i];
            if (resu == Update_Not_Yet || resu == Update_loading) {
                bool = false;
                break;
            }
        }
        return bool;
    }

    public int getSuccessNumber(int[] results) {
        // Counts the entries equal to 200, so {200, 1, 400} gives 1.
        int successNumber = 0;
        for (int i = 0; i < results.length; i++) {
            int resu = results[i];
            if (resu == Update_Success) {
                successNumber++;
            }
        }
        return successNumber;
    }


    /**
     * 上传图片到七牛之前 需要先获取七牛token
     */
    private void getQiniuToken(final Context context) {
        // The request sends no parameters. The token comes back in the "token" field when
        // ReturnCode is 1.
        Map<String, String> requestParams = new HashMap<>();
        BaseAsyncTask baseAsyncTask = new BaseAsyncTask(context, requestParams,
                "", true) {
            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                if (result != null) {  // 网络错误时result为null
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        if (jsonObject.getInt("ReturnCode") == 1) {
                            String token = jsonObject.getString("token");
                            Log.e(TAG, "token >> received");
                            // 保存七牛Token
                            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
                            SpManager.saveQiniuToken(sp, token);

                            // The token is saved before this call because submitPic2Qiniu reads it
                            // back from the same default SharedPreferences instead of receiving it
                            // as an argument. The return below skips the failure path.
                            submitPic2Qiniu();
                            return;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // 没有拿到token（网络错误、返回码不是1或JSON无效）：不能上传
                onUpdateFailure();
            }
        };
        baseAsyncTask.execute(new String[]{"http://203.0.113.10/api.php/?method=getQiToken"});
    }

    /**
     * Starts a batch and shows an upload dialog. fileTypeList may be null or empty; otherwise it
     * needs an entry for each index of files.
     */
    public void startSubmit(Context context, List<String> files, List<String> fileTypeList,
                            OnUpdateQiniuSuccessListener listener, FragmentManager fragmentManager) {

        mContext = context;
        mfiles = files;
        mfileTypeList = fileTypeList;
        mlistener = listener;
        // This must come after mfiles is assigned, because the handler reads mfiles.size() when it
        // is constructed.
        upProgressHandler = new MyUpProgressHandler();

        // 创建“文件上传中”提示dialog
        Bundle bundle = new Bundle();
        bundle.putString("tips", "正在上传，请耐心等待...");
        dialogFragment = new UploadTipsDialogFragment();
        dialogFragment.setArguments(bundle);
        // The dialog is shown before the token request. It is dismissed on success or by
        // onUpdateFailure.
        dialogFragment.show(fragmentManager, "UploadTipsDialogFragment");

        getQiniuToken(context);
    }

    /**
     * Works like the overload above except that it creates and shows no upload dialog; hideTips is
     * not read.
     */
    public void startSubmit(Context context, List<String> files, List<String> fileTypeList,
                            OnUpdateQiniuSuccessListener listener, FragmentManager fragmentManager,
                            boolean hideTips) {

        mContext = context;
        mfiles = files;
        mfileTypeList = fileTypeList;
        mlistener = listener;
        upProgressHandler = new MyUpProgressHandler();

        getQiniuToken(context);
    }

    /**
     * 上传图片至七牛
     */
    private void submitPic2Qiniu() {
        // Holds one status slot per file, indexed like mfiles; the completion callbacks update it
        // and test it.
        final int[] results = new int[mfiles.size()]; // 每个文件的上传状态
        final List<String> qiniuPaths = new ArrayList<>();
        final List<String> qiniuPathsType = new ArrayList<>();

        // With no files, the listener gets two empty lists at once and the batch is cleared
        // without any upload.
        if (mfiles.size() == 0) {  // 没有需要上传的文件
            mlistener.onUpdateSuccess(qiniuPaths, qiniuPathsType);
            cleanData();
            if (dialogFragment != null) {
                dialogFragment.dismiss();
            }
        } else { // 获取图片唯一的Uuid值
            // The folder is computed once, so every file in the batch shares the same day folder.
            String folderPath = getCurrentFolderPath();
            for (int i = 0; i < mfiles.size(); i++) {
                String fileType =  "";
                if(mfileTypeList != null && mfileTypeList.size() > 0){
                    fileType = mfileTypeList.get(i);
                }
                final int index = i;
                UUID uuid = UUID.randomUUID();
                String picSuffix = getPicSuffix(mfiles.get(i));
                // The key is built as folder + random UUID + "-" + type + suffix. For example,
                // type "cover" and file "a.png" give ".../<uuid>-cover.png", and an empty type
                // gives ".../<uuid>-.png".
                final String serverPath = folderPath + uuid + "-" + fileType + picSuffix;
                // Unstarted slots hold 0, which isAllUpdateOver already treats as pending. So a
                // fast early completion cannot end the batch before later files are queued.
                results[index] = Update_loading;

                // 设置了 qiniu.upHost 时上传到该地址(本地替身服务器)，不用公共 DNS
                String upHost = System.getProperty("qiniu.upHost");
                UploadManager uploadManager = upHost == null ? new UploadManager() : new UploadManager(new Configuration.Builder()
                        .zone(new Zone(new ServiceAddress(upHost), new ServiceAddress(upHost))).dns(null).build());
                SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mContext);
                // Reads back the token that the callback in getQiniuToken just saved.
                String token = SpManager.getQiniuToken(sp);
                uploadManager.put(mfiles.get(i), serverPath, token, new UpCompletionHandler() {
                    @Override
                    public void complete(String key, ResponseInfo info, JSONObject response) {
                        if (info.isOK()) {
                            results[index] = Update_Success;
                            // Keys and types are appended in completion order, not file order.
                            // Each pair is added together, so index i of both lists belongs to the
                            // same file.
                            qiniuPaths.add(key);
                            int lastIndexOf = key.lastIndexOf("-");
                            int lastIndexOf2 = key.lastIndexOf(".");
                            // Recovers the type from the key as the text between the last '-' and
                            // the last '.', so ".../<uuid>-cover.png" gives "cover". The UUID's
                            // own hyphens come earlier, so the last '-' is the one placed before
                            // the type, as long as the type contains no '-'.
                            String type = key.substring(lastIndexOf + 1, lastIndexOf2);
                            qiniuPathsType.add(type);
                        } else {
                            results[index] = Update_Failure;
                            Log.e(TAG, "七牛上传失败 > " + info.error);
                        }
                        // Each completion re-checks the whole array, so the callback that fills
                        // the last pending slot is the one that ends the batch.
                        if (isAllUpdateOver(results)) {  // 全部上传结束
                            // One failed file fails the whole batch, and the keys of the files
                            // that did upload are not passed to the listener.
                            if (!isAllUpdateSuccess(results)) {  // 有文件上传失败
                                onUpdateFailure();
                                return;
                            }
                            mlistener.onUpdateSuccess(qiniuPaths, qiniuPathsType);
                            cleanData();
                            if (dialogFragment != null) {
                                dialogFragment.dismiss();
                            }
                        }
                    }
                }, new UploadOptions(null, null, false, upProgressHandler, null));
            }
        }
    }

    /**
     * 上传失败：提示用户，关闭提示框，不回调成功监听
     */
    private void onUpdateFailure() {
        // The toast uses mContext, so it must run before cleanData sets it to null. This step also
        // closes any TipsUtil network dialog.
        ToastUtil.showShort(mContext, "图片上传失败，请重试");
        TipsUtil.getInstance().closeNetProgressDialog();
        cleanData();
        if (dialogFragment != null) {
            dialogFragment.dismiss();
        }
    }

    /**
     * 清空数据
     */
    private void cleanData() {
        // Drops the batch's references; dialogFragment and upProgressHandler stay set until a
        // later startSubmit replaces them.
        mContext = null;
        mfiles = null;
        mfileTypeList = null;
        mlistener = null;
    }

    /**
     * 上传图片至七牛成功监听
     */
    public interface OnUpdateQiniuSuccessListener {
        /**
         * The two lists are in matching order. It is called once per successful batch, including
         * an empty batch, which gets two empty lists.
         */
        void onUpdateSuccess(List<String> qiniuPaths, List<String> qiniuPathsType);
    }

    /**
     * 上传七牛 进度监听
     */
    private class MyUpProgressHandler implements UpProgressHandler {
        /**
         * Counts files whose progress reached exactly 1.0 across the whole batch; count is the
         * batch size captured at construction.
         */
        private int finishNumber = 0;
        private int count = mfiles.size();

        public MyUpProgressHandler() {
        }

        @Override
        public void progress(String key, double percent) {
            Log.i(TAG, (percent + ""));
            if (percent == 1) {
                finishNumber++;
            }
            // For example, with 3 files, after the first finishes and the second reports 0.42, the
            // dialog shows "42%" and "1/3". The percentage is that of whichever file reported
            // last.
            int progress = (int) (percent * 100);
            if(dialogFragment != null){
                dialogFragment.setProgressTips(progress + "%", finishNumber + "/" + count);
            }
        }
    }
}
