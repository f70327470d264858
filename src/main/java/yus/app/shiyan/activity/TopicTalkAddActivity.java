/*
 * Composes a post for a topic with text and up to nine local pictures, uploads the pictures and
 * then submits the post. The grid is backed by paths and shows one cell per selected file plus an
 * add cell while fewer than nine are chosen. Tapping the add cell opens the folder picker with the
 * remaining quota; tapping a picture opens the viewer with all paths. Those screens report back
 * through the imageSelectComplete and imageDeleteComplete events, which update paths and refresh
 * the grid. Sending uploads the pictures through QiniuManager first and passes the returned URLs,
 * joined by ';', to submitTalk2Server, or passes an empty string when no picture is chosen.
 */
package yus.app.shiyan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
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

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

import yus.app.shiyan.R;
import yus.app.shiyan.base.BaseActivity;
import yus.app.shiyan.entity.Topic;
import yus.app.shiyan.manager.QiniuManager;
import yus.app.shiyan.manager.UserManager;
import yus.dialog.TipsUtil;
import yus.net.old.INetMethod;
import yus.net.old.NetworkEngine;
import yus.photo.activity.ImageFolderActivity;
import yus.photo.activity.PhotoActivity;
import yus.utils.ToastUtil;

/**
 * 在话题中发表文章，最多9张图片
 */
public class TopicTalkAddActivity extends BaseActivity {
    @ViewInject(R.id.edit_tta_content)
    private EditText editContent;
    @ViewInject(R.id.gv_tta_pics)
    private GridView gridView;

    /**
     * Read from the domain_topic extra; its id is sent as topicId.
     */
    private Topic intentTopic;
    //已选择的图片地址
    private List<String> paths = new ArrayList<>();
    private MyGridAdapter adapter;

    @Override
    protected void setShowContentView(Bundle savedInstanceState) {
        setContentView(R.layout.ac_topic_talk_add);
        ViewUtils.inject(this);
    }

    @Override
    protected void initHeadView() {
        findViewById(R.id.img_head_back).setOnClickListener(headBackListener);
        ((TextView) findViewById(R.id.txt_head_middle)).setText("发表");
        ((TextView) findViewById(R.id.txt_head_right)).setText("发送");
    }

    @Override
    protected void bodymethod() {
        initTAG("TopicTalkAddActivity");
        intentTopic = (Topic) getIntent().getSerializableExtra("domain_topic");
        adapter = new MyGridAdapter();
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position == paths.size()) {
                    //添加图片
                    Intent intent = new Intent(mContext, ImageFolderActivity.class);
                    // The picker receives the remaining quota; e.g. with 4 pictures chosen it may
                    // add 5 more.
                    intent.putExtra("int_max_number", 9 - paths.size());
                    startActivity(intent);
                } else {
                    //查看、删除图片
                    Intent intent = new Intent(mContext, PhotoActivity.class);
                    // Paths are joined with ';' into one string; the tapped grid position equals
                    // the index into paths because the add cell comes last.
                    intent.putExtra("paths_string", TextUtils.join(";", paths));
                    intent.putExtra("index", position);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * selectPaths is ';'-separated; empty pieces and paths already chosen are skipped, so e.g.
     * "a.jpg;;b.jpg" with a.jpg already present adds only b.jpg.
     */
    @Subscriber(tag = "imageSelectComplete")
    private void onImageSelectComplete(String selectPaths) {
        for (String path : selectPaths.split(";")) {
            if (!TextUtils.isEmpty(path) && !paths.contains(path)) {
                paths.add(path);
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Subscriber(tag = "imageDeleteComplete")
    private void onImageDeleteComplete(int index) {
        // index must be a valid position in paths; as a primitive int it selects remove(int),
        // which removes by position rather than by value.
        paths.remove(index);
        adapter.notifyDataSetChanged();
    }

    /**
     * 发送：先上传图片到七牛，再提交文章
     */
    @OnClick(R.id.txt_head_right)
    public void sendClick(View v) {
        // A post needs text or at least one picture; a text-only post skips the upload entirely.
        if (TextUtils.isEmpty(editContent.getText().toString().trim()) && paths.isEmpty()) {
            ToastUtil.showShort(mContext, "请输入内容");
        } else if (paths.isEmpty()) {
            submitTalk2Server("");
        } else {
            // Only the image URL list from the listener is used; the joined string is handed
            // straight to submitTalk2Server.
            QiniuManager.getInstance().startSubmit(appContext, paths, null, new QiniuManager.OnUpdateQiniuSuccessListener() {
                @Override
                public void onUpdateSuccess(List<String> imgQiniuUrlList, List<String> voiceQiniuUrlList) {
                    submitTalk2Server(TextUtils.join(";", imgQiniuUrlList));
                }
            }, getSupportFragmentManager());
        }
    }

    private void submitTalk2Server(String pics) {
        TipsUtil.getInstance().showNetProgressDialog(this, "正在发表");
        Map<String, String> params = new HashMap<>();
        params.put("topicId", intentTopic.getId());
        params.put("uid", "" + UserManager.getUserID(mSetting));
        try {
            // The text is read again here, trimmed and URL-encoded as UTF-8.
            params.put("content", URLEncoder.encode(editContent.getText().toString().trim(), "utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The same joined URL string is sent as both imgSmall and imgBig; for a text-only post
        // both are empty.
        params.put("imgSmall", pics);
        params.put("imgBig", pics);
        NetworkEngine engine = NetworkEngine.getInstance(mContext, NetworkEngine.NetMethodType.Volley);
        engine.getData4VolleyGet("http://203.0.113.10/api.php/?method=addArticle", params, new INetMethod.ICallback() {
            @Override
            public void onSuccess(String jsonStr) {
                Log.e(TAG, "json结果 ： " + jsonStr);
                TipsUtil.getInstance().closeNetProgressDialog();
                if (getReturnCode(jsonStr) == 1) {
                    ToastUtil.showShort(mContext, "发表成功");
                    //通知话题详情刷新
                    EventBus.getDefault().post(true, "onSubmitTopicTalkSuccess");
                    finish();
                } else {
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

    private class MyGridAdapter extends BaseAdapter {

        /**
         * e.g. 3 pictures give 4 cells, the fourth being the add cell at position 3, which equals
         * paths.size(); 9 pictures give exactly 9 cells and no add cell.
         */
        @Override
        public int getCount() {
            //未满9张时，最后一格为添加按钮
            return paths.size() < 9 ? paths.size() + 1 : paths.size();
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
            if (convertView == null) {
                convertView = View.inflate(mContext, R.layout.item_topic_talk_pic, null);
            }
            ImageView img = (ImageView) convertView.findViewById(R.id.img_ittp_pic);
            // Cancelling any pending load first stops a recycled cell from later showing the
            // picture it held before, e.g. after it has been reused as the add cell.
            imageLoader.cancelDisplayTask(img);
            if (position == paths.size()) {
                img.setImageResource(R.drawable.icon_addpic_unfocused);
            } else {
                imageLoader.displayImage("file://" + paths.get(position), img, optionsLandscape);
            }
            return convertView;
        }
    }
}
