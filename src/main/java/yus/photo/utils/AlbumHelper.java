/*
 * Singleton that queries MediaStore for external images, newest modified first, and groups them by
 * folder display name into ImageBucket objects. init must be called with a Context before the
 * first getImagesBucketList, since the query uses the stored ContentResolver; the last result is
 * kept until a refresh is asked for.
 */
package yus.photo.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import yus.photo.domain.ImageBucket;
import yus.photo.domain.ImageItem;

/**
 * 从MediaStore读取手机中的图片，按所在文件夹分组
 */
public class AlbumHelper {
    private static AlbumHelper instance;
    private ContentResolver resolver;
    private List<ImageBucket> bucketList;

    public static synchronized AlbumHelper getHelper() {
        if (instance == null) {
            instance = new AlbumHelper();
        }
        return instance;
    }

    public void init(Context context) {
        resolver = context.getContentResolver();
    }

    /**
     * @param refresh true时重新读取，否则沿用上次的结果
     */
    public List<ImageBucket> getImagesBucketList(boolean refresh) {
        if (refresh || bucketList == null) {
            bucketList = buildImagesBucketList();
        }
        return bucketList;
    }

    private List<ImageBucket> buildImagesBucketList() {
        // LinkedHashMap keeps buckets in first-seen order, so the folder holding the most recently
        // modified image comes first.
        Map<String, ImageBucket> buckets = new LinkedHashMap<String, ImageBucket>();
        Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
                        MediaStore.Images.Media.BUCKET_DISPLAY_NAME},
                null, null, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
        // 没有媒体库（如测试环境）时cursor为null
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // Column indexes follow the projection order: 0 id, 1 file path, 2 bucket name.
                String name = cursor.getString(2);
                // Images with a null bucket name share one bucket keyed by null, which
                // LinkedHashMap allows.
                ImageBucket bucket = buckets.get(name);
                if (bucket == null) {
                    bucket = new ImageBucket();
                    bucket.bucketName = name;
                    bucket.imageList = new ArrayList<ImageItem>();
                    buckets.put(name, bucket);
                }
                ImageItem item = new ImageItem();
                item.imageId = cursor.getString(0);
                item.imagePath = cursor.getString(1);
                bucket.imageList.add(item);
                // count always equals imageList.size(), since both grow together.
                bucket.count++;
            }
            cursor.close();
        }
        // Callers get this same list instance until the next refresh.
        return new ArrayList<ImageBucket>(buckets.values());
    }
}
