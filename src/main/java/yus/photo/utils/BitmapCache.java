/*
 * Loads downscaled bitmaps off the main thread and keeps them in a memory LRU cache keyed by file
 * path. displayBmp answers a cache hit at once on the caller's thread; otherwise a single worker
 * thread decodes the file, stores it and posts the result to the callback on the main looper.
 */
package yus.photo.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.LruCache;
import android.widget.ImageView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 在后台线程解码缩小的图片并缓存在内存中，解码完成后在主线程回调
 */
public class BitmapCache {
    private static final int MAX_SIDE = 200;// 缩略图最长边

    /**
     * The budget is one eighth of the heap limit, counted in bytes through sizeOf; e.g. a 64 MB
     * limit allows 8 MB of bitmaps.
     */
    private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(
            (int) (Runtime.getRuntime().maxMemory() / 8)) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };
    /**
     * One thread, so decodes run one after another in submission order.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public interface ImageCallback {
        /**
         * params[0]为原图路径
         */
        void imageLoad(ImageView imageView, Bitmap bitmap, Object... params);
    }

    /**
     * 有缩略图时解码缩略图，否则解码原图
     */
    public void displayBmp(final ImageView imageView, String thumbPath,
                           final String sourcePath, final ImageCallback callback) {
        // The cache key is the path actually decoded, so a thumbnail and its source are cached
        // separately.
        final String path = TextUtils.isEmpty(thumbPath) ? sourcePath : thumbPath;
        Bitmap bitmap = cache.get(path);
        if (bitmap != null) {
            callback.imageLoad(imageView, bitmap, sourcePath);
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bmp = decode(path);
                if (bmp != null) {
                    cache.put(path, bmp);
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Runs even when decode returned null, so callbacks must handle a null
                        // bitmap.
                        callback.imageLoad(imageView, bmp, sourcePath);
                    }
                });
            }
        });
    }

    private Bitmap decode(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // First pass reads only the dimensions and allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // Picks the largest power-of-two sample that keeps the longer side at least MAX_SIDE; e.g.
        // for 1600 px, 800, 400 and 200 pass while 100 fails, so sample is 8 and the result is 200
        // px. An unreadable file leaves the sizes at -1, so sample stays 1 and the second decode
        // returns null.
        while (Math.max(options.outWidth, options.outHeight) / (sample * 2) >= MAX_SIDE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }
}
