/*
 * Shows the device's photo folders in a grid and hands the tapped folder's images on to
 * ImageGridActivity. The folder list comes from AlbumHelper, so `helper.init` has to run before
 * `initData` reads from it. The previously chosen paths (the "paths_string" extra) and the
 * selection limit (the "int_max_number" extra) are not used here. They are only forwarded, so the
 * next screen can restore the selection. This activity finishes as soon as a folder is chosen, and
 * the grid screen reports its result through EventBus rather than back to this one.
 */
package yus.photo.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import java.io.Serializable;
import java.util.List;

import yus.app.shiyan.R;
import yus.app.shiyan.base.BaseActivity;
import yus.photo.adapter.ImageBucketAdapter;
import yus.photo.domain.ImageBucket;
import yus.photo.utils.AlbumHelper;

public class ImageFolderActivity extends BaseActivity {
    ImageBucketAdapter adapter;// 适配器

    AlbumHelper helper;
    public static final String EXTRA_IMAGE_LIST = "imagelist";
    List<ImageBucket> dataList;
    GridView gridView;
    /**
     * Static and public, so any class can read it. It is decoded again on every `initData` call,
     * which replaces the earlier bitmap.
     */
    public static Bitmap unfocusedBitmap;
    //选择图片的地址
    private String selectPath;
    private int maxPicNumber;

    @Override
    protected void setShowContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_image_bucket);
    }

    @Override
    protected void initHeadView() {
        findViewById(R.id.img_head_back).setOnClickListener(headBackListener);
        TextView txt_head_middle = (TextView) findViewById(R.id.txt_head_middle);
        txt_head_middle.setText("相册");
    }

    @Override
    protected void bodymethod() {
        //获取上一个界面传递的照片地址
        Intent i = getIntent();
        // When the extra is absent, `selectPath` stays null and the forwarding in the click
        // handler is skipped.
        boolean isSelectPath = i.hasExtra("paths_string");

        if (isSelectPath) {
            selectPath = i.getStringExtra("paths_string");
        }
        // Falls back to 9 when the caller gave no limit.
        maxPicNumber = i.getIntExtra("int_max_number", 9);

        helper = AlbumHelper.getHelper();
        // Must come before `initData`, which reads the bucket list from this helper.
        helper.init(getApplicationContext());

        initData();

        gridView = (GridView) findViewById(R.id.gridview);
        adapter = new ImageBucketAdapter(ImageFolderActivity.this, dataList);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {// 相册点击事件

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(ImageFolderActivity.this, ImageGridActivity.class);
                //传递文件夹路径下的图片集合
                intent.putExtra(EXTRA_IMAGE_LIST, (Serializable) dataList.get(position).imageList);
                //回传已选择的图片
                if (selectPath != null) {
                    intent.putExtra("paths_string", selectPath);
                }
                //给ImageGridActivity传递最大张图片限制
                intent.putExtra("int_max_number", maxPicNumber);
                startActivity(intent);
                // Closes the folder list, so leaving the grid screen does not return here.
                finish();
            }

        });
    }

    /**
     * 初始化数据
     */
    private void initData() {
        dataList = helper.getImagesBucketList(false);
        ImageFolderActivity.unfocusedBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_addpic_unfocused);

        int len = dataList.size();
        int del = -1;
        ImageBucket imageBucket;
        //把一个特殊的文件去掉
        for (int i = 0; i < len; i++) {
            imageBucket = dataList.get(i);
            if (imageBucket.bucketName.equals("formats")) {
                del = i;
                break;
            }
        }
        if (del != -1) {
            dataList.remove(del);
        }

        //显示打印的文件夹
        for (ImageBucket imageBucket1 : dataList) {
            // Reads the first image of each bucket for the log line.
            Log.v(TAG, "文件夹地址: " + imageBucket1.imageList.get(0).imagePath);
        }


    }

}
