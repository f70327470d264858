/*
 * Starts a crop activity on a picked image and writes a bitmap to a file as JPEG.
 */
package yus.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片裁剪与保存
 */
public class CommonImageUtils {

    /** 调用系统裁剪，结果的bitmap在返回Intent的"data"中 */
    public static void startPhotoZoom(Activity activity, Uri uri, int requestCode) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        // return-data asks for the cropped 300 by 300 square bitmap inside the result Intent
        // rather than in a file.
        intent.putExtra("return-data", true);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void saveBitmap2local(Bitmap bitmap, String dir, String name) {
        File file = new File(dir, name);
        // Missing parent folders are created first so the stream can open. A write error is only
        // printed.
        file.getParentFile().mkdirs();
        try {
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
