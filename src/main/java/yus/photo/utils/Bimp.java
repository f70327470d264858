/*
 * Holds picture state in static fields that all callers share. It also provides a loader that
 * decodes an image file scaled down by a power of two, so that neither side exceeds 1000 pixels.
 */
package yus.photo.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("deprecation")
public class Bimp {

    public static List<Bitmap> bmp = new ArrayList<Bitmap>();

    // 图片sd地址
    public static List<String> drr = new ArrayList<String>();

    public static int currentDisplayNumber = 0;

    /**
     * Reads the file twice: the first pass only reads the image size, and the second decodes it
     * with inSampleSize. Example: a 3000×2000 image gives i=2, so inSampleSize is 4 and the result
     * is about 750×500.
     */
    public static Bitmap revisionImageSize(String path) throws IOException {
        BufferedInputStream in = new BufferedInputStream(new FileInputStream(
                new File(path)));
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(in, null, options);
        in.close();
        int i = 0;
        Bitmap bitmap = null;
        // 按2的幂缩小，直到宽高都不超过1000
        while ((options.outWidth >> i > 1000)
                || (options.outHeight >> i > 1000)) {
            i++;
        }
        in = new BufferedInputStream(
                new FileInputStream(new File(path)));
        options.inSampleSize = (int) Math.pow(2.0D, i);
        options.inJustDecodeBounds = false;
        bitmap = BitmapFactory.decodeStream(in, null, options);
        in.close();
        return bitmap;
    }
}
