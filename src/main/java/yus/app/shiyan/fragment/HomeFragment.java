/*
 * Builds the home screen as a ListView with up to three rows: a banner pager with a service grid,
 * a row of tool shortcuts, and a news row. onCreateView shows a progress dialog and starts a
 * chained load. getBannerFromServer fills dataListBanner and then calls getNewsFromServer, which
 * fills dataListNews and closes the dialog. Both callbacks call notifyDataSetChanged on the shared
 * MyAdapter, which reads those lists when rows are rebuilt. Taps on banners, grid cells, tools and
 * the news row open other activities.
 */
package yus.app.shiyan.fragment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import yus.app.shiyan.R;
import yus.app.shiyan.activity.BusLineEasyActivity;
import yus.app.shiyan.activity.CarPeccancyEasyActivity;
import yus.app.shiyan.activity.HomeSubjectDetailActivity;
import yus.app.shiyan.activity.HomeSubjectListActivity;
import yus.app.shiyan.activity.HuodongActivity;
import yus.app.shiyan.activity.NewsDetailWebActivity;
import yus.app.shiyan.activity.NewsListActivity;
import yus.app.shiyan.activity.ServiceHotlineActivity;
import yus.app.shiyan.activity.WeatherActivity;
import yus.app.shiyan.base.BaseFragment;
import yus.app.shiyan.entity.Banner;
import yus.app.shiyan.entity.KeyValue;
import yus.app.shiyan.entity.News;
import yus.app.shiyan.manager.UserManager;
import yus.dialog.TipsUtil;
import yus.net.old.INetMethod;
import yus.net.old.NetworkEngine;
import yus.test.DialogTestActivity;
import yus.ui.MyHomeGridView;
import yus.utils.ADKDisplayUtil;
import yus.utils.ADKSystemUtils;

/**
 * Every inner adapter reads the fragment's lists and its imageLoader, so each needs the fragment
 * attached for getActivity and getResources to work.
 */
public class HomeFragment extends BaseFragment {

    private static final String TAG = "HomeFragment";
    /**
     * Filled by ViewUtils.inject in onCreateView; it is null until then, so initView must run
     * after injection.
     */
    @ViewInject(R.id.lv_home_fragment)
    private ListView listView;

    /**
     * Holds the String row markers and sample News; getItemViewType reads only the first three
     * entries, because getCount never returns more than 3.
     */
    private List<Object> dataList = new ArrayList<>();
    /**
     * Replaced as a whole on each successful banner response; the pager, the dots and the caption
     * text all index into it by page position.
     */
    private List<Banner> dataListBanner = new ArrayList<Banner>();
    /**
     * Appended to on each successful news response and never cleared here; a non-empty list adds
     * the third row.
     */
    private List<News> dataListNews = new ArrayList<News>();
    private MyAdapter adapter;
    /**
     * Reassigned every time row 0 is rebuilt, so it always points at the pager adapter of the
     * latest row 0.
     */
    private MyViewPagerAdapter viewPagerAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Injection has to come before initHead and initView, which use the injected listView, and
        // the adapter must exist before the network callbacks call notifyDataSetChanged on it.
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        ViewUtils.inject(this, view);
        initHead(view);
        initView(view);
        // The dialog stays open through both requests; each ending path in the two callbacks
        // closes it, except the banner success path, which hands that job to the news request.
        TipsUtil.getInstance().showNetProgressDialog(getActivity(),null);
        getBannerFromServer();
        return view;
    }

    /**
     * Timestamp of the previous title tap and the count of taps that followed within 500 ms; both
     * live on the fragment, so they last across taps.
     */
    long time;
    int clickNumber;
    private void initHead(View view) {
        // repeated quick taps on the title open the dialog test screen
        view.findViewById(R.id.txt_head_middle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On the first tap time is 0, so the gap is large and the count resets to 0.
                long time2 = System.currentTimeMillis();
                if (time2 - time < 500) {
                    clickNumber++;
                } else {
                    clickNumber = 0;
                }
                // Each tap within 500 ms of the one before adds 1, so the test screen opens on the
                // 11th tap of a fast run, when the count reaches 10. Further fast taps pass 10 and
                // do not open it again.
                if (clickNumber == 10) {
                    startActivity(new Intent(getActivity(), DialogTestActivity.class));

                }
                time = time2;
            }
        });

    }

    private void initView(View view) {

        // The marker rows must be in dataList before the adapter is attached, because the ListView
        // asks getItemViewType for row types as soon as it lays out.
        initTestData();
        adapter = new MyAdapter();
        listView.setAdapter(adapter);

    }

    /**
     * Gives dataList its row markers plus two local News entries; only the markers and the first
     * News decide row types.
     */
    private void initTestData() {
        // These two String markers select the row types in getItemViewType and must stay at
        // positions 0 and 1; cleared first, as a recreated view runs this again.
        dataList.clear();
        dataList.add("viewpagerAndGridview");
        dataList.add("tools");
        dataList.add(new News("aa","做一个独居的麦田守望者，并不孤独，孤独的是没有麦田","就在不久前，我看到豆瓣小组的帖子，关于台湾有少数人抗议台湾当局加入亚投行。"));
        dataList.add(new News("","愿我们能一直怀抱希望","就在不久前，我看到豆瓣小组的帖子，关于台湾有少数人抗议台湾当局加入亚投行。"));

    }

    /**
     * First step of the load chain: every response path except onError goes on to request news, so
     * the grid and tools rows stay usable even when banners fail.
     */
    private void getBannerFromServer() {
        final Map<String, String> params = new HashMap<>();
        final NetworkEngine engine = NetworkEngine.getInstance(getActivity(), NetworkEngine.NetMethodType.Volley);
        // Sent with an empty parameter map; the body is passed back to onSuccess as a raw string.
        engine.getData4VolleyGet("http://203.0.113.10/api.php/?method=getBannerList", params, new INetMethod.ICallback() {
            @Override
            public void onSuccess(String jsonStr) {

                Log.e(TAG, "json结果 ： " + jsonStr);
                int returnCode = getReturnCode(jsonStr);
                switch (returnCode) {
                    case 1:
                        try {
                            JSONObject JsonObject = new JSONObject(jsonStr);
                            String dataListStr = JsonObject.getString("dataList");
                            // The "dataList" value is parsed again with fastjson into Banner
                            // objects; if the key is missing, getString throws JSONException and
                            // the finally block still requests news.
                            List<Banner> banners = JSON.parseArray(dataListStr, Banner.class);
                            if (banners != null && banners.size() > 0) {
                                // The old banners are replaced only when the new list is
                                // non-empty, so an empty response leaves the previous banners on
                                // screen.
                                dataListBanner.clear();
                                dataListBanner.addAll(banners);
                                adapter.notifyDataSetChanged();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }finally {
                            // Placed in finally so the news request, which closes the dialog, runs
                            // even if parsing throws JSONException.
                            getNewsFromServer();
                        }
                        break;
                    default:
                        // On a non-1 code the news is still requested; its callbacks close the
                        // progress dialog opened in onCreateView.
                        getReturnInfo(jsonStr);
                        getNewsFromServer();
                        break;
                }
            }

            // A transport error stops the chain here, so news is not requested, and the dialog has
            // to be closed in this callback.
            @Override
            public void onError(Exception e) {
                TipsUtil.getInstance().closeNetProgressDialog();
                e.printStackTrace();
            }
        });
    }

    /**
     * Second step of the chain, with the current user id from UserManager sent as the "uid"
     * parameter. Every branch of both callbacks closes the progress dialog.
     */
    private void getNewsFromServer() {
        final Map<String, String> params = new HashMap<>();
        // The empty-string concatenation turns the id into a String for the parameter map.
        params.put("uid",""+ UserManager.getUserID(mSetting));
        final NetworkEngine engine = NetworkEngine.getInstance(getActivity(), NetworkEngine.NetMethodType.Volley);
        engine.getData4VolleyGet("http://203.0.113.10/api.php/?method=getNewsList", params, new INetMethod.ICallback() {
            @Override
            public void onSuccess(String jsonStr) {

                Log.e(TAG, "json结果 ： " + jsonStr);
                int returnCode = getReturnCode(jsonStr);
                switch (returnCode) {
                    case 1:
                        try {
                            JSONObject JsonObject = new JSONObject(jsonStr);
                            String dataListStr = JsonObject.getString("dataList");
                            List<News> newsList = JSON.parseArray(dataListStr, News.class);
                            if (newsList != null && newsList.size() > 0) {
                                // The server order is reversed before appending; for example, a
                                // response [A, B, C] is added as C, B, A.
                                Collections.reverse(newsList);
                                dataListNews.addAll(newsList);
                                adapter.notifyDataSetChanged();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }finally {
                            // The dialog is closed in finally, so it closes even when the body has
                            // no "dataList" key.
                            TipsUtil.getInstance().closeNetProgressDialog();
                        }
                        break;
                    default:
                        getReturnInfo(jsonStr);
                        TipsUtil.getInstance().closeNetProgressDialog();
                        break;
                }
            }

            // Closes the dialog that onCreateView opened, since no later step runs after this
            // error.
            @Override
            public void onError(Exception e) {
                TipsUtil.getInstance().closeNetProgressDialog();
                e.printStackTrace();
            }
        });
    }

    /**
     * Builds the three row kinds; the row type comes from getItemViewType, and the count comes
     * from whether any news has loaded.
     */
    private class MyAdapter extends BaseAdapter {

        /**
         * The icon edge length in pixels for 10 dp; the "see" icon is drawn 1.5 times as wide. If
         * dip2px gives 20, it is 30 by 20.
         */
        private int drawableLeftSize = ADKDisplayUtil.dip2px(getActivity(), 10);

        /**
         * Two fixed rows, the pager with grid and the tools, plus one news row once dataListNews
         * has any entries.
         */
        @Override
        public int getCount() {
            return dataListNews.size() == 0 ? 2 : 3;
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        /**
         * Rows 0 and 1 are inflated fresh on every call. Only the news row reuses convertView,
         * through its ViewHolderNews tag.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup viewGroup) {
            int type = getItemViewType(position);
            View view = convertView;
            switch (type) {
                case 0:
                    view = View.inflate(getActivity(), R.layout.item_home_vp_gv, null);
                    ViewPager viewPager = view.findViewById(R.id.vp_ihvg);
                    final LinearLayout llPoints = view.findViewById(R.id.linear_points);
                    final TextView txtTips = view.findViewById(R.id.txt_vpTips);
                    // A new pager adapter is made each time, so a notifyDataSetChanged after
                    // banners load rebuilds the pager from the current dataListBanner.
                    viewPagerAdapter = new MyViewPagerAdapter();
                    viewPager.setAdapter(viewPagerAdapter);
                    // The dots and caption are set up only when banners exist; removeAllViews
                    // keeps dots from piling up if the container already holds some.
                    if (dataListBanner.size() > 0) {
                        llPoints.removeAllViews();

                        txtTips.setText(dataListBanner.get(0).getTitle());
                        createViewPagerIndicator(viewPager, llPoints,txtTips);
                    }

                    MyHomeGridView gridView = view.findViewById(R.id.gv_ihvg);
                    MyGridViewAdapter myGridViewAdapter = new MyGridViewAdapter();
                    gridView.setAdapter(myGridViewAdapter);
                    break;
                case 1:
                    view = View.inflate(getActivity(), R.layout.item_home_life_tools, null);
                    View goBusPage = view.findViewById(R.id.ll_home_goBusPage);
                    goBusPage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startActivity(new Intent(getActivity(), BusLineEasyActivity.class));
                        }
                    });
                    View goWeatherPage = view.findViewById(R.id.ll_home_goWeather);
                    goWeatherPage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startActivity(new Intent(getActivity(), WeatherActivity.class));
                        }
                    });
                    View goCarPeccancyPage = view.findViewById(R.id.ll_home_goCarPeccancyPage);
                    goCarPeccancyPage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startActivity(new Intent(getActivity(), CarPeccancyEasyActivity.class));
                        }
                    });
                    View goServiceHotlinePage = view.findViewById(R.id.ll_home_goServiceHotline);
                    goServiceHotlinePage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startActivity(new Intent(getActivity(), ServiceHotlineActivity.class));
                        }
                    });

                    break;
                case 2:
                    ViewHolderNews holder = null;
                    // Because getViewTypeCount and getItemViewType separate the types, a recycled
                    // convertView here comes from a news row, so the tag cast holds.
                    if (convertView == null) {
                        view = View.inflate(getActivity(), R.layout.item_home_news, null);
                        holder = new ViewHolderNews();
                        ViewUtils.inject(holder, view);
                        view.setTag(holder);
                        Drawable drawableComment = getResources().getDrawable(R.drawable.app_home_item_comment);
                        Drawable drawableLike = getResources().getDrawable(R.drawable.app_home_item_like);
                        Drawable drawableSee = getResources().getDrawable(R.drawable.app_home_item_see);
                        drawableComment.setBounds(0, 0, drawableLeftSize, drawableLeftSize);
                        drawableLike.setBounds(0, 0, drawableLeftSize, drawableLeftSize);
                        // Bounds are set once, when the row is inflated, because
                        // setCompoundDrawables draws a drawable at its bounds as given, without
                        // sizing it.
                        drawableSee.setBounds(0, 0, (int) (drawableLeftSize * 1.5), drawableLeftSize);
                        holder.txtComment.setCompoundDrawables(drawableComment, null, null, null);
                        holder.txtLike.setCompoundDrawables(drawableLike, null, null, null);
                        holder.txtSee.setCompoundDrawables(drawableSee, null, null, null);
                    } else {
                        // A reused row keeps the icons and bounds set when it was first inflated,
                        // so only the text, image and listeners below are refreshed.
                        holder = (ViewHolderNews) convertView.getTag();
                    }
                    final News news = dataListNews.get(0);
                    // The section header with its "see more" link is shown only on the row at
                    // position 2.
                    if (position != 2) {
                        holder.viewHead.setVisibility(View.GONE);
                    }else{
                        holder.viewHead.setVisibility(View.VISIBLE);
                    }
                    holder.txtTitle.setText(news.getTitle());
                    holder.txtComment.setText(news.getComment_num());
                    holder.txtLike.setText(news.getPraise_num());
                    holder.txtSee.setText(news.getRead_num());
                    holder.txtTime.setText(news.getCreate_time());
                    holder.txtAuthor.setText(news.getNickname());
                    imageLoader.displayImage(news.getImage(), holder.imgPic);

                    holder.viewSeeMore.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startActivity(new Intent(getActivity(), NewsListActivity.class));
                        }
                    });
                    // The news object is captured by the click listener and passed as the
                    // "domain_news" extra, so News must be Serializable or Parcelable for putExtra
                    // to accept it.
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(getActivity(), NewsDetailWebActivity.class);
                            intent.putExtra("domain_news", news);
                            startActivity(intent);
                        }
                    });
                    break;
            }

            return view;
        }

        /**
         * Adds one dot per banner, so the dot count matches the pager's page count, and keeps the
         * dots and caption in step with the selected page.
         */
        private void createViewPagerIndicator(ViewPager viewPager, final LinearLayout llPoints, final TextView txtTips) {
            int size = ADKSystemUtils.dip2px(getActivity(), 7);
            int margin = ADKSystemUtils.dip2px(getActivity(), 6);
            // Each dot is 7 dp square with a 6 dp left gap, and the first dot starts blue to match
            // page 0.
            for (int i = 0; i < dataListBanner.size(); i++) {
                ImageView cimg = new ImageView(getActivity());
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
                params.setMargins(margin, 0, 0, 0);
                cimg.setLayoutParams(params);
                if (i == 0) {
                    cimg.setImageResource(R.drawable.circle_blue);
                } else {
                    cimg.setImageResource(R.drawable.circle_white);
                }

                llPoints.addView(cimg);
            }
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    for (int i = 0; i < llPoints.getChildCount(); i++) {
                        ImageView childAt = (ImageView) llPoints.getChildAt(i);
                        if (position == i) {
                            childAt.setImageResource(R.drawable.circle_blue);
                        } else {
                            childAt.setImageResource(R.drawable.circle_white);
                        }
                    }
                    txtTips.setText(dataListBanner.get(position).getTitle());
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        }

        /**
         * Must cover every value getItemViewType returns, 0 through 2, or ListView would recycle
         * rows across the wrong types.
         */
        @Override
        public int getViewTypeCount() {
            return 3;
        }

        @Override
        public int getItemViewType(int position) {
            Object o = dataList.get(position);
            // The marker "viewpagerAndGridview" gives 0, any other String gives 1, and any
            // non-String entry, such as News, gives 2.
            int type = o instanceof String ? ((String) o).equals("viewpagerAndGridview") ? 0 : 1 : 2;
            return type;
        }

        /**
         * Fields are bound by ViewUtils.inject from item_home_news; txtContent is bound but not
         * set in getView.
         */
        class ViewHolderNews {
            @ViewInject(R.id.txt_ihn_title)
            TextView txtTitle;
            @ViewInject(R.id.txt_ihn_content)
            TextView txtContent;
            @ViewInject(R.id.txt_ihn_comment)
            TextView txtComment;
            @ViewInject(R.id.txt_ihn_like)
            TextView txtLike;
            @ViewInject(R.id.txt_ihn_time)
            TextView txtTime;
            @ViewInject(R.id.txt_ihn_see)
            TextView txtSee;
            @ViewInject(R.id.txt_ihn_author)
            TextView txtAuthor;
            @ViewInject(R.id.img_ihn_pic)
            ImageView imgPic;
            @ViewInject(R.id.ll_ihn_head)
            View viewHead;
            @ViewInject(R.id.txt_seeMore)
            View viewSeeMore;


        }

    }

    /**
     * Pages show the banners in dataListBanner order and keep each created ImageView in cacheList
     * for later reuse.
     */
    private class MyViewPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return dataListBanner.size();
        }

        /**
         * This holds because instantiateItem returns the page view itself as the key object.
         */
        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        /**
         * Indexed by page position: the view created for a page is appended when that page is
         * first built.
         */
        List<ImageView> cacheList = new ArrayList<>();

        /**
         * The view is detached but kept in cacheList, so instantiateItem can add it back later.
         */
        @Override
        public void destroyItem(ViewGroup container, int position,
                                Object object) {
            ImageView imageView = cacheList.get(position);
            container.removeView(imageView);
        }

        /**
         * A cached view is added back as it is; its click listener and image were set when it was
         * first created.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            final Banner banner = dataListBanner.get(position);
            ImageView imageView = null;
            // A view counts as cached when cacheList already holds more entries than the position.
            if (cacheList.size() > position) {
                imageView = cacheList.get(position);
                container.addView(imageView);
            } else {
                imageView = new ImageView(getActivity());
                imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                container.addView(imageView);
                // The listener keeps the banner from when the view was created and sends its share
                // URL as "String_url".
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), HomeSubjectDetailActivity.class);
                        intent.putExtra("String_url", banner.getShareUrl());
                        startActivity(intent);
                    }
                });

                imageLoader.displayImage(banner.getImage(), imageView,optionsLandscape);
                cacheList.add(imageView);
            }
            return imageView;
        }

    }

    /**
     * Eight fixed service cells; each cell's position decides the screen and extras that a tap
     * opens.
     */
    private class MyGridViewAdapter extends BaseAdapter {

        private List<KeyValue> gvList = new ArrayList<>();
        private int imgSize;

        public MyGridViewAdapter() {

            gvList.add(new KeyValue("美食", R.drawable.app_home_gv_food));
            gvList.add(new KeyValue("派送", R.drawable.app_home_gv_express));
            gvList.add(new KeyValue("家政", R.drawable.app_home_gv_cleaner));
            gvList.add(new KeyValue("汽车", R.drawable.app_home_gv_car));
            gvList.add(new KeyValue("游玩", R.drawable.app_home_gv_play));
            gvList.add(new KeyValue("租房", R.drawable.app_home_gv_rant));
            gvList.add(new KeyValue("招聘", R.drawable.app_home_gv_hire));
            gvList.add(new KeyValue("活动", R.drawable.app_home_gv_more));

            DisplayMetrics dm = getActivity().getResources().getDisplayMetrics();
            // Icons are one seventh of the screen width in pixels; for example, 1080 px wide gives
            // 154 px squares.
            imgSize = dm.widthPixels / 7;
        }

        @Override
        public int getCount() {
            return gvList.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        /**
         * A new cell layout is built on every call, without using the recycled view.
         */
        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            KeyValue keyValue = gvList.get(position);

            LinearLayout linearLayout = new LinearLayout(getActivity());
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            linearLayout.setGravity(Gravity.CENTER_HORIZONTAL);

            ImageView imageView = new ImageView(getActivity());
            LinearLayout.LayoutParams imgParams = new LinearLayout.LayoutParams(imgSize, imgSize);
            imageView.setLayoutParams(imgParams);
            imageLoader.displayImage("drawable://" + keyValue.localResource, imageView);

            TextView textView = new TextView(getActivity());
            LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            textView.setLayoutParams(textParams);
            textView.setGravity(Gravity.CENTER);
            textView.setText(keyValue.name);

            linearLayout.addView(imageView);
            linearLayout.addView(textView);
            linearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    // Positions follow the gvList order: 0, 1 and 3 open a detail page with a
                    // title and URL; 2, 4, 5 and 6 open a list with type "1" to "4"; 7 opens
                    // HuodongActivity with no extras.
                    switch (position) {
                        case 0:
                            intent.setClass(getActivity(), HomeSubjectDetailActivity.class);
                            intent.putExtra("String_title", "美食");
                            intent.putExtra("String_url", "i.meituan.com/?city=shiyan");
                            startActivity(intent);
                            break;
                        case 1:
                            intent.setClass(getActivity(), HomeSubjectDetailActivity.class);
                            intent.putExtra("String_title", "派送");
                            intent.putExtra("String_url", "m.ele.me/place/wmyc9hx3hwv");
                            startActivity(intent);
                            break;
                        case 2:
                            intent.setClass(getActivity(), HomeSubjectListActivity.class);
                            intent.putExtra("String_title", "家政");
                            intent.putExtra("String_type", "1");
                            startActivity(intent);
                            break;
                        case 3:
                            intent.setClass(getActivity(), HomeSubjectDetailActivity.class);
                            intent.putExtra("String_title", "汽车");
                            intent.putExtra("String_url", "h5.edaijia.cn/client/index.html?type=109");
                            startActivity(intent);
                            break;
                        case 4:
                            intent.setClass(getActivity(), HomeSubjectListActivity.class);
                            intent.putExtra("String_title", "游玩");
                            intent.putExtra("String_type", "2");
                            startActivity(intent);
                            break;
                        case 5:
                            intent.setClass(getActivity(), HomeSubjectListActivity.class);
                            intent.putExtra("String_title", "租房");
                            intent.putExtra("String_type", "3");
                            startActivity(intent);
                            break;
                        case 6:
                            intent.setClass(getActivity(), HomeSubjectListActivity.class);
                            intent.putExtra("String_title", "招聘");
                            intent.putExtra("String_type", "4");
                            startActivity(intent);
                            break;
                        case 7:
                            intent.setClass(getActivity(), HuodongActivity.class);
                            startActivity(intent);
                            break;
                    }
                }
            });

            return linearLayout;
        }
    }

    /**
     * Adds nothing beyond the superclass behaviour.
     */
    @Override
    public void onDetach() {
        super.onDetach();
    }
}
