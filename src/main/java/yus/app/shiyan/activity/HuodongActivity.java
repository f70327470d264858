/*
 * Lists Huodong items for the current user, fetched from a getPromotionList endpoint, with
 * pull-to-refresh, and opens HuodongDetailActivity for a tapped row. bodymethod wires the swipe
 * layout, the adapter and the item click, then runs a first refresh behind a progress dialog.
 * getDataFromServer sends the user id. Its callback replaces or extends dataList and then calls
 * notifyDataSetChanged, and the adapter reads that list directly. A tapped item is passed whole to
 * the detail screen as the domain_huodong extra.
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
import yus.app.shiyan.entity.Huodong;
import yus.app.shiyan.manager.UserManager;
import yus.dialog.TipsUtil;
import yus.net.old.INetMethod;
import yus.net.old.NetworkEngine;
import yus.ui.swiperefreshandload.SwipeRefreshLayout;
import yus.utils.ToastUtil;

public class HuodongActivity extends BaseActivity {

    @ViewInject(R.id.listView)
    private ListView listView;
    @ViewInject(R.id.swipe_container)
    private SwipeRefreshLayout mSwipeLayout;

    private MyListViewAdapter adapter;

    /**
     * Shared by the adapter, the click handler and the network callback; ListView positions index
     * into it directly.
     */
    private List<Huodong> dataList = new ArrayList<>();


    @Override
    protected void setShowContentView(Bundle savedInstanceState) {
        setContentView(R.layout.ac_huodong);
        // Must come after setContentView, because the annotated views are looked up in the layout
        // just inflated.
        ViewUtils.inject(this);
    }

    @Override
    protected void initHeadView() {
        findViewById(R.id.img_head_back).setOnClickListener(headBackListener);
        ((TextView) findViewById(R.id.txt_head_middle)).setText("活动");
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
                // true makes the callback replace dataList with the new page.
                getDataFromServer(true);
            }
        });
        mSwipeLayout.setOnLoadListener(new SwipeRefreshLayout.OnLoadListener() {

            @Override
            public void onLoad() {
                // false makes the callback append the page to the rows already shown.
                getDataFromServer(false);
            }
        });

        adapter = new MyListViewAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(mContext, HuodongDetailActivity.class);
                // Passes the whole Huodong as a Serializable extra. HuodongDetailActivity reads it
                // back under this same key with getSerializableExtra, so the two keys must stay
                // equal.
                intent.putExtra("domain_huodong", dataList.get(position));
                startActivity(intent);
            }
        });

        // Closed by the callback on every path, whether the request succeeds, returns another code
        // or fails.
        TipsUtil.getInstance().showNetProgressDialog(this, null);
        getDataFromServer(true);
    }

    /**
     * Sends a GET with the current user id as uid; isRefresh decides whether the reply replaces or
     * extends dataList. For example, with 20 rows shown, a refresh that returns 8 items leaves 8
     * rows, while a load that returns 8 items leaves 28.
     */
    public void getDataFromServer(final boolean isRefresh) {
        Map<String, String> params = new HashMap<>();
        // Concatenating with a string turns the id into a String, whatever type
        // UserManager.getUserID returns.
        params.put("uid", "" + UserManager.getUserID(mSetting));

        NetworkEngine engine = NetworkEngine.getInstance(mContext, NetworkEngine.NetMethodType.Volley);
        engine.getData4VolleyGet("http://203.0.113.10/api.php/?method=getPromotionList", params, new INetMethod.ICallback() {
            @Override
            public void onSuccess(String jsonStr) {
                Log.e(TAG, "json结果 ： " + jsonStr);
                // A code of 1 parses the page; any other code shows getReturnInfo's text as a
                // toast and leaves the list unchanged.
                int returnCode = getReturnCode(jsonStr);
                switch (returnCode) {
                    case 1:
                        try {
                            JSONObject jsonObject = new JSONObject(jsonStr);
                            // getString throws JSONException when dataList is absent. It is caught
                            // below, so the rows stay as they were.
                            String data = jsonObject.getString("dataList");
                            List<Huodong> parseArray = JSON.parseArray(data, Huodong.class);
                            // A null or empty page does nothing on a refresh. On a load it shows
                            // 已无更多 and sets the layout to pull-from-start only.
                            if (parseArray != null && parseArray.size() > 0) {
                                if (isRefresh) {
                                    dataList.clear();
                                    dataList.addAll(parseArray);
                                } else {
                                    dataList.addAll(parseArray);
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
                            TipsUtil.getInstance().closeNetProgressDialog();
                        }
                        break;
                    default:
                        String returnInfo = getReturnInfo(jsonStr);
                        ToastUtil.showShort(mContext, returnInfo);
                        break;
                }
                // Runs for every response code, so the dialog is gone and both indicators stop,
                // which lets the layout take the next pull.
                TipsUtil.getInstance().closeNetProgressDialog();
                mSwipeLayout.setRefreshing(false);
                mSwipeLayout.setLoading(false);
            }

            @Override
            public void onError(Exception e) {
                // A network failure leaves dataList untouched and only resets the dialog and the
                // indicators.
                TipsUtil.getInstance().closeNetProgressDialog();
                e.printStackTrace();
                mSwipeLayout.setRefreshing(false);
                mSwipeLayout.setLoading(false);
            }
        });
    }

    /**
     * Row count follows dataList.size(), so any change to dataList must be followed by
     * notifyDataSetChanged.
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
            // Inflates only when no recycled view is given, and keeps the holder in the tag so
            // reused rows skip the lookups.
            if (convertView == null) {
                convertView = View.inflate(mContext, R.layout.item_huodong_list, null);
                holder = new ViewHolder();
                ViewUtils.inject(holder, convertView);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            Huodong item = dataList.get(position);
            holder.txtTitle.setText(item.getTitle());
            // Builds the text as 时间: + start + 至 + end; for example, a start of A and an end of B
            // gives 时间:A至B.
            holder.txtTime.setText("时间:" + item.getStart_date() + "至" + item.getEnd_date());
            holder.txtNumber.setText("报名人数:" + item.getUser_count());
            // Maps 0 to 未开始, 1 to 进行中 and 2 to 已过期. Any other value leaves txtState as it was.
            String state = item.getState();
            if (state.equals("0")) {
                holder.txtState.setText("未开始");
            } else if (state.equals("1")) {
                holder.txtState.setText("进行中");
            } else if (state.equals("2")) {
                holder.txtState.setText("已过期");
            }
            imageLoader.displayImage(item.getImage(), holder.imgPic);
            return convertView;
        }

        /**
         * Filled by ViewUtils.inject from the ids in each inflated item_huodong_list row.
         */
        class ViewHolder {
            @ViewInject(R.id.txt_ihl_title)
            TextView txtTitle;
            @ViewInject(R.id.txt_ihl_time)
            TextView txtTime;
            @ViewInject(R.id.txt_ihl_state)
            TextView txtState;
            @ViewInject(R.id.txt_ihl_number)
            TextView txtNumber;
            @ViewInject(R.id.img_ihl_pic)
            ImageView imgPic;
        }
    }
}
