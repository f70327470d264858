/*
 * Compares a server version code with the installed one and, when it is newer, asks the user
 * whether to update. On confirmation, download streams the URL into update.apk in the app folder
 * on a background thread. It then posts to the main looper to open the file with the package
 * installer. A version not greater than the installed one only shows a short tip.
 */
package yus.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import yus.dialog.TipsUtil;

/**
 * 检查更新：服务器版本号比本应用新时提示，下载安装包并交给安装程序
 */
public class UpdateManager {

    private Context mContext;

    public UpdateManager(Context context) {
        mContext = context;
    }

    /** num为服务器上的版本号(versionCode) */
    public void checkUpdateInfo(int num, final String appurl) {
        // Equal counts as current. With 5 installed, a server value of 5 stops here and 6 shows
        // the dialog.
        if (num <= ADKSystemUtils.getVersionCode(mContext)) {
            TipsUtil.getInstance().showShortTips(mContext, "已是最新版本");
            return;
        }
        new AlertDialog.Builder(mContext)
                .setTitle("发现新版本")
                .setMessage("是否下载并安装新版本？")
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        TipsUtil.getInstance().showShortTips(mContext, "正在下载");
                        download(appurl);
                    }
                })
                .setNegativeButton("以后再说", null)
                .show();
    }

    private void download(final String appurl) {
        // Every download writes to this same file, replacing any earlier one.
        final File apk = new File(FileUtil.getAppDir(mContext), "update.apk");
        new Thread() {
            @Override
            public void run() {
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(appurl).openConnection();
                    InputStream in = conn.getInputStream();
                    FileOutputStream out = new FileOutputStream(apk);
                    byte[] buf = new byte[8192];
                    for (int n; (n = in.read(buf)) != -1; )
                        out.write(buf, 0, n);
                    out.close();
                    in.close();
                    // The install screen is started back on the main thread once the file is fully
                    // written and closed.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
                            // NEW_TASK lets startActivity work even when mContext is not an
                            // Activity.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            mContext.startActivity(intent);
                        }
                    });
                } catch (Exception e) {
                    // Any network or file failure ends the thread after printing. The user gets no
                    // message and the installer is not opened.
                    e.printStackTrace();
                }
            }
        }.start();
    }
}
