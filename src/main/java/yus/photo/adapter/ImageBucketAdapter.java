/*
 * Lists album folders given by the caller, showing each folder's name, image count and a cover
 * loaded asynchronously through this adapter's own BitmapCache. Each row's ImageView is tagged
 * with the cover's image path before loading starts, and the callback sets the bitmap only if the
 * tag still matches, so a recycled row does not show a stale cover.
 */
package yus.photo.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import yus.app.shiyan.R;
import yus.photo.domain.ImageBucket;
import yus.photo.domain.ImageItem;
import yus.photo.utils.BitmapCache;

/**
 * 相册文件夹列表：封面、名称、图片数量
 */
public class ImageBucketAdapter extends BaseAdapter {
    private Activity act;
    private List<ImageBucket> dataList;
    /**
     * Each adapter gets its own memory cache and decode thread.
     */
    private BitmapCache cache = new BitmapCache();

    private BitmapCache.ImageCallback callback = new BitmapCache.ImageCallback() {
        @Override
        public void imageLoad(ImageView imageView, Bitmap bitmap, Object... params) {
            // 视图已被复用显示别的文件夹时不设置
            if (bitmap != null && params[0].equals(imageView.getTag())) {
                imageView.setImageBitmap(bitmap);
            }
        }
    };

    public ImageBucketAdapter(Activity act, List<ImageBucket> list) {
        this.act = act;
        dataList = list;
    }

    @Override
    public int getCount() {
        // A null list shows as an empty list rather than failing.
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public Object getItem(int position) {
        // Unlike getCount, this assumes a non-null list.
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(act, R.layout.item_image_bucket, null);
        }
        ImageView imgCover = (ImageView) convertView.findViewById(R.id.img_iib_cover);
        TextView txtName = (TextView) convertView.findViewById(R.id.txt_iib_name);
        TextView txtCount = (TextView) convertView.findViewById(R.id.txt_iib_count);
        ImageBucket bucket = dataList.get(position);
        txtName.setText(bucket.bucketName);
        txtCount.setText("" + bucket.count);
        // 封面为文件夹中的第一张图片
        ImageItem cover = bucket.imageList.get(0);
        // Clear the old bitmap so a recycled row shows nothing until the new cover arrives.
        imgCover.setImageBitmap(null);
        imgCover.setTag(cover.imagePath);
        // AlbumHelper never fills thumbnailPath, so with its data BitmapCache falls back to
        // decoding imagePath.
        cache.displayBmp(imgCover, cover.thumbnailPath, cover.imagePath, callback);
        return convertView;
    }
}
