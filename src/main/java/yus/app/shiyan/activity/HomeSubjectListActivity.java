/*
 * Shows a pull-to-refresh list of HomeSubject items of one type, fetched from a getSubjectList
 * endpoint, and opens HomeSubjectDetailActivity for a tapped row. initHeadView reads the title and
 * type from the starting intent. bodymethod wires the swipe layout, the adapter and the click
 * handler, then runs a first refresh behind a progress dialog. Both refresh and pull-up load go
 * through getNewsFromServer, whose callback replaces or extends dataList and then calls
 * notifyDataSetChanged. The adapter reads dataList directly, with no copy of its own.
 */
package yus.app.shiyan.activity;

import android.content.Intent;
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
import yus.app.shiyan.entity.HomeSubject;
import yus.dialog.TipsUtil;
import yus.net.old.INetMethod;
import yus.net.old.NetworkEngine;
import yus.ui.swiperefreshandload.SwipeRefreshLayout;
import yus.utils.ToastUtil;

public class HomeSubjectListActivity extends BaseActivity {


    /**
     * Filled by ViewUtils.inject in setShowContentView and null before that, so bodymethod needs
     * the content view to have been set and injected first.
     */
    @ViewInject(R.id.swipe_container)
    private SwipeRefreshLayout mSwipeLayout;
    @ViewInject(R.id.listView)
    private ListView listView;

    private MyListViewAdapter adapter;
    /**
     * Shared by the adapter, the click handler and the network callback; ListView positions index
     * straight into it.
     */
    private List<HomeSubject> dataList = new ArrayList<>();

    /**
     * Both come from the String_title and String_type intent extras. The title decides which URL
     * field a click opens, and the type is sent as the request's type parameter.
     */
    private String intentTitle, intentType;

    @Override
    protected void setShowContentView(Bundle savedInstanceState) {
        setContentView(R.layout.ac_home_gridview_list);
        // Must come after setContentView, because the annotated fields are looked up in the layout
        // it inflates.
        ViewUtils.inject(this);
    }

    @Override
    protected void initHeadView() {
        Intent intent = getIntent();
        intentTitle = intent.getStringExtra("String_title");
        intentType = intent.getStringExtra("String_type");

        findViewById(R.id.img_head_back).setOnClickListener(headBackListener);
        ((TextView) findViewById(R.id.txt_head_middle)).setText(intentTitle);
    }

    @Override
    protected void bodymethod() {
        mSwipeLayout.setMode(SwipeRefreshLayout.Mode.PULL_FROM_START);
        mSwipeLayout.setLoadNoFull(false);
        mSwipeLayout.setColor(android.R.color.holo_blue_bright, android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light);
        // 刷新操作
        mSwipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                mSwipeLayout.setMode(SwipeRefreshLayout.Mode.PULL_FROM_START);
                // true makes the callback clear dataList before adding the new page.
                getNewsFromServer(true);
            }
        });
        mSwipeLayout.setOnLoadListener(new SwipeRefreshLayout.OnLoadListener() {

            @Override
            public void onLoad() {
                // false makes the callback append the page after the rows already shown.
                getNewsFromServer(false);
            }
        });

        adapter = new MyListViewAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(mContext, HomeSubjectDetailActivity.class);
                // A screen titled 游玩 opens each item's website field; any other title opens its
                // shareUrl.
                if (intentTitle.equals("游玩")) {
                    intent.putExtra("String_url", dataList.get(position).getWebsite());
                } else {
                    intent.putExtra("String_url", dataList.get(position).getShareUrl());
                }
                startActivity(intent);
            }
        });

        // The callback closes this dialog on a code of 1, on any other code and on a network
        // error.
        TipsUtil.getInstance().showNetProgressDialog(this, null);
        getNewsFromServer(true);
    }

    /**
     * Sends a GET whose only parameter is type, and lets isRefresh decide what the reply does to
     * dataList. For example, with 20 rows shown, a refresh that returns 10 items leaves 10 rows,
     * while a load that returns 10 items leaves 30.
     */
    private void getNewsFromServer(final boolean isRefresh) {
        Map<String, String> params = new HashMap<>();
        params.put("type", intentType);

        NetworkEngine engine = NetworkEngine.getInstance(mContext, NetworkEngine.NetMethodType.Volley);
        engine.getData4VolleyGet("http://203.0.113.10/api.php/?method=getSubjectList", params, new INetMethod.ICallback() {
            @Override
            public void onSuccess(String jsonStr) {
                Log.e(TAG, "json结果 ： " + jsonStr);
                // A code of 1 takes the parse path; any other code shows getReturnInfo's text as a
                // toast and leaves the list as it is.
                int returnCode = getReturnCode(jsonStr);
                switch (returnCode) {
                    case 1:
                        try {
                            JSONObject object = new JSONObject(jsonStr);
                            // getString throws JSONException when the reply has no dataList field.
                            // That is caught below, so the rows stay unchanged and only the
                            // indicators are reset.
                            String dataListStr = object.getString("dataList");
                            List<HomeSubject> newsList = JSON.parseArray(dataListStr, HomeSubject.class);

                            // A null or empty page changes nothing on a refresh. On a load it
                            // shows 已无更多 and puts the layout back to pull-from-start only.
                            if (newsList != null && newsList.size() > 0) {
                                if (isRefresh) {
                                    dataList.clear();
                                    dataList.addAll(newsList);
                                } else {
                                    dataList.addAll(newsList);
                                }
                                adapter.notifyDataSetChanged();
                            } else if (!isRefresh) {
                                //没有返回数据
                                ToastUtil.showShort(mContext, "已无更多");
                                //禁止上拉加载
                                mSwipeLayout.setMode(SwipeRefreshLayout.Mode.PULL_FROM_START);
                            }
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        } finally {
                            // Runs after both a parsed page and a JSONException, so the dialog and
                            // both indicators never stay on after a code of 1.
                            TipsUtil.getInstance().closeNetProgressDialog();
                            mSwipeLayout.setRefreshing(false);
                            mSwipeLayout.setLoading(false);
                        }
                        break;
                    default:
                        String returnInfo = getReturnInfo(jsonStr);
                        TipsUtil.getInstance().closeNetProgressDialog();
                        ToastUtil.showShort(mContext, returnInfo);
                        break;
                }
                // Reached for every response code, so the layout can take the next pull even after
                // a server error.
                mSwipeLayout.setRefreshing(false);
                mSwipeLayout.setLoading(false);
            }

            @Override
            public void onError(Exception e) {
                // A network failure leaves dataList untouched; only the dialog and the indicators
                // are reset.
                TipsUtil.getInstance().closeNetProgressDialog();
                e.printStackTrace();
                mSwipeLayout.setRefreshing(false);
                mSwipeLayout.setLoading(false);
            }

            //获取新列表中与旧列表不同的部分
            private List<HomeSubject> getNewData(List<HomeSubject> parserList) {
                List<HomeSubject> newList = new ArrayList<>();
                for (int i = 0; i < parserList.size(); i++) {
                    boolean isNew = true;
                    HomeSubject newItem = parserList.get(i);
                    for (int j = 0; j < dataList.size(); j++) {
                        HomeSubject oldItem = dataList.get(j);
                        if (newItem.getId().equals(oldItem.getId())) {
                            isNew = false;
                            break;
                        }
                    }
                    if (isNew) {
                        newList.add(newItem);
                    }
                }
                return newList;
            }
        });
    }

    /**
     * Row count follows dataList.size(), so any change to dataList must be followed by
     * notifyDataSetChanged before the ListView sees it.
     */
    private class MyListViewAdapter extends BaseAdapter {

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
            // A row is inflated only when the ListView has no recycled view to give. Its holder is
            // stored as the view's tag, so recycled rows skip the view lookups.
            if (convertView == null) {
                convertView = View.inflate(mContext, R.layout.item_home_subject, null);
                holder = new ViewHolder();
                ViewUtils.inject(holder, convertView);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            HomeSubject item = dataList.get(position);
            // Besides the title, the time field shows the item's describe value and the state
            // field shows its mobile value.
            holder.txtTitle.setText(item.getTitle());
            holder.txtTime.setText(item.getDescribe());
            holder.txtState.setText(item.getMobile());
            // Uses the imageLoader that this class inherits, loading the item's image URL into the
            // row's picture view.
            imageLoader.displayImage(item.getImage(), holder.imgPic);
            return convertView;
        }


        /**
         * Filled by ViewUtils.inject from the ids in each inflated item_home_subject row.
         */
        class ViewHolder {
            @ViewInject(R.id.txt_ihl_title)
            TextView txtTitle;
            @ViewInject(R.id.txt_ihl_time)
            TextView txtTime;
            @ViewInject(R.id.txt_ihl_state)
            TextView txtState;
            @ViewInject(R.id.img_ihl_pic)
            ImageView imgPic;
        }
    }

}
