/*
 * Shows the current user's message list in a pull-to-refresh list. onCreateView injects the views,
 * sets up the swipe layout and adapter in initView, and then starts a first fetch. Both
 * pull-to-refresh and load-more call getDataFromServer, which requests messages for the stored
 * user id. Parsed messages are appended to the shared dataList, which MyAdapter reads directly for
 * its count and rows, so notifyDataSetChanged must follow any change to that list. Both network
 * callbacks end by clearing the swipe layout's refreshing and loading states.
 */
package yus.app.shiyan.fragment;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import yus.app.shiyan.base.BaseFragment;
import yus.app.shiyan.entity.Message;
import yus.app.shiyan.manager.UserManager;
import yus.dialog.TipsUtil;
import yus.net.old.INetMethod;
import yus.net.old.NetworkEngine;
import yus.ui.swiperefreshandload.SwipeRefreshLayout;
import yus.utils.ToastUtil;

public class HomeMessageFragment extends BaseFragment {

    private static final String TAG = "HomeMessageFragment";
    @ViewInject(R.id.swipe_container)
    private SwipeRefreshLayout mSwipeLayout;
    @ViewInject(R.id.listView)
    private ListView listView;
    /**
     * Single backing list for the adapter. Entries are only ever appended here: refresh appends
     * the unseen messages and load-more appends the whole page, and nothing here removes entries.
     */
    private List<Message> dataList = new ArrayList<>();
    private MyAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_home_message, container, false);
        // Injection must run before initView, because initView dereferences the @ViewInject fields
        // mSwipeLayout and listView.
        ViewUtils.inject(this, root);
        initHead(root);
        initView(root);

        // true selects the refresh path, so the first page goes through id de-duplication against
        // the still-empty list and is kept whole.
        getDataFromServer(true);

        return root;
    }

    private void initHead(View root) {
        TextView txtTitle = (TextView) root.findViewById(R.id.txt_head_middle);
        txtTitle.setText("消息");
    }

    private void initView(View root) {
        mSwipeLayout.setMode(SwipeRefreshLayout.Mode.PULL_FROM_START);
        mSwipeLayout.setLoadNoFull(false);
        mSwipeLayout.setColor(android.R.color.holo_blue_bright,android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        mSwipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            public void onRefresh() {
                mSwipeLayout.setMode(SwipeRefreshLayout.Mode.PULL_FROM_START);
                getDataFromServer(true);
            }
        });

        mSwipeLayout.setOnLoadListener(new SwipeRefreshLayout.OnLoadListener() {

            public void onLoad() {
                // false selects the load-more path, where the reply is appended without
                // de-duplication and an empty reply means the end of the data.
                getDataFromServer(false);
            }
        });
        adapter = new MyAdapter();
        listView.setAdapter(adapter);
    }

    /**
     * 获取数据
     * isRefresh 当前是否处于下拉刷新状态
     */
    public void getDataFromServer(final boolean isRefresh) {
        // The request carries only the user id read from mSetting. Refresh and load-more send the
        // same parameters and differ only in how onSuccess merges the reply.
        Map<String, String> params = new HashMap<>();
        params.put("uid", "" + UserManager.getUserID(mSetting));

        NetworkEngine net = NetworkEngine.getInstance(getActivity(), NetworkEngine.NetMethodType.Volley);
        net.getData4VolleyGet("http://203.0.113.10/api.php/?method=getMessageList", params, new INetMethod.ICallback() {

            @Override
            public void onSuccess(String jsonStr) {
                Log.e(TAG, "json结果 ： " + jsonStr);
                // A return code of 1 from the base-class helper means success. Any other code
                // shows the server's info text as a toast and leaves the list untouched.
                int returnCode = getReturnCode(jsonStr);
                switch (returnCode) {
                    case 1:
                        try {
                            JSONObject json = new JSONObject(jsonStr);
                            // getString throws JSONException if dataList is missing, which skips
                            // the merge. The finally block still closes the progress dialog.
                            String dataListStr = json.getString("dataList");
                            List<Message> parserList = JSON.parseArray(dataListStr, Message.class);

                            // On refresh only messages whose id is not already listed are kept.
                            // For example, a reply with ids 5, 6 and 7 while 6 is shown appends 5
                            // and 7 at the end of the list. On load-more the page is appended as
                            // received.
                            if (parserList != null && parserList.size() > 0) {
                                if (isRefresh) {
                                    List<Message> temp = getNewData(parserList);
                                    if (temp.size() > 0)
                                        dataList.addAll(temp);
                                } else {
                                    dataList.addAll(parserList);
                                }
                                adapter.notifyDataSetChanged();
                            } else if (!isRefresh) {
                                //加载更多，数据加载完
                                ToastUtil.showShort(getContext(), "已无更多");
                                // An empty load-more page is treated as the end of the data: a
                                // toast says there is no more, and the layout is set to
                                // pull-from-start mode.
                                mSwipeLayout.setMode(SwipeRefreshLayout.Mode.PULL_FROM_START);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } finally {
                            TipsUtil.getInstance().closeNetProgressDialog();
                        }
                        break;
                    default:
                        String msg = getReturnInfo(jsonStr);
                        ToastUtil.showShort(getContext(), msg);
                        break;
                }
                // Runs after either switch branch, so the dialog and both swipe indicators are
                // reset whatever the return code.
                TipsUtil.getInstance().closeNetProgressDialog();
                mSwipeLayout.setRefreshing(false);
                mSwipeLayout.setLoading(false);
            }

            @Override
            public void onError(Exception e) {
                // A network failure leaves dataList and the adapter unchanged and only clears the
                // progress and swipe indicators.
                TipsUtil.getInstance().closeNetProgressDialog();
                e.printStackTrace();
                mSwipeLayout.setRefreshing(false);
                mSwipeLayout.setLoading(false);
            }

            // Linear search by id using equals, costing the reply size times the listed size.
            // m1.getId() must be non-null. Only dataList is searched, so a message repeated within
            // the same reply is kept twice.
            private List<Message> getNewData(List<Message> parserList) {
                List<Message> tempList = new ArrayList<>();
                for (int i = 0; i < parserList.size(); i++) {
                    boolean isExist = false;
                    Message m1 = parserList.get(i);
                    for (int j = 0; j < dataList.size(); j++) {
                        Message m2 = dataList.get(j);
                        if (m1.getId().equals(m2.getId())) {
                            isExist = true;
                            break;
                        }
                    }
                    if (!isExist)
                        tempList.add(m1);
                }
                return tempList;
            }

        });
    }

    /**
     * Reads dataList by position. getItem and getItemId return fixed placeholder values, so
     * getView binds rows only from the position index.
     */
    private class MyAdapter extends BaseAdapter {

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
            // A new row gets a ViewHolder stored as its tag. A recycled row reuses that holder and
            // has its old avatar cleared before rebinding.
            if (convertView == null) {
                convertView = View.inflate(getActivity(), R.layout.item_home_message, null);
                holder = new ViewHolder();
                ViewUtils.inject(holder, convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
                //当快速滑动时，imgPortrait中设置的是旧的图片，立即显示，造成了闪现现象
                //此处未立即获取网络头像，需置为空
                holder.imgPortrait.setImageDrawable(new BitmapDrawable());
            }
            Message data = dataList.get(position);

            String name = data.getNickname();
            // A null or empty nickname falls back to a fixed display name.
            if (TextUtils.isEmpty(name))
                holder.txtName.setText("示例商城");
            else
                holder.txtName.setText(name);

            holder.txtContent.setText(data.getContent());
            holder.txtTime.setText(data.getCreate_time());

            // The avatar URL is stored as the image view's tag. When a recycled view is rebound
            // before an earlier load finishes, the completion check below then ignores the stale
            // bitmap.
            holder.imgPortrait.setTag(data.getAvatar());
            imageLoader.displayImage(data.getAvatar(), holder.imgPortrait, optionsPortrait, new ImageLoadingListener() {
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
                    ImageView img = (ImageView) view;
                    String tag = (String) img.getTag();
                    // The bitmap is applied only while the view's tag still equals the URI that
                    // was loaded. A null tag never matches, so that view keeps its cleared image.
                    if (tag != null && tag.equals(s)) {
                        img.setImageBitmap(bitmap);
                    }
                }
            });

            return convertView;
        }

        /**
         * Each field's id must exist in item_home_message so that ViewUtils.inject can fill it
         * from the inflated row.
         */
        class ViewHolder {
            @ViewInject(R.id.img_ihm_portrait)
            ImageView imgPortrait;
            @ViewInject(R.id.txt_ihm_content)
            TextView txtContent;
            @ViewInject(R.id.txt_ihm_name)
            TextView txtName;
            @ViewInject(R.id.txt_ihm_time)
            TextView txtTime;
        }
    }

}
