/*
 * Shows the paged comment list of one news item, with pull-to-refresh, load-more and posting of
 * new comments. The News comes from the domain_news intent extra; getTalksFromServer asks for page
 * number page with 15 comments per page and either replaces dataList on refresh or appends to it
 * on load-more. The page field is shared by all three paths: refresh and a successful post reset
 * it to 0, while load-more increments it before requesting. An empty load-more page narrows the
 * swipe layout to PULL_FROM_START, and refreshing or posting sets it back to BOTH. Each completed
 * list request stops the refreshing and loading indicators.
 */
package yus.app.shiyan.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import yus.app.shiyan.R;
import yus.app.shiyan.base.BaseActivity;
import yus.app.shiyan.entity.Message;
import yus.app.shiyan.entity.News;
import yus.app.shiyan.manager.UserManager;
import yus.dialog.TipsUtil;
import yus.net.old.INetMethod;
import yus.net.old.NetworkEngine;
import yus.ui.swiperefreshandload.SwipeRefreshLayout;
import yus.utils.ADKSystemUtils;
import yus.utils.ToastUtil;

/**
 * 新闻评论列表
 */
public class NewsTalkListActivity extends BaseActivity {
    @ViewInject(R.id.listView)
    private ListView listView;
    @ViewInject(R.id.swipe_container)
    private SwipeRefreshLayout mSwipeLayout;
    @ViewInject(R.id.edit_ntl_input)
    private EditText editInput;

    private News intentNews;
    private List<Message> dataList = new ArrayList<>();
    private MyListViewAdapter adapter;

    /**
     * Sent as the Page parameter; it starts at 0 and rises by one for each load-more request.
     */
    private int page = 0;//分页

    @Override
    protected void setShowContentView(Bundle savedInstanceState) {
        setContentView(R.layout.ac_news_talk_list);
        ViewUtils.inject(this);
    }

    @Override
    protected void initHeadView() {
        findViewById(R.id.img_head_back).setOnClickListener(headBackListener);
        ((TextView) findViewById(R.id.txt_head_middle)).setText("评论");
    }

    @Override
    protected void bodymethod() {
        initTAG("NewsTalkListActivity");
        intentNews = (News) getIntent().getSerializableExtra("domain_news");
        // BOTH lets the layout trigger both the refresh listener and the load listener set below.
        mSwipeLayout.setMode(SwipeRefreshLayout.Mode.BOTH);
        mSwipeLayout.setLoadNoFull(false);
        mSwipeLayout.setColor(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        mSwipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh restarts from page 0 and restores BOTH, because an earlier empty
                // load-more may have narrowed the mode.
                page = 0;
                mSwipeLayout.setMode(SwipeRefreshLayout.Mode.BOTH);
                getTalksFromServer(true);
            }
        });
        mSwipeLayout.setOnLoadListener(new SwipeRefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                // Advanced before requesting so that the request asks for the next page.
                page++;
                getTalksFromServer(false);
            }
        });

        adapter = new MyListViewAdapter();
        listView.setAdapter(adapter);

        // The dialog is shown only for the first load; the callbacks close it regardless, which
        // also ends dialogs opened by sendClick.
        TipsUtil.getInstance().showNetProgressDialog(this, null);
        getTalksFromServer(true);
    }

    private void getTalksFromServer(final boolean isRefresh) {
        Map<String, String> params = new HashMap<>();
        params.put("newsId", intentNews.getId());
        params.put("Page", "" + page);
        params.put("PageNum", "15");
        NetworkEngine engine = NetworkEngine.getInstance(mContext, NetworkEngine.NetMethodType.Volley);
        engine.getData4VolleyGet("http://203.0.113.10/api.php/?method=getNewsCommentList", params, new INetMethod.ICallback() {
            @Override
            public void onSuccess(String jsonStr) {
                Log.e(TAG, "json结果 ： " + jsonStr);
                if (getReturnCode(jsonStr) == 1) {
                    List<Message> talkList = parserList(jsonStr, Message.class);
                    // An empty or null page during a refresh leaves the current list unchanged;
                    // during load-more it shows 已无更多 and stops further loading by narrowing the
                    // mode.
                    if (talkList != null && talkList.size() > 0) {
                        if (isRefresh) {
                            // Cleared only after new comments have arrived, so a refresh that
                            // returns nothing keeps the old comments visible.
                            dataList.clear();
                        }
                        dataList.addAll(talkList);
                        adapter.notifyDataSetChanged();
                    } else if (!isRefresh) {
                        ToastUtil.showShort(mContext, "已无更多");
                        mSwipeLayout.setMode(SwipeRefreshLayout.Mode.PULL_FROM_START);
                    }
                } else {
                    ToastUtil.showShort(mContext, getReturnInfo(jsonStr));
                }
                // The indicators are reset whatever the return code, so a failed response does not
                // leave a spinner running.
                TipsUtil.getInstance().closeNetProgressDialog();
                mSwipeLayout.setRefreshing(false);
                mSwipeLayout.setLoading(false);
            }

            @Override
            public void onError(Exception e) {
                TipsUtil.getInstance().closeNetProgressDialog();
                e.printStackTrace();
                mSwipeLayout.setRefreshing(false);
                mSwipeLayout.setLoading(false);
            }
        });
    }

    /**
     * 发表评论
     */
    @OnClick(R.id.txt_ntl_send)
    public void sendClick(View v) {
        String content = editInput.getText().toString().trim();
        // Input that is empty after trimming is ignored without any message.
        if (TextUtils.isEmpty(content)) {
            return;
        }
        ADKSystemUtils.hideKeyboard(this);
        TipsUtil.getInstance().showNetProgressDialog(this, "评论发送中...");
        Map<String, String> params = new HashMap<>();
        params.put("newsId", intentNews.getId());
        // The user id is read from mSetting through UserManager and sent as text.
        params.put("uid", "" + UserManager.getUserID(mSetting));
        try {
            // The content is URL-encoded as UTF-8 before being put in the map; Java guarantees
            // UTF-8 support, so the catch is not expected to run.
            params.put("content", URLEncoder.encode(content, "utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        NetworkEngine engine = NetworkEngine.getInstance(mContext, NetworkEngine.NetMethodType.Volley);
        engine.getData4VolleyGet("http://203.0.113.10/api.php/?method=commentNews", params, new INetMethod.ICallback() {
            @Override
            public void onSuccess(String jsonStr) {
                Log.e(TAG, "json结果 ： " + jsonStr);
                // On success the input is cleared and the list reloaded from page 0; the sending
                // dialog stays up until that reload's callback closes it.
                if (getReturnCode(jsonStr) == 1) {
                    editInput.setText("");
                    page = 0;
                    mSwipeLayout.setMode(SwipeRefreshLayout.Mode.BOTH);
                    getTalksFromServer(true);
                } else {
                    TipsUtil.getInstance().closeNetProgressDialog();
                    ToastUtil.showShort(mContext, getReturnInfo(jsonStr));
                }
            }

            @Override
            public void onError(Exception e) {
                TipsUtil.getInstance().closeNetProgressDialog();
                e.printStackTrace();
            }
        });
    }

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
            if (convertView == null) {
                convertView = View.inflate(mContext, R.layout.item_news_talk, null);
                holder = new ViewHolder();
                ViewUtils.inject(holder, convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            Message talk = dataList.get(position);
            holder.txtName.setText(talk.getNickname());
            holder.txtTime.setText(talk.getCreate_time());
            holder.txtContent.setText(talk.getContent());
            // Avatars load asynchronously through the imageLoader and optionsPortrait provided by
            // the base activity.
            imageLoader.displayImage(talk.getAvatar(), holder.imgAvatar, optionsPortrait);
            return convertView;
        }

        class ViewHolder {
            @ViewInject(R.id.img_int_avatar)
            ImageView imgAvatar;
            @ViewInject(R.id.txt_int_name)
            TextView txtName;
            @ViewInject(R.id.txt_int_time)
            TextView txtTime;
            @ViewInject(R.id.txt_int_content)
            TextView txtContent;
        }
    }
}
