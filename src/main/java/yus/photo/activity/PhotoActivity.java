/*
 * Pages full screen through a list of image paths, starting at the "index" extra. The paths come
 * either as a ";"-joined "paths_string", which shows the bottom bar with its delete button, or as
 * a "paths_array", which hides that bar. Deleting removes the current path, posts its index under
 * "imageDeleteComplete", and rebuilds the pager. Removing the only remaining path posts 0 and
 * closes the screen. `viewPagerCurrentIndex` is shared between the page listener, which sets it,
 * and the delete button, which reads and adjusts it.
 */
package yus.photo.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.simple.eventbus.EventBus;

import yus.app.shiyan.R;
import yus.app.shiyan.base.BaseActivity;
import yus.ui.TouchImageView;

public class PhotoActivity extends BaseActivity {

    /**
     * The live source for the page count; both `getCount` and delete work on this list.
     */
    private ArrayList<String> paths = new ArrayList<String>();
    private ArrayList<Bitmap> bitmaps = new ArrayList<Bitmap>();
    private ViewPager viewPager;
    private int viewPagerCurrentIndex;
    public List<Bitmap> bmp = new ArrayList<Bitmap>();
    public List<String> drr = new ArrayList<String>();
    public List<String> del = new ArrayList<String>();
    public int max;
    private String[] pathArrs;
    private MyPageAdapter adapter;
    private RelativeLayout relativeBottom;

    @Override
    protected void setShowContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_photo);
    }

    @Override
    protected void initHeadView() {

    }

    @Override
    protected void bodymethod() {
        relativeBottom = (RelativeLayout) findViewById(R.id.photo_relativeLayout);
        // Semi-transparent black in ARGB, with an alpha of 0x70.
        relativeBottom.setBackgroundColor(0x70000000);

        Intent intent = getIntent();
        // Defaults to the first page.
        int index = intent.getIntExtra("index", 0);

        //判断是接收哪种方式的参数
        String[] pathArrs = null;
        if (intent.hasExtra("paths_string")) {
            // Trailing empty pieces are dropped by `split`, so "a.jpg;b.jpg;" gives two pages.
            pathArrs = intent.getStringExtra("paths_string").split(";");
            Log.v(TAG, "接收到的图片String[] >> " + Arrays.toString(pathArrs));
        } else if (intent.hasExtra("paths_array")) {
            pathArrs = intent.getStringArrayExtra("paths_array");
            // Array input is view-only, so the bottom bar and its delete button are hidden.
            relativeBottom.setVisibility(View.GONE);
        }
        for (int i = 0; i < pathArrs.length; i++) {
            paths.add(pathArrs[i]);
        }

        viewPager = ((ViewPager) findViewById(R.id.viewpager));
        viewPager.addOnPageChangeListener(pageChangeListener);

        // Builds one view per path up front; the page count is fixed at this moment.
        adapter = new MyPageAdapter(paths.size());
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(index);

        Button photo_bt_exit = (Button) findViewById(R.id.photo_bt_exit);
        photo_bt_exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        Button photo_bt_del = (Button) findViewById(R.id.photo_bt_del);
        photo_bt_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deleting the last image empties the list, so the screen posts 0 and closes
                // instead of showing an empty pager.
                if (paths.size() == 1) {
                    paths.remove(0);

                    //发消息，告诉主界面图片删除完毕
                    EventBus.getDefault().post(0, "imageDeleteComplete");

                    finish();
                } else {
                    // viewPagerCurrentIndex follows onPageSelected, and is set below after a delete,
                    // when the pager may not report the page it returns to.
                    paths.remove(viewPagerCurrentIndex);
                    //发消息，告诉主界面图片删除完毕
                    EventBus.getDefault().post(viewPagerCurrentIndex, "imageDeleteComplete");

                    // The adapter's view list was sized for the old count, so a fresh adapter is
                    // built for the shorter list. For example, with 3 paths on page 2: index 2 is
                    // removed and posted, the new adapter has 2 pages, and the pager moves to page
                    // 1.
                    adapter = new MyPageAdapter(paths.size());
                    viewPager.setAdapter(adapter);
                    // Moves back one page, but not below 0. Deleting on page 0 stays on 0, which
                    // now shows the former second image.
                    viewPagerCurrentIndex = viewPagerCurrentIndex - 1 >= 0 ? viewPagerCurrentIndex - 1 : 0;
                    viewPager.setCurrentItem(viewPagerCurrentIndex);
                }
            }
        });

        Button photo_bt_enter = (Button) findViewById(R.id.photo_bt_enter);
        photo_bt_enter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves the screen like the exit button; deletions have already been posted.
                finish();
            }
        });

    }


    /**
     * 监听页面切换
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        public void onPageSelected(int arg0) {//改变的时候获得当前的页数
            viewPagerCurrentIndex = arg0;
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }
    };

    /**
     * 图片页适配器
     */
    private class MyPageAdapter extends PagerAdapter {
        /**
         * Each position owns one TouchImageView. `instantiateItem` adds that same instance to the
         * container, and `destroyItem` removes it.
         */
        private ArrayList<TouchImageView> imageViewList = new ArrayList<TouchImageView>();

        public MyPageAdapter(int len) {
            init(len);
        }

        private void init(int len) {
            TouchImageView img;
            // Clearing first makes the list length exactly `len`.
            imageViewList.clear();
            for (int i = 0; i < len; i++) {
                img = new TouchImageView(mContext);
                img.setBackgroundColor(Color.BLACK);
                img.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
                imageViewList.add(img);
                img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.d(TAG, "!点击了图片,执行逻辑");
                    }
                });
            }
        }

        @Override
        public int getCount() {
            // Read live from `paths`, so `imageViewList` must be at least this long. That is why
            // delete rebuilds the adapter.
            return paths.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            TouchImageView imageView = imageViewList.get(position);
            container.addView(imageView);
            if (paths.get(position).startsWith("http")) {
                imageLoader.displayImage(paths.get(position), imageView, optionsLandscape);
            } else {
                imageLoader.displayImage("file://" + paths.get(position), imageView, optionsLandscape);
            }
            return imageView;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(imageViewList.get(position));
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // `instantiateItem` returns the view itself as the key, so an identity check is
            // enough.
            return view == object;
        }


    }
}
