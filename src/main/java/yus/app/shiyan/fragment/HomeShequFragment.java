/*
 * Shows a community tab: a header row of five fixed boards and a pull-to-refresh list of topics
 * for the selected board. Topics are cached per board in dataMap, keyed by board name, and pageMap
 * holds each board's next page number. getDataFromServer requests a page for the board selected
 * when it is called. It updates the header's topic counts from the response, appends the topics to
 * that board's cached list, then MyListViewAdapter.notifyData copies the selected board's list
 * into the view. onCreateView must build the adapters and maps before onStart's first fetch, and
 * an event-bus subscriber forces a reload on the next start after a topic is posted.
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
import org.simple.eventbus.Subscriber;

import yus.app.shiyan.R;
import yus.app.shiyan.activity.TopicAddActivity;
import yus.app.shiyan.activity.TopicDetailActivity;
import yus.app.shiyan.base.BaseFragment;
import yus.app.shiyan.entity.Board;
import yus.app.shiyan.entity.KeyValue;
import yus.app.shiyan.entity.Topic;
import yus.app.shiyan.manager.UserManager;
import yus.dialog.TipsUtil;
import yus.net.old.INetMethod;
import yus.net.old.NetworkEngine;
import yus.ui.MyShequHeadLinearLayout;
import yus.ui.swiperefreshandload.SwipeRefreshLayout;
import yus.utils.ADKDisplayUtil;
import yus.utils.ToastUtil;

public class HomeShequFragment extends BaseFragment {
    private final String TAG = "HomeShequFragment";
    /**
     * Injected by ViewUtils.inject in onCreateView; it draws the header from headAdapter and is
     * redrawn through setPressIndex and createUI.
     */
    @ViewInject(R.id.coustom_linear_shequ)
    MyShequHeadLinearLayout headLinearLayout;
    private HeadAdapter headAdapter;
    private MyListViewAdapter adapter;
    @ViewInject(R.id.listView)
    private ListView listView;

    /**
     * Kept in step with the header selection by setPressIndex and sent to TopicAddActivity as
     * "String_title".
     */
    private String currentTopicTitle;//当前显示的分区名称

    @ViewInject(R.id.swipe_container)
    private SwipeRefreshLayout mSwipeLayout;//下拉刷新

    private int page = 0;
    /**
     * Holds a parsed page only inside onSuccess; it is moved into the board's list and cleared in
     * the same call, so it is empty between responses.
     */
    private ArrayList<Topic> cacheDataList = new ArrayList<Topic>();//缓存的网络请求数据
    private int currentTopicIndex = 0;//表示当前显示的分区序号

    /**
     * Starts true so the first onStart loads data; onNewTopicIssueSuccess sets it again.
     */
    private boolean hasNewTopic = true;//是否有新的话题

    /**
     * Keys are the header names, filled in initView; a name not in the header returns null here.
     */
    private Map<String, List<Topic>> dataMap = new HashMap<>();//每个分区的话题数据
    /**
     * A value of 0 means the board has not been loaded yet or is being refreshed, and
     * setPressIndex relies on this to choose between fetching and showing the cache.
     */
    private Map<String, Integer> pageMap = new HashMap<>();//每个分区下一次请求的页码

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_home_shequ, container, false);
        // Injection has to come first because initHead and initView use the injected fields such
        // as mSwipeLayout and headLinearLayout.
        ViewUtils.inject(this, rootView);
        initHead(rootView);
        initView(rootView);
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart runs on every return to the fragment, so the fetch happens only when the flag is
        // set. The flag is cleared before the request, so a failed request is not retried on the
        // next start.
        if (hasNewTopic){
            TipsUtil.getInstance().showNetProgressDialog(getActivity(), null);
            hasNewTopic = false;
            getDataFromServer(true);
        }
    }

    /**
     * 初始化头控件
     */
    private void initHead(View rootView) {
        ((TextView) rootView.findViewById(R.id.txt_head_middle)).setText("社区");
        ((TextView) rootView.findViewById(R.id.txt_head_right)).setText("创建话题");
        // The board ID is the header position plus one, as in getDataFromServer; for example, the
        // third tab "无力吐槽" at index 2 sends "3".
        rootView.findViewById(R.id.txt_head_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), TopicAddActivity.class);
                intent.putExtra("String_title", currentTopicTitle);
                intent.putExtra("String_boardID", (headAdapter.getPressIndex() + 1) + "");
                startActivity(intent);
            }
        });
    }

    /**
     * 初始化界面
     */
    @SuppressLint("ResourceAsColor")
    private void initView(View rootView) {
        // BOTH allows both pull-down refresh and pull-up load. After the last page, onSuccess
        // narrows this to PULL_FROM_START and onRefresh restores it.
        mSwipeLayout.setMode(SwipeRefreshLayout.Mode.BOTH);
        mSwipeLayout.setLoadNoFull(false);
        mSwipeLayout.setColor(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        mSwipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() /* 下拉 */ {
                pageMap.put(headAdapter.getCurrentSelectText(), 0);
                // Restoring BOTH here turns pull-up loading back on after a board reported no more
                // content.
                mSwipeLayout.setMode(SwipeRefreshLayout.Mode.BOTH);
                //重新从服务器获取数据
                getDataFromServer(true);
            }
        });
        mSwipeLayout.setOnLoadListener(new SwipeRefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() /* 上拉 */ {
                //加载下一页
                getDataFromServer(false);
            }
        });

        // 设置数据
        headAdapter = new HeadAdapter();
        // pressIndex starts at 0, so the default board is "火爆话题".
        headLinearLayout.setAdapter(headAdapter);
        currentTopicTitle = headAdapter.getCurrentSelectText();//获得默认
        currentTopicIndex = headAdapter.getPressIndex();//获得默认第一个分区

        List<KeyValue> myList = headAdapter.getMyList();
        // Gives each header name an empty list and page 0; these keys must match
        // getCurrentSelectText exactly, and notifyHead matches server board titles against the
        // same names.
        for (KeyValue item : myList) {
            dataMap.put(item.name, new ArrayList<Topic>());
            pageMap.put(item.name, 0);
        }

        adapter = new MyListViewAdapter();
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), TopicDetailActivity.class);
                // position indexes the selected board's list in dataMap, which matches the
                // adapter's copy as of the last notifyData.
                intent.putExtra("domain_topic",dataMap.get(headAdapter.getCurrentSelectText()).get(position));
                startActivity(intent);
            }
        });
    }

    /**
     * 收到话题发表成功的通知后，标记有新话题，下次显示时重新获取数据
     */
    @Subscriber(tag = "onNewTopicIssueSuccess")
    private void onNewTopicIssueSuccess(boolean b){
        // The boolean payload is ignored; only the reload flag is set, and onStart acts on it.
        hasNewTopic = true;
    }

    /**
     * 从服务器获得数据,如果不成功,本地的数据集仍然显示
     *          isRefresh == true : 请求第0页，用于下拉刷新和跳转标签
     *          isRefresh == false: 请求下一页，用于上拉加载
     */
    private void getDataFromServer(final boolean isRefresh) {
        // A refresh asks for page 0 again, and onSuccess then clears the board's list before
        // appending.
        if (isRefresh)
            pageMap.put(headAdapter.getCurrentSelectText(), 0);//下拉刷新重新获得数据，只需要改变pageMap

        Map<String, String> params = new HashMap<>();
        // Page is the board's next page and PageNum fixes 15 topics per page; for example, a
        // second load on the first board sends boardId=1 and Page=1.
        params.put("boardId", "" + (headAdapter.getPressIndex() + 1));
        params.put("uid", "" + UserManager.getUserID(mSetting));
        params.put("withBoard", "1");//是否需要获得分区数据
        params.put("Page", "" + pageMap.get(headAdapter.getCurrentSelectText()));
        params.put("PageNum", "15");
        // The answer belongs to the board asked for here, even if another tab is selected before
        // it arrives.
        final String board = headAdapter.getCurrentSelectText();
        NetworkEngine engine = NetworkEngine.getInstance(getActivity(), NetworkEngine.NetMethodType.Volley);
        engine.getData4VolleyGet("http://203.0.113.10/api.php/?method=getTopicList",
                params, new INetMethod.ICallback() {

                    @Override
                    public void onSuccess(String result) {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            // A missing key makes getInt or getString throw JSONException, which
                            // is caught below while finally still resets the indicators.
                            int code = jsonObject.getInt("ReturnCode");
                            if (code == 1) {
                                String dataListStr = jsonObject.getString("dataList");
                                List<Topic> parseArray = JSON.parseArray(dataListStr, Topic.class);
                                String boardListStr = jsonObject.getString("boardList");
                                List<Board> boardParserArray = JSON.parseArray(boardListStr, Board.class);
                                Log.e(TAG, "boardParserArray >>>" + boardParserArray);
                                // Header counts change only when the response carries a non-empty
                                // board list.
                                if (boardParserArray != null && boardParserArray.size() > 0) {
                                    updateHeadData(boardParserArray);
                                }

                                // A refresh replaces the board's list with page 0.
                                List<Topic> topics = dataMap.get(board);
                                if (isRefresh)
                                    topics.clear();
                                /*缓存临时数据*/
                                if (parseArray != null && parseArray.size() > 0) {
                                    cacheDataList.addAll(parseArray);
                                    //刷新pageMap值，当前页面+1
                                    pageMap.put(board, pageMap.get(board) + 1);
                                }//如果什么都没有更新，而且也不是刷新
                                else if (!isRefresh) {
                                    ToastUtil.showShort(getActivity(), "已无更多内容");
                                    mSwipeLayout.setMode(SwipeRefreshLayout.Mode.PULL_FROM_START);
                                }

                                //将缓存数据写入所请求分区的数据集: the new page is appended
                                // (on refresh, to the cleared list).
                                topics.addAll(cacheDataList);
                                cacheDataList.clear();
                                //刷新在dataMap数据后，通知Fragment的Adapter更新视图
                                adapter.notifyData();
                            } else {
                                Log.e(TAG, "ReturnCode == 0");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } finally {
                            // finally runs on every path here, including a ReturnCode other than 1
                            // and a parse failure, so the dialog and both swipe indicators are
                            // always reset.
                            TipsUtil.getInstance().closeNetProgressDialog();
                            mSwipeLayout.setRefreshing(false);
                            mSwipeLayout.setLoading(false);
                        }
                    }

                    @Override
                    public void onError(Exception ex) {
                        // On a network error the cached lists are left as they are, so the current
                        // topics stay on screen.
                        TipsUtil.getInstance().closeNetProgressDialog();
                        ex.printStackTrace();
                        mSwipeLayout.setRefreshing(false);
                        mSwipeLayout.setLoading(false);
                    }
                }
        );
    }

    /**
     * 更新分区数据
     */
    private void updateHeadData(List<Board> boardParserArray) {
        // Passes the server's board list to the header adapter, which copies the counts and
        // redraws the header.
        headAdapter.notifyHead(boardParserArray);
    }

    /**
     * ListView的Head适配器
     */
    private class HeadAdapter extends BaseAdapter {
        /**
         * Five fixed entries; content holds a topic count as text, starts as "0" and is replaced
         * by notifyHead.
         */
        private List<KeyValue> myList;
        /**
         * Index into myList of the selected board; getCurrentSelectText and the boardId parameter
         * both derive from it.
         */
        private int pressIndex;// 记录被点击的位置

        public HeadAdapter() {
            myList = new ArrayList<KeyValue>();
            pressIndex = 0;
            myList.add(new KeyValue("火爆话题", R.drawable.ic_shequ_hot, "0"));
            myList.add(new KeyValue("每日资讯", R.drawable.ic_shequ_news, "0"));
            myList.add(new KeyValue("无力吐槽", R.drawable.ic_shequ_days, "0"));
            myList.add(new KeyValue("情感树洞", R.drawable.ic_shequ_heart, "0"));
            myList.add(new KeyValue("就是爱玩", R.drawable.ic_shequ_playing, "0"));
        }

        /**
         * Switches the board, then either fetches or redraws from the cache. For example, the
         * first tap on "每日资讯" finds page 0 and shows the dialog while fetching, while going back
         * to an already loaded "火爆话题" (page 1) only redraws. A board whose first load returned
         * nothing stays at 0 and is fetched again on each tap.
         */
        public void setPressIndex(int index) {
            pressIndex = index;
            headLinearLayout.setPressIndex(pressIndex);
            currentTopicTitle = headAdapter.getCurrentSelectText();
            // 切换分区后刷新数据
            Log.e("TAG", "to do other things, example request server!");

            if (pageMap.get(headAdapter.getCurrentSelectText()) == 0) {//还从未获得当前的话题
                TipsUtil.getInstance().showNetProgressDialog(getActivity(), null);
                getDataFromServer(true);//第一次进入该板块，需要获得数据
            } else {
                //缓存中已有当前的数据
                adapter.notifyData();
            }
        }

        public void notifyHead(List<Board> boardParserArray) {
            // Copies counts by matching titles against names; server boards with no matching
            // header entry are ignored. Afterwards the header is rebuilt with the current
            // selection.
            for (int i = 0; i < boardParserArray.size(); i++) {
                Board board = boardParserArray.get(i);
                for (int j = 0; j < myList.size(); j++) {
                    KeyValue keyValue = myList.get(j);
                    if (board.getTitle().equals(keyValue.name)) {
                        keyValue.content = board.getTopic_num();
                    }
                }
            }
            headLinearLayout.createUI(pressIndex);
        }

        public String getCurrentSelectText() {
            return myList.get(pressIndex).name;
        }

        public int getPressIndex() {
            return pressIndex;
        }

        public List<KeyValue> getMyList() {
            return myList;
        }

        @Override
        public int getCount() {
            return myList.size();
        }

        @Override
        public Object getItem(int position) {
            return myList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new row view is inflated on every call and convertView is never reused; the header
            // has only five items.
            convertView = View.inflate(getActivity(), R.layout.item_home_shequ_head,
                    null);
            TextView txtTitle = (TextView) convertView
                    .findViewById(R.id.txt_ihsh_title);
            ImageView imgPic = (ImageView) convertView
                    .findViewById(R.id.img_ihsh_pic);
            TextView txtContent = (TextView) convertView
                    .findViewById(R.id.txt_ihsh_content);

            KeyValue keyValue = myList.get(position);
            txtTitle.setText(keyValue.name);
            txtContent.setText(keyValue.content);
            imageLoader.displayImage("drawable://" + keyValue.localResource,
                    imgPic);

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the board that is already selected does nothing, so it does not
                    // trigger a fetch.
                    if (position != pressIndex) {
                        setPressIndex(position);
                    }
                }
            });
            return convertView;
        }
    }

    /**
     * ListView的适配器
     */
    private class MyListViewAdapter extends BaseAdapter {

        /**
         * This is a private copy that is replaced wholesale in notifyData, so changes to dataMap
         * show only after notifyData is called.
         */
        private ArrayList<Topic> list = new ArrayList<Topic>();
        /**
         * The icon size: 10dp converted to pixels for the current screen.
         */
        private int drawableLeftSize = ADKDisplayUtil.dip2px(getActivity(),
                10.0F);

        public MyListViewAdapter() {
        }

        /**
         * 更新dataMap当前内容后调用
         **/
        private void notifyData() {
            String currentSelectText = headAdapter.getCurrentSelectText();
            List<Topic> topics = dataMap.get(currentSelectText);
            // A fresh list is built before notifyDataSetChanged, so the view never shares the list
            // that getDataFromServer appends to.
            list = new ArrayList<>();
            list.addAll(topics);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            // The list click handler reads dataMap directly, so it does not need this method.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @SuppressWarnings("deprecation")
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Icons and bounds are set only when a row is first inflated; recycled rows keep them
            // from their first use.
            if (convertView == null) {
                convertView = View.inflate(getActivity(), R.layout.item_home_shequ,
                        null);
                holder = new ViewHolder();
                ViewUtils.inject(holder, convertView);
                convertView.setTag(holder);
                // 设置属性
                Drawable drawableComment = getResources().getDrawable(
                        R.drawable.app_home_item_comment);
                Drawable drawableSee = getResources().getDrawable(
                        R.drawable.app_home_item_see);
                drawableComment.setBounds(0, 0, drawableLeftSize,
                        drawableLeftSize);
                // The "see" icon is 1.5 times as wide as it is tall: if drawableLeftSize is 20
                // pixels, its bounds are 30 by 20.
                drawableSee.setBounds(0, 0, (int) (drawableLeftSize * 1.5),
                        drawableLeftSize);
                holder.txtComment.setCompoundDrawables(drawableComment, null,
                        null, null);
                holder.txtSee.setCompoundDrawables(drawableSee, null, null, null);
            } else {
                holder = (ViewHolder) convertView.getTag();
                // Clears the recycled row's picture so the previous topic's image does not show
                // while the new one loads.
                holder.imgPic.setImageDrawable(new BitmapDrawable());
            }
            Topic item = list.get(position);
            holder.txtTitle.setText(item.getTitle());
            holder.txtSee.setText(item.getRead_num());
            holder.txtComment.setText(item.getArticle_num());
            // The tag records which image URL this row currently wants; the loading listener
            // checks it.
            holder.imgPic.setTag(item.getImage());
            imageLoader.displayImage(item.getImage(), holder.imgPic,
                    new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String url, View view) {
                        }

                        @Override
                        public void onLoadingFailed(String url, View view,
                                                    FailReason failReason) {
                        }

                        @Override
                        public void onLoadingCancelled(String url, View view) {
                        }

                        @Override
                        public void onLoadingComplete(String url, View view,
                                                      Bitmap bitmap) {
                            ImageView imageView = (ImageView) view;
                            String uri = (String) imageView.getTag();
                            // A topic without an image leaves the tag null.
                            if (uri != null && uri.endsWith(url)) {
                                imageView.setImageBitmap(bitmap);
                            }
                        }
                    });

            return convertView;
        }

        // ViewHolder
        class ViewHolder {
            /**
             * These fields are filled by ViewUtils.inject when the row is inflated in getView.
             */
            @ViewInject(R.id.img_ihs_pic)
            ImageView imgPic;
            @ViewInject(R.id.txt_ihs_comment)
            TextView txtComment;
            @ViewInject(R.id.txt_ihs_see)
            TextView txtSee;
            @ViewInject(R.id.txt_ihs_title)
            TextView txtTitle;
        }
    }
}
