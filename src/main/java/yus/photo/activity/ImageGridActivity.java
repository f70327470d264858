/*
 * Shows every image of one folder as a grid, and lets the user toggle images up to `maxPicNumber`.
 * The OK button joins the chosen paths with ";" and posts them on EventBus under the tag
 * "imageSelectComplete", then closes. `initView` must run before `MyAdapter` is built, because the
 * adapter's constructor reads `selectPath` and `dataList`. It uses them to pre-mark images passed
 * in by the previous screen. `selectList` is the shared record of chosen paths: the adapter seeds
 * it, the item click handler grows and shrinks it, and the OK button drains it.
 */
package yus.photo.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;

import yus.app.shiyan.R;
import yus.app.shiyan.base.BaseActivity;
import yus.photo.domain.ImageItem;
import yus.photo.utils.AlbumHelper;
import yus.photo.utils.BitmapCache;
import yus.utils.ToastUtil;

/**
 * @ClassName: ImageGridActivity
 * @Description: 获取某个文件夹下的所有图片集合
 * 发送完成消息 "imageSelectComplete"
 */
public class ImageGridActivity extends BaseActivity {

    public static final String TAG = "ImageGridActivity";

    public static final String EXTRA_IMAGE_LIST = "imagelist";

    /**
     * Item objects arrive deserialized from the intent, and their `isSelected` flags are changed
     * in place as the user taps.
     */
    private List<ImageItem> dataList;//文件夹下图片的Bean集合
    private GridView gridView;
    private MyAdapter adapter;
    private AlbumHelper helper;
    private Button btnOK;//完成按钮

    //被选择的地址
    private String selectPath;
    //被选择地址集合
    private List<String> selectList = new ArrayList<String>();
    //最大选择张数
    private int maxPicNumber;


    @Override
    protected void setShowContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_image_grid);
        ViewUtils.inject(this);
    }

    @Override
    protected void initHeadView() {
        findViewById(R.id.img_head_back).setOnClickListener(headBackListener);
        TextView txt_head_middle = (TextView) findViewById(R.id.txt_head_middle);
        txt_head_middle.setText("相册");
    }

    /**
     * 初始化视图
     */
    private void initView() {
        //接收上一个界面传递过来的参数
        Intent i = getIntent();
        boolean isSelectPath = i.hasExtra("paths_string");
        if (isSelectPath) {
            selectPath = i.getStringExtra("paths_string");
        }
        // Falls back to 9 when the caller gave no limit.
        maxPicNumber = i.getIntExtra("int_max_number", 9);

        helper = AlbumHelper.getHelper();
        helper.init(getApplicationContext());

        // This is the list ImageFolderActivity put under the same key.
        dataList = (List<ImageItem>) getIntent().getSerializableExtra(EXTRA_IMAGE_LIST);


        btnOK = (Button) findViewById(R.id.bt_ok);
        btnOK.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Log.v(TAG, "。。。。。。。。。。。。调用完成方法（）");
                //告诉上一页返回这几个图片的路径
                StringBuffer stringBuffer = new StringBuffer();
                // Every path gets a trailing separator, so ["a.jpg","b.jpg"] becomes
                // "a.jpg;b.jpg;". An empty selection posts "".
                for (String path : selectList) {
                    stringBuffer.append(path).append(";");
                }
                EventBus.getDefault().post(stringBuffer.toString(), "imageSelectComplete");

                // Clearing after posting leaves nothing behind if the instance is reused.
                selectList.clear();
                finish();
            }
        });
    }

    /**
     * 初始化视图和图片点击事件
     */
    @Override
    protected void bodymethod() {
        // Must come first, because the adapter constructor below reads the intent values that
        // `initView` stores.
        initView();

        gridView = (GridView) findViewById(R.id.gridview);
        // A transparent selector leaves the tick mark and text background as the only sign of
        // selection.
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        adapter = new MyAdapter();
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                ImageItem image = dataList.get(position);
                // The limit only blocks adding. Deselecting is always allowed. With a limit of 9
                // and 9 chosen, tapping an unchosen image only shows the toast and changes
                // nothing.
                if (!image.isSelected && selectList.size() == maxPicNumber) {
                    ToastUtil.showShort(mContext, "最多选择" + maxPicNumber + "张图片");
                    return;
                }

                image.isSelected = !image.isSelected;
                // A newly selected path is added only if it is not already listed. Every other
                // case goes to the else branch, and `List.remove(Object)` drops the first matching
                // entry.
                if (image.isSelected && !isExist(image.imagePath)) {
                    selectList.add(image.imagePath);
                } else {
                    Log.v(TAG, "多余的，移除前 .... selectList.size() =  " + selectList.size());
                    selectList.remove(image.imagePath);
                    Log.v(TAG, "多余的，移除后 .... selectList.size() =  " + selectList.size());
                }
                changeTips();

                // Redraws the cells, so the tick marks follow the flags that were just toggled.
                adapter.notifyDataSetChanged();
            }

        });
    }

    /**
     * 判断当前的图片地址是否存在
     */
    private boolean isExist(String imagePath) {
        // A linear scan with `equals`, so paths match only when the strings are identical.
        boolean isExist = false;
        int len = selectList.size();
        String path;
        for (int i = 0; i < len; i++) {
            path = selectList.get(i);
            if (path.equals(imagePath)) {
                isExist = true;
                break;
            }
        }
        return isExist;
    }

    /**
     * 更新完成按钮上的已选数量
     */
    private void changeTips() {
        // For example, 3 chosen paths give "完成(3)".
        btnOK.setText(String.format("完成(%d)", selectList.size()));
    }


    /**
     * 图片集合Adapter
     */
    private class MyAdapter extends BaseAdapter {

        BitmapCache cache;

        public MyAdapter() {
            cache = new BitmapCache();
            // Runs once per adapter, so a pre-selection is applied only when the screen is built.
            initDataList();
        }

        private void initDataList() {
            //如果有预选的照片就显示在缓存的图片集合中
            if (selectPath != null) {
                // `String.split` drops trailing empty strings, so "a.jpg;b.jpg;" yields two paths.
                // Paths not in this folder match no item and are ignored. A path matching several
                // items is added once per match.
                String[] selectPathArr = selectPath.split(";");
                String path;
                ImageItem item;
                int len = selectPathArr.length;
                for (int i = 0; i < len; i++) {
                    path = selectPathArr[i];
                    for (int j = 0; j < dataList.size(); j++) {
                        item = dataList.get(j);
                        if (item.imagePath.equals(path)) {
                            item.isSelected = true;
                            selectList.add(path);
                        }
                    }
                }
            }
        }

        public int getCount() {
            // A missing intent list shows an empty grid instead of failing here.
            return (dataList != null ? dataList.size() : 0);
        }


        /**
         * Returns null; callers look items up in `dataList` by position instead.
         */
        public Object getItem(int position) {
            return null;
        }


        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            final Holder holder;
            // Cells are recycled: only new cells inflate the layout and store a Holder in the tag;
            // reused ones read it back.
            if (convertView == null) {
                holder = new Holder();
                convertView = View.inflate(mContext, R.layout.item_image_grid, null);
                holder.imageView = (ImageView) convertView.findViewById(R.id.img_iig_imageView);
                holder.selected = (ImageView) convertView.findViewById(R.id.img_iig_selected);
                holder.text = (TextView) convertView.findViewById(R.id.item_image_grid_text);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }

            ImageItem item = dataList.get(position);
            //直接在视图上标示当前的图片地址，方便缓存图片的立即使用
            holder.imageView.setTag(item.imagePath);
            cache.displayBmp(holder.imageView, item.thumbnailPath, item.imagePath, callback);
            // Both branches set the selection visuals, because a recycled cell may still carry the
            // previous item's state.
            if (item.isSelected) {
                holder.selected.setImageResource(R.drawable.icon_data_select);
                holder.text.setBackgroundResource(R.drawable.bgd_relatly_line);
            } else {
                holder.selected.setImageBitmap(null);
                holder.text.setBackgroundColor(Color.TRANSPARENT);
            }
            return convertView;
        }

        BitmapCache.ImageCallback callback = new BitmapCache.ImageCallback() {
            public void imageLoad(ImageView imageView, Bitmap bitmap, Object... params) {

                if (imageView != null && bitmap != null) {
                    String url = (String) params[0];
                    // The bitmap is applied only when the first parameter equals the cell's
                    // current tag; otherwise it is only logged.
                    if (url != null && url.equals(imageView.getTag())) {
                        imageView.setImageBitmap(bitmap);
                    } else {
                        Log.e(TAG, "callback, bmp not match");
                    }
                } else {
                    Log.e(TAG, "callback, bmp null");
                }
            }
        };

        /**
         * GridView对应的view文件中控件的持有类
         *
         */
        class Holder {
            private ImageView imageView;
            private ImageView selected;
            private TextView text;
        }
    }

}
