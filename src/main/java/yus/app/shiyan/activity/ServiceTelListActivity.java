/*
 * Lists the service phone numbers for one category and lets the user dial them. The type code from
 * the launching intent is sent as the "type" parameter of a Volley GET. The response's "dataList"
 * array is parsed into Tel objects kept in dataList, and the inner adapter draws one row per
 * entry. Pull-to-refresh replaces the list and the load listener appends to it; both go through
 * getNewsFromServer, whose callbacks close the progress dialog and stop the swipe layout's
 * indicators. dataList is shared between the network callback and the adapter, so each change to
 * it is followed by notifyDataSetChanged.
 */
package yus.app.shiyan.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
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
import yus.app.shiyan.entity.Tel;
import yus.dialog.TipsUtil;
import yus.net.old.INetMethod;
import yus.net.old.NetworkEngine;
import yus.ui.swiperefreshandload.SwipeRefreshLayout;
import yus.utils.ADKSystemUtils;
import yus.utils.ToastUtil;

public class ServiceTelListActivity extends BaseActivity{

    /**
     * Backing list that the adapter reads directly. Only the success callback changes it.
     */
    private List<Tel> dataList = new ArrayList<Tel>();
    private MyListViewAdapter adapter;
    @ViewInject(R.id.listView)
    private ListView listView;
    @ViewInject(R.id.swipe_container)
    private SwipeRefreshLayout mSwipeLayout;
    /**
     * Category code read from the "String_type" extra in bodymethod. It is null if the launcher
     * did not supply it, and it goes unchanged into every request.
     */
    private String intentType;

    @Override
    protected void setShowContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_express_list);
        ViewUtils.inject(this);
    }

    @Override
    protected void initHeadView() {
        findViewById(R.id.img_head_back).setOnClickListener(headBackListener);
        // If no title extra was passed, the header falls back to the express label.
        String title = getIntent().getStringExtra("String_title");
        ((TextView)findViewById(R.id.txt_head_middle)).setText(title != null ? title : "快递");
    }

    @Override
    protected void bodymethod() {
        // intentType must be set before the first getNewsFromServer call below, since every
        // request puts it into its parameters.
        intentType= getIntent().getStringExtra("String_type");
        //下拉刷新的初始样式设置
        mSwipeLayout.setMode(SwipeRefreshLayout.Mode.PULL_FROM_START);
        mSwipeLayout.setLoadNoFull(false);
        //下拉刷新监听
        mSwipeLayout.setColor(android.R.color.holo_blue_bright,android.R.color.holo_green_light,
                android.R.color.holo_orange_light,android.R.color.holo_red_light);
        mSwipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Each refresh puts the layout back into pull-from-start mode, the same mode the
                // empty-load branch sets.
                mSwipeLayout.setMode(SwipeRefreshLayout.Mode.PULL_FROM_START);
                getNewsFromServer(true);
            }
        });
//        加载更多
        mSwipeLayout.setOnLoadListener(new SwipeRefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                // Passing false makes the callback append the results instead of replacing the
                // list. The request parameters are the same as for a refresh.
                getNewsFromServer(false);
            }
        });
        // The adapter is attached before the first fetch so that the callback's
        // notifyDataSetChanged has a list view to update.
        adapter = new MyListViewAdapter();
        listView.setAdapter(adapter);
        // Every callback path closes this dialog: the finally block for code 1, the default branch
        // for other codes, and onError.
        TipsUtil.getInstance().showNetProgressDialog(this,null);
        getNewsFromServer(true);
    }
    //加载该内容的服务器网址
    private void getNewsFromServer(final boolean isRefresh) {
        // Only "type" is sent. isRefresh is captured by the callback to choose between replacing
        // and appending.
        Map<String, String> params = new HashMap<String, String>();
        params.put("type",intentType);
        NetworkEngine netEngine = NetworkEngine.getInstance(mContext
                , NetworkEngine.NetMethodType.Volley);
        netEngine.getData4VolleyGet("http://203.0.113.10/api.php/?method=getServiceTelList"
                , params, new INetMethod.ICallback() {
            @Override
            public void onSuccess(String resultJsonStr) {
                Log.e(TAG,"json结果 ： "+resultJsonStr);
                // Only return code 1 counts as success. Any other code shows the server's info
                // text as a toast.
                int rc = getReturnCode(resultJsonStr);
                switch (rc) {
                    case 1://获取成功
                        try {
                            // getString throws JSONException if "dataList" is missing. The catch
                            // below only logs it, while the finally block still closes the dialog
                            // and indicators.
                            String jsonStr = new JSONObject(resultJsonStr).getString("dataList");
                            List<Tel> newsList = JSON.parseArray(jsonStr,Tel.class);
                            // With a non-empty result, a refresh replaces the list and a load
                            // appends to it. For example, 5 existing rows plus 3 returned give 3
                            // rows after a refresh and 8 after a load.
                            if(newsList!=null && newsList.size()>0){
                                if (isRefresh) {
                                    dataList.clear();
                                    dataList.addAll(newsList);

                                } else {
                                    dataList.addAll(newsList);
                                }
                                adapter.notifyDataSetChanged();
                            }else{
                                // An empty load result only shows the "no more" toast and keeps
                                // the current rows. An empty refresh result clears the list so
                                // numbers from an earlier fetch no longer show.
                                if(!isRefresh){
                                    ToastUtil.showShort(mContext,"已无更多");
                                    mSwipeLayout.setMode(SwipeRefreshLayout.Mode.PULL_FROM_START);
                                }else{
                                    //刷新后已没有号码：清空旧的
                                    dataList.clear();
                                    adapter.notifyDataSetChanged();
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
                    default:
                        // The dialog is closed here because this branch has no finally block of
                        // its own.
                        String returnInfo = getReturnInfo(resultJsonStr);
                        TipsUtil.getInstance().closeNetProgressDialog();
                        ToastUtil.showShort(mContext, returnInfo);

                        break;
                }
                // Runs after both branches, so the pull and load indicators stop whatever the
                // return code.
                mSwipeLayout.setRefreshing(false);
                mSwipeLayout.setLoading(false);
            }

            @Override
            public void onError(Exception e) {
                // A network error only logs and stops the indicators; dataList and the rows on
                // screen stay as they were.
                TipsUtil.getInstance().closeNetProgressDialog();
                e.printStackTrace();
                //   给下拉刷新设置为结束状态
                mSwipeLayout.setRefreshing(false);
                mSwipeLayout.setLoading(false);
            }

            private List<Tel> getNewData(List<Tel> parserList) {
                List<Tel> newList = new ArrayList<Tel>();
                for (int i = 0; i < parserList.size(); i++) {
                    boolean isNew = true;
                    Tel newItem = parserList.get(i);
                    for (int j = 0; j < dataList.size(); j++) {
                        Tel oldItem = dataList.get(j);
                        if (newItem.getName().equals(oldItem.getName())
                                && newItem.getTel().equals(oldItem.getTel())) {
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

    private class MyListViewAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // The row count follows dataList, so the list view reflects changes once
            // notifyDataSetChanged is called.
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
            // Row views are recycled. A new row is inflated, its ViewHolder fields are bound by
            // ViewUtils.inject, and the holder is stored as the view's tag. A recycled row reuses
            // that tag instead of looking up the views again.
            if(convertView == null){
                convertView = View.inflate(mContext, R.layout.item_express_list, null);
                holder = new ViewHolder();
                ViewUtils.inject(holder,convertView);
                convertView.setTag(holder);
            }else{
                holder = (ViewHolder) convertView.getTag();
            }
            final Tel tel = dataList.get(position);
            holder.txtExpressName.setText(tel.getName());
            holder.txtExpressNumber.setText(tel.getTel());
            // A new listener is set on every bind and captures this position's Tel. A recycled row
            // therefore dials the number it currently shows, not the one it was first created
            // with.
            holder.imgCallPhone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ADKSystemUtils.callNumberDIAL(mContext,tel.getTel());
                }
            });
            return convertView;
        }

        class ViewHolder{
            @ViewInject(R.id.txt_express_expressName)
            TextView txtExpressName;
            @ViewInject(R.id.txt_express_expressNumber)
            TextView txtExpressNumber;
            @ViewInject(R.id.img_express_callPhone)
            ImageView imgCallPhone;

        }
    }
}
