/*
 * Fetches the bus line list from the server when the screen opens and shows each line's title and
 * description in a list. bodymethod attaches the adapter, shows a progress dialog and sends one
 * Volley GET with no parameters. The success callback closes the dialog and, when the return code
 * is 1, appends the parsed HomeSubject items to dataList and refreshes the adapter, which reads
 * that same list. Any other code shows the server's message as a toast, and a network error only
 * closes the dialog and prints the trace.
 */
package yus.app.shiyan.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import yus.app.shiyan.R;
import yus.app.shiyan.base.BaseActivity;
import yus.app.shiyan.entity.HomeSubject;
import yus.dialog.TipsUtil;
import yus.net.old.INetMethod;
import yus.net.old.NetworkEngine;
import yus.utils.ToastUtil;

/**
 * 公交线路，简单版本：只列出服务器上的线路
 */
public class BusLineEasyActivity extends BaseActivity {
    @ViewInject(R.id.listView)
    private ListView listView;

    /**
     * Backing list shared by the response callback, which appends to it, and the adapter, which
     * reads its size and items; it starts empty, so the list shows no rows until a successful
     * response arrives.
     */
    private List<HomeSubject> dataList = new ArrayList<>();
    private MyListViewAdapter adapter;

    @Override
    protected void setShowContentView(Bundle savedInstanceState) {
        setContentView(R.layout.ac_bus_line_easy);
        // Injection has to follow setContentView so that the @ViewInject fields can find their
        // views in the inflated layout.
        ViewUtils.inject(this);
    }

    @Override
    protected void initHeadView() {
        findViewById(R.id.img_head_back).setOnClickListener(headBackListener);
        ((TextView) findViewById(R.id.txt_head_middle)).setText("公交线路");
    }

    @Override
    protected void bodymethod() {
        initTAG("BusLineEasyActivity");
        adapter = new MyListViewAdapter();
        // The adapter is attached before the request starts, so the callback only has to call
        // notifyDataSetChanged.
        listView.setAdapter(adapter);
        TipsUtil.getInstance().showNetProgressDialog(this, null);
        NetworkEngine engine = NetworkEngine.getInstance(mContext, NetworkEngine.NetMethodType.Volley);
        engine.getData4VolleyGet("http://203.0.113.10/api.php/?method=getBusLineList", new HashMap<String, String>(), new INetMethod.ICallback() {
            @Override
            public void onSuccess(String jsonStr) {
                Log.e(TAG, "json结果 ： " + jsonStr);
                TipsUtil.getInstance().closeNetProgressDialog();
                if (getReturnCode(jsonStr) == 1) {
                    List<HomeSubject> list = parserList(jsonStr, HomeSubject.class);
                    // A null parse result leaves the list as it is; the dialog has already been
                    // closed above either way.
                    if (list != null) {
                        dataList.addAll(list);
                        adapter.notifyDataSetChanged();
                    }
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
            // Rows are recycled: a row is inflated and its holder injected only when no
            // convertView is supplied, otherwise the holder stored in the view's tag is reused.
            if (convertView == null) {
                convertView = View.inflate(mContext, R.layout.item_bus_line, null);
                holder = new ViewHolder();
                ViewUtils.inject(holder, convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            HomeSubject line = dataList.get(position);
            holder.txtTitle.setText(line.getTitle());
            holder.txtDescribe.setText(line.getDescribe());
            return convertView;
        }

        class ViewHolder {
            @ViewInject(R.id.txt_ibl_title)
            TextView txtTitle;
            @ViewInject(R.id.txt_ibl_describe)
            TextView txtDescribe;
        }
    }
}
