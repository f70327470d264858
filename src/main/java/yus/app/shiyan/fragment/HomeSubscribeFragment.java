/*
 * Shows the user's subscribed topics as a paged, pull-to-refresh list and opens a topic's detail
 * screen when a row is tapped. onCreateView injects the views, wires the swipe layout and the
 * adapter, shows a progress dialog and requests page 0. Pulling down resets the page to 0 and
 * replaces the list, while pulling up raises the page and appends to it. Each server reply is
 * parsed into Topic objects and added to dataList, the list the adapter reads, and every reply or
 * error closes the dialog and both swipe indicators. An empty page on load-more turns load-more
 * off until the next refresh.
 */
package yus.app.shiyan.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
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
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import yus.app.shiyan.R;
import yus.app.shiyan.activity.TopicDetailActivity;
import yus.app.shiyan.base.BaseFragment;
import yus.app.shiyan.entity.Topic;
import yus.app.shiyan.manager.UserManager;
import yus.dialog.TipsUtil;
import yus.net.old.INetMethod;
import yus.net.old.NetworkEngine;
import yus.ui.swiperefreshandload.SwipeRefreshLayout;
import yus.utils.ADKDisplayUtil;
import yus.utils.ToastUtil;

/**
 * 首页 订阅
 */
public class HomeSubscribeFragment extends BaseFragment {

    private static final String TAG = "HomeSubscribeFragment";
    @ViewInject(R.id.swipe_container)
    private SwipeRefreshLayout mSwipeLayout;
    @ViewInject(R.id.listView)
    private ListView listView;

    private ArrayList<Topic> dataList = new ArrayList<>();
    private MyListViewAdapter adapter;
    /**
     * Zero-based page index sent as "Page". Each load-more raises it and each refresh resets it to
     * 0, so the third pull-up after a refresh sends Page=3.
     */
    private int page = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_home_subscribe, container, false);
        // Injection must run before initView, which uses the injected mSwipeLayout and listView;
        // without it those fields stay null.
        ViewUtils.inject(this, v);
        initHead(v);
        initView(v);
        // Both callbacks in getDataFromServer close the dialog opened here.
        TipsUtil.getInstance().showNetProgressDialog(getActivity(), null);
        getDataFromServer(true);
        return v;
    }

    private void initHead(View v) {
        TextView txt = (TextView) v.findViewById(R.id.txt_head_middle);
        txt.setText("订阅");
    }

    @SuppressLint("ResourceAsColor")
    private void initView(View v) {
        // 下拉刷新/上拉加载
        mSwipeLayout.setMode(SwipeRefreshLayout.Mode.BOTH);
        mSwipeLayout.setLoadNoFull(false);
        mSwipeLayout.setColor(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light, android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        // 下拉刷新
        mSwipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 0;
                // Restores load-more, which an empty load-more reply switches off by setting
                // PULL_FROM_START.
                mSwipeLayout.setMode(SwipeRefreshLayout.Mode.BOTH);
                getDataFromServer(true);
            }
        });
        // 上拉加载
        mSwipeLayout.setOnLoadListener(new SwipeRefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                // The page is raised before the request so that the new value is the one sent as
                // "Page".
                page++;
                getDataFromServer(false);
            }
        });

        // 显示listView
        adapter = new MyListViewAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 打开Topic详细页
                Intent goDetail = new Intent(getActivity(), TopicDetailActivity.class);
                // position indexes dataList directly, which matches the rows because getCount and
                // getView read the same list.
                goDetail.putExtra("domain_topic", dataList.get(position));
                startActivity(goDetail);
            }
        });
    }

    /**
     * Requests the current page for the logged-in user, 15 items per page. The reply arrives
     * asynchronously in the callback: isRefresh true replaces dataList with it, false appends it.
     */
    public void getDataFromServer(final boolean isRefresh) {
        Map<String, String> params = new HashMap<>();
        // mSetting is inherited; string concatenation turns the user ID into text.
        params.put("uid", UserManager.getUserID(mSetting) + "");
        params.put("withBoard", "1");
        params.put("Page", "" + page);
        params.put("PageNum", "15");

        NetworkEngine engine = NetworkEngine.getInstance(getActivity(),
                NetworkEngine.NetMethodType.Volley);
        engine.getData4VolleyGet("http://203.0.113.10/api.php/?method=getSubscribeList", params, new INetMethod.ICallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Any ReturnCode other than 1 only logs and leaves the list unchanged; a
                    // missing key throws JSONException, which is caught below.
                    if (jsonObject.getInt("ReturnCode") == 1) {  // 获取成功
                        String dataListStr = jsonObject.getString("dataList");
                        List<Topic> parserList = JSON.parseArray(dataListStr, Topic.class);
                        // A refresh that returns no items keeps the current rows, because clear
                        // only runs when items arrived.
                        if (null != parserList && parserList.size() > 0) {  // 文章集合
                            if (isRefresh) {  // 刷新则清空集合数据
                                dataList.clear();
                            }
                            dataList.addAll(parserList);
                            adapter.notifyDataSetChanged();
                        }else{
                            // On load-more an empty page means the end. A toast is shown and the
                            // mode switches to pull-down only, so no further load requests fire.
                            if(!isRefresh){
                                ToastUtil.showShort(getActivity(), "已无更多内容");
                                mSwipeLayout.setMode(SwipeRefreshLayout.Mode.PULL_FROM_START);
                            }

                        }
                    } else {
                        Log.e(TAG, "ReturnCode == 0");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    // The finally block runs on success, on a bad ReturnCode, on JSONException and
                    // on fastjson's runtime parse errors alike, so the dialog and both spinners
                    // are cleared after any reply.
                    TipsUtil.getInstance().closeNetProgressDialog();
                    mSwipeLayout.setRefreshing(false);
                    mSwipeLayout.setLoading(false);
                }
            }

            @Override
            public void onError(Exception e) {
                // Errors leave dataList as it is and only clear the dialog and the spinners.
                TipsUtil.getInstance().closeNetProgressDialog();
                e.printStackTrace();
                mSwipeLayout.setRefreshing(false);
                mSwipeLayout.setLoading(false);
            }

            // Returns the items of parserList whose id does not occur in dataList, in their
            // original order. For example, ids {3,4,5} against stored ids {1,2,3} give {4,5}.
            private List<Topic> getNewData(List<Topic> parserList) {
                List<Topic> newList = new ArrayList<>();
                // 判断新更新的是否是新数据
                for (int i = 0; i < parserList.size(); i++) {
                    boolean isNew = true;
                    Topic newItem = parserList.get(i);
                    for (int j = 0; j < dataList.size(); j++) {
                        Topic oldItem = dataList.get(j);
                        if (newItem.getId() == oldItem.getId()) {  // 旧集合已经存在
                            isNew = false;
                            break;
                        }
                    }
                    if (isNew) {  // 新数据
                        newList.add(newItem);
                    }
                }
                return newList;
            }
        });

    }

    /**
     * Draws one row per entry of dataList and reuses rows through a ViewHolder kept in each row's
     * tag.
     */
    private class MyListViewAdapter extends BaseAdapter {
        /**
         * Icon edge length in pixels for 10dp on this screen, computed once when the adapter is
         * created.
         */
        private int drawableLeftSize = ADKDisplayUtil.dip2px(getActivity(), 10);

        public MyListViewAdapter() {
        }

        @Override
        public int getCount() {
            return dataList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // New rows get their holder and their left icons once; recycled rows keep both, so the
            // icons are not rebuilt on every bind.
            if (convertView == null) {
                convertView = View.inflate(getActivity(), R.layout.item_home_shequ, null);
                holder = new ViewHolder();
                ViewUtils.inject(holder, convertView);
                convertView.setTag(holder);
                // 设置drawable left
                Drawable drawableComment = getResources().getDrawable(R.drawable.app_home_item_comment);
                Drawable drawableSee = getResources().getDrawable(R.drawable.app_home_item_see);
                drawableComment.setBounds(0, 0, drawableLeftSize, drawableLeftSize);
                // The "see" icon is 1.5 times as wide as it is tall. With a 20 px edge the comment
                // icon is 20x20 and the see icon 30x20. setCompoundDrawables draws with these
                // bounds, so they must be set first.
                drawableSee.setBounds(0, 0, (int)(drawableLeftSize * 1.5), drawableLeftSize);
                holder.txtComment.setCompoundDrawables(drawableComment, null, null, null);
                holder.txtSee.setCompoundDrawables(drawableSee, null, null, null);
            } else {
                holder = (ViewHolder) convertView.getTag();
                // Clears the previous row's picture so that a recycled row stays blank until its
                // own image loads.
                holder.imgPic.setImageDrawable(new BitmapDrawable());
            }

            final Topic item = dataList.get(position);
            holder.txtTitle.setText(item.getTitle());
            holder.txtSee.setText(item.getRead_num());
            holder.txtComment.setText(item.getArticle_num());
            // Tags the ImageView with the URL this row wants; onLoadingComplete checks the tag.
            holder.imgPic.setTag(item.getImage());
            imageLoader.displayImage(item.getImage(), holder.imgPic, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {
                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {
                }

                @Override
                public void onLoadingCancelled(String s, View view) {
                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                    ImageView imageView = (ImageView) view;
                    String tag = (String) imageView.getTag();
                    // A recycled view may have been rebound to another topic while this load ran.
                    // The bitmap is applied only while the view's current tag still ends with the
                    // loaded URI, so an old image does not land on a new row.
                    if (tag.endsWith(s)) {
                        imageView.setImageBitmap(bitmap);
                    }
                }
            });
            return convertView;
        }

        class ViewHolder {
            @ViewInject(R.id.img_ihs_pic)
            ImageView imgPic;

            @ViewInject(R.id.txt_ihs_title)
            TextView txtTitle;

            @ViewInject(R.id.txt_ihs_see)
            TextView txtSee;

            @ViewInject(R.id.txt_ihs_comment)
            TextView txtComment;
        }
    }
}
