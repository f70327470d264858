/*
 * Shows a paged list of News from the getNewsList endpoint, with pull-to-refresh at the top and
 * load-more at the bottom. page holds the zero-based page index. A refresh resets it to 0 and
 * replaces dataList; a load-more increments it first and then appends. A rejected or failed
 * load-more decrements page again, so the next load retries the same page. An empty load-more
 * result shows a notice and limits the layout to refresh only, until the next refresh restores
 * both directions. Tapping a row opens NewsDetailWebActivity with that News. The adapter renders
 * dataList directly.
 */
package yus.app.shiyan.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import yus.app.shiyan.R;
import yus.app.shiyan.base.BaseActivity;
import yus.app.shiyan.entity.News;
import yus.app.shiyan.manager.UserManager;
import yus.dialog.TipsUtil;
import yus.net.old.INetMethod;
import yus.net.old.NetworkEngine;
import yus.ui.swiperefreshandload.SwipeRefreshLayout;
import yus.utils.ADKDisplayUtil;
import yus.utils.ToastUtil;

/**
 * 新闻列表
 */
public class NewsListActivity extends BaseActivity {
    @ViewInject(R.id.listView)
    private ListView listView;
    @ViewInject(R.id.swipe_container)
    private SwipeRefreshLayout mSwipeLayout;

    /**
     * Backs both the adapter and the item click handler. It changes only in the success callback,
     * which then calls notifyDataSetChanged.
     */
    private List<News> dataList = new ArrayList<>();
    private MyListViewAdapter adapter;

    /**
     * Zero-based index sent as "Page". It is incremented before a load-more request and rolled
     * back when that request fails.
     */
    private int page = 0;//分页

    @Override
    protected void setShowContentView(Bundle savedInstanceState) {
        setContentView(R.layout.ac_news_list);
        ViewUtils.inject(this);
    }

    @Override
    protected void initHeadView() {
        findViewById(R.id.img_head_back).setOnClickListener(headBackListener);
        ((TextView) findViewById(R.id.txt_head_middle)).setText("最新资讯");
    }

    @Override
    protected void bodymethod() {
        // BOTH enables pulling from the top to refresh and from the bottom to load more; an empty
        // load-more result later narrows this.
        mSwipeLayout.setMode(SwipeRefreshLayout.Mode.BOTH);
        mSwipeLayout.setLoadNoFull(false);
        mSwipeLayout.setColor(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        mSwipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting both page and mode before fetching undoes the refresh-only mode set
                // after a load-more that returned nothing.
                page = 0;
                mSwipeLayout.setMode(SwipeRefreshLayout.Mode.BOTH);
                getNewsFromServer(true);
            }
        });

        mSwipeLayout.setOnLoadListener(new SwipeRefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                // Incremented before the request, so the request asks for the next page: after the
                // first page 0 has loaded, this asks for page 1.
                page++;
                getNewsFromServer(false);
            }
        });

        adapter = new MyListViewAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(mContext,NewsDetailWebActivity.class);
                // The click position is used directly as an index into dataList.
                intent.putExtra("domain_news", dataList.get(position));
                startActivity(intent);
            }
        });

        // Only this first load opens the progress dialog; later refreshes and loads rely on the
        // layout's own indicators.
        TipsUtil.getInstance().showNetProgressDialog(this, null);
        getNewsFromServer(true);
    }

    private void getNewsFromServer(final boolean isRefresh) {
        Map<String, String> params = new HashMap<>();
        params.put("uid", "" + UserManager.getUserID(mSetting));
        // The page size is fixed at 15 items; the server gets the page index and size as strings.
        params.put("Page", "" + page);
        params.put("PageNum", "15");
        NetworkEngine engine = NetworkEngine.getInstance(mContext, NetworkEngine.NetMethodType.Volley);
        engine.getData4VolleyGet("http://203.0.113.10/api.php/?method=getNewsList", params, new INetMethod.ICallback() {
            @Override
            public void onSuccess(String jsonStr) {
                Log.e(TAG, "json结果 ： " + jsonStr);
                int returnCode = getReturnCode(jsonStr);
                switch (returnCode) {
                    case 1: {
                        try {
                            JSONObject j = new JSONObject(jsonStr);
                            String dataListStr = j.getString("dataList");
                            List<News> newsList = JSON.parseArray(dataListStr, News.class);
                            // A null or empty list leaves the existing items untouched. On a
                            // refresh nothing changes on screen; on a load-more a notice is shown
                            // and the mode changes.
                            if (newsList != null && newsList.size() > 0) {
                                if (isRefresh) {
                                    dataList.clear();
                                    dataList.addAll(newsList);
                                } else {
                                    dataList.addAll(newsList);
                                }
                                adapter.notifyDataSetChanged();
                            } else {
                                // page is not rolled back here, but load-more stays disabled until
                                // a refresh sets page back to 0, so the empty index is never
                                // requested again.
                                if (!isRefresh) {
                                    ToastUtil.showShort(mContext, "已无更多");
                                    mSwipeLayout.setMode(SwipeRefreshLayout.Mode.PULL_FROM_START);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } finally {
                            TipsUtil.getInstance().closeNetProgressDialog();
                            mSwipeLayout.setRefreshing(false);
                            mSwipeLayout.setLoading(false);
                        }
                        break;
                    }
                    default: {
                        String returnInfo = getReturnInfo(jsonStr);
                        TipsUtil.getInstance().closeNetProgressDialog();
                        ToastUtil.showShort(mContext, returnInfo);
                        if (!isRefresh) {
                            page--;//这一页没有取到，下次加载仍取这一页
                        }
                        break;
                    }
                }
                // Runs for every return code, so the default branch also stops both the refresh
                // and the load indicators.
                mSwipeLayout.setRefreshing(false);
                mSwipeLayout.setLoading(false);
            }

            @Override
            public void onError(Exception e) {
                TipsUtil.getInstance().closeNetProgressDialog();
                e.printStackTrace();
                if (!isRefresh) {
                    // Same rollback as for a rejected response: if loading page 3 fails, page
                    // returns to 2, and the next load-more asks for 3 again.
                    page--;
                }
                mSwipeLayout.setRefreshing(false);
                mSwipeLayout.setLoading(false);
            }
        });
    }

    private class MyListViewAdapter extends BaseAdapter {

        /**
         * The icon edge is computed once per adapter from a 10dp base. The "see" icon is 1.5 times
         * as wide: at density 3, a 30px edge gives 45×30.
         */
        private int drawableLeftSize = ADKDisplayUtil.dip2px(mContext, 10);

        @Override
        public int getCount() {
            return dataList.size();
        }

        @Override
        public Object getItem(int position) {
            // getItem and getItemId return null and 0; the click listener reads dataList itself
            // instead.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolderNews holder;
            // New rows get the holder injected and their three left icons set once. Recycled rows
            // take the holder from the tag and keep their icons, so only text and image are
            // rebound below.
            if (convertView == null) {
                convertView = View.inflate(mContext, R.layout.item_news, null);
                holder = new ViewHolderNews();
                ViewUtils.inject(holder, convertView);
                convertView.setTag(holder);

                Drawable drawableComment = getResources().getDrawable(R.drawable.app_home_item_comment);
                Drawable drawableLike = getResources().getDrawable(R.drawable.app_home_item_like);
                Drawable drawableSee = getResources().getDrawable(R.drawable.app_home_item_see);
                // setCompoundDrawables draws each drawable with the bounds it already has, so the
                // bounds must be set before the icons are attached.
                drawableComment.setBounds(0, 0, drawableLeftSize, drawableLeftSize);
                drawableLike.setBounds(0, 0, drawableLeftSize, drawableLeftSize);
                drawableSee.setBounds(0, 0, (int) (drawableLeftSize*1.5), drawableLeftSize);

                holder.txtComment.setCompoundDrawables(drawableComment, null, null, null);
                holder.txtLike.setCompoundDrawables(drawableLike, null, null, null);
                holder.txtSee.setCompoundDrawables(drawableSee, null, null, null);
            } else {
                holder = (ViewHolderNews) convertView.getTag();
            }

            News news = dataList.get(position);
            holder.txtTitle.setText(news.getTitle());

            holder.txtComment.setText(news.getComment_num());
            holder.txtLike.setText(news.getPraise_num());
            holder.txtSee.setText(news.getRead_num());


            holder.txtTime.setText(news.getCreate_time());
            holder.txtAuthor.setText(news.getNickname());

            // imageLoader, inherited from the base activity, fills imgPic from the news image
            // address on every bind, including for recycled rows.
            imageLoader.displayImage(news.getImage(), holder.imgPic);
            return convertView;
        }


        /**
         * Holds the item_news views bound by id through ViewUtils.inject, so recycled rows skip
         * the view lookups.
         */
        class ViewHolderNews {
            @ViewInject(R.id.ll_ihn_head)
            View viewHead;
            @ViewInject(R.id.txt_ihn_title)
            TextView txtTitle;
            @ViewInject(R.id.img_ihn_pic)
            ImageView imgPic;
            @ViewInject(R.id.txt_ihn_author)
            TextView txtAuthor;
            @ViewInject(R.id.txt_ihn_time)
            TextView txtTime;

            @ViewInject(R.id.txt_ihn_content)
            TextView txtContent;
            @ViewInject(R.id.txt_ihn_comment)
            TextView txtComment;
            @ViewInject(R.id.txt_ihn_like)
            TextView txtLike;
            @ViewInject(R.id.txt_ihn_see)
            TextView txtSee;

            @ViewInject(R.id.txt_seeMore)
            View viewSeeMore;
        }
    }
}
