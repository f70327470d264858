/*
 * Shows the user's delivery addresses in a pull-to-refresh list, with the default address first
 * and highlighted, and keeps that list in step with the add, detail and edit screens.
 * getDataFromServer fetches the whole list for the current user and merges it into dataList. The
 * adapter, the item clicks and the edit, delete and default handlers all read or change that same
 * list. Edits, deletes and default changes posted by the other screens are applied to dataList
 * locally, while a new address only sets a flag so that onStart reloads from the server.
 */
package yus.app.shiyan.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.Subscriber;

import yus.app.shiyan.R;
import yus.app.shiyan.base.BaseActivity;
import yus.app.shiyan.entity.Address;
import yus.app.shiyan.manager.UserManager;
import yus.dialog.TipsUtil;
import yus.net.old.INetMethod;
import yus.net.old.NetworkEngine;
import yus.ui.swiperefreshandload.SwipeRefreshLayout;
import yus.utils.ToastUtil;

public class AddressListActivity extends BaseActivity
{

    @ViewInject(R.id.swipe_container)
    private SwipeRefreshLayout mSwipeLayout;

    @ViewInject(R.id.listView) private ListView listView;

    /**
     * Backing list for the adapter. ListView positions equal indices here, and entries are matched
     * to server data and posted events by getId().
     */
    private List<Address> dataList=new ArrayList<>();

    private MyListViewAdapter adapter;

    /**
     * 新增加了新地址，在onStart()方法会从服务器刷新数据
     */
    private boolean isNewAddress;

    @Override
    protected void setShowContentView(Bundle savedInstanceState)
    {
        setContentView(R.layout.ac_address_list);
        ViewUtils.inject(this);
    }

    @Override
    protected void initHeadView()
    {
        findViewById(R.id.img_head_back).setOnClickListener(headBackListener);
        ((TextView) findViewById(R.id.txt_head_middle)).setText("管理收货地址");
        ((TextView) findViewById(R.id.txt_head_right)).setText("添加");
        (findViewById(R.id.txt_head_right)).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                startActivity(new Intent(mContext,AddressAddActivity.class));
            }
        });
    }
    @SuppressLint("ResourceAsColor")
    @Override
    protected void bodymethod()
    {
        // Starts in pull-from-start mode; the refresh listener resets to this mode each time
        // before reloading.
        mSwipeLayout.setMode(SwipeRefreshLayout.Mode.PULL_FROM_START);
        mSwipeLayout.setLoadNoFull(false);
        mSwipeLayout.setColor(android.R.color.holo_blue_bright, android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light);
        mSwipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh()
            {
                mSwipeLayout.setMode(SwipeRefreshLayout.Mode.PULL_FROM_START);
                // Refresh calls getDataFromServer(true), which only appends addresses whose ids
                // are not already listed.
                getDataFromServer(true);
            }
        });
        mSwipeLayout.setOnLoadListener(new SwipeRefreshLayout.OnLoadListener()
        {
            @Override
            public void onLoad()
            {
                // Load calls getDataFromServer(false), which appends every returned address
                // without an id check.
                getDataFromServer(false);
            }
        });

        adapter = new MyListViewAdapter();
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // The address is read from dataList by position because the adapter's getItem
                // returns null.
                Intent intent = new Intent(mContext, AddressDetailActivity.class);
                intent.putExtra("domain_address", dataList.get(position));
                startActivity(intent);
            }
        });

        // The first load shows a progress dialog with no message; getDataFromServer closes it in
        // both callbacks.
        TipsUtil.getInstance().showNetProgressDialog(this, null);
        getDataFromServer(true);

    }

    @Override
    protected void onStart()
    {
        super.onStart();
        // The flag is set by onAddNewAddress while the add screen was in front. It is cleared
        // before reloading, so later starts don't reload again.
        if (isNewAddress)
        {
            TipsUtil.getInstance().showNetProgressDialog(this, null);
            isNewAddress = false;
            getDataFromServer(true);
        }
    }

    @Subscriber (tag = "onAddNewAddress")
    private void onAddNewAddress(boolean onNewSuccess)
    {
        // The posted boolean is ignored; the event only schedules the reload in onStart.
        isNewAddress = true;
    }

    @Subscriber (tag = "onEditAddress")
    private void onEditNewAddress(Address address)
    {
        // Copies person, phone and address into every entry with the same id. is_default is left
        // unchanged, so the sort order needs no update.
        for (int i=0;i<dataList.size();i++)
        {
            Address adres= dataList.get(i);
            if (adres.getId().equals(address.getId()))
            {
                adres.setPerson(address.getPerson());
                adres.setPhone(address.getPhone());
                adres.setAddress(address.getAddress());
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Subscriber (tag = "onDeleteAddress")
    private void onDeleteAddress(String addressID)
    {
        // Finds the first entry with the posted id. If none matches, for example before the list
        // has loaded, the list is left unchanged.
        int deleteIndex = -1;
        for (int i=0;i<dataList.size();i++)
        {
            Address address = dataList.get(i);
            if (address.getId().equals(addressID))
            {
                deleteIndex = i;
                break;
            }
        }
        if (deleteIndex != -1)
        {
            dataList.remove(deleteIndex);
            adapter.notifyDataSetChanged();
        }
    }

    @Subscriber(tag = "onSetDefaultSuccess")
    private void onSetDefaultSuccess(String addressID)
    {
        // The entry with the posted id gets "1" and all others get "0", so afterwards the list
        // holds at most one default.
        for (int i=0;i<dataList.size();i++)
        {
            Address address = dataList.get(i);
            if (address.getId().equals(addressID))
            {
                address.setIs_default("1");
            }
            else
            {
                address.setIs_default("0");
            }
        }
        sortDefault();
        Log.e(TAG, dataList.toString());
        adapter.notifyDataSetChanged();
    }

    /**
     * Puts default entries before the rest. Collections.sort is stable, so each group keeps its
     * previous order; for example, [A "0", B "1", C "0"] becomes [B, A, C].
     */
    private void sortDefault()
    {
        Collections.sort(dataList, new Comparator<Address>()
        {
            @Override
            public int compare(Address lhs, Address rhs)
            {
                boolean lhsDefault = lhs.getIs_default().equals("1");
                // Returns 0 when both have the same flag, -1 when only lhs is default and 1 when
                // only rhs is.
                return lhsDefault == rhs.getIs_default().equals("1") ? 0 : lhsDefault ? -1 : 1;
            }
        });
    }

    /**
     * Requests all addresses for the current user id. isRefresh picks how the results merge into
     * dataList: true skips ids already present, false appends all of them.
     */
    public void getDataFromServer(final boolean isRefresh)
    {
        Map<String,String> params=new HashMap<>();
        params.put("uid",""+ UserManager.getUserID(mSetting));
        NetworkEngine engine=NetworkEngine.getInstance(mContext, NetworkEngine.NetMethodType.Volley);
        engine.getData4VolleyGet("http://203.0.113.10/api.php/?method=getAddressList", params, new INetMethod.ICallback()
        {
            @Override
            public void onSuccess(String jsonStr)
            {
                Log.e(TAG, "json结果 ： " + jsonStr);
                int returnCode= getReturnCode(jsonStr);
                switch (returnCode)
                {
                    case 1:

                        try
                        {
                            JSONObject jsonObj=new JSONObject(jsonStr);
                            // The address array is read from the "dataList" key as a raw string
                            // and then parsed into Address objects by fastjson.
                            String data=jsonObj.getString("dataList");
                            List<Address> parseArray = JSON.parseArray(data, Address.class);
                            // A null or empty array leaves dataList untouched. Only a load
                            // (isRefresh false) then shows "no more" and switches back to
                            // pull-from-start mode.
                            if (parseArray != null && parseArray.size() > 0)
                            {
                                if (isRefresh)
                                {
                                    // Refresh only adds entries. Entries already in dataList keep
                                    // their current values even if the server returns different
                                    // ones for the same id.
                                    List<Address> newData = getNewData(parseArray);
                                    if (newData.size() > 0)
                                    {
                                        dataList.addAll(newData);
                                    }
                                }
                                else
                                {
                                    dataList.addAll(parseArray);
                                }
                                // Sorting after every merge keeps the default address first, even
                                // though new entries are appended at the end.
                                sortDefault();
                                adapter.notifyDataSetChanged();
                            }
                            else
                            {
                                if (!isRefresh)
                                {
                                    ToastUtil.showShort(mContext, "已无更多");
                                    mSwipeLayout.setMode(SwipeRefreshLayout.Mode.PULL_FROM_START);
                                }
                            }
                        }
                        catch (JSONException e1)
                        {
                            e1.printStackTrace();
                        }
                        finally
                        {
                            // The finally block also closes the dialog when the JSON cannot be
                            // read.
                            TipsUtil.getInstance().closeNetProgressDialog();
                        }

                        break;
                    default:
                        String returnInfo= getReturnInfo(jsonStr);
                        ToastUtil.showShort(mContext, returnInfo);

                        break;
                }
                // Both swipe indicators are stopped whatever the return code, so a finished
                // request never leaves the spinner running.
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

            // Returns the parsed addresses whose ids match no entry in dataList, in parse order.
            // For example, dataList ids [1, 2] and parsed ids [2, 3] give [3].
            private List<Address> getNewData(List<Address> parserList)
            {
                List<Address> newList = new ArrayList<>();
                for (int i=0;i<parserList.size();i++)
                {
                    boolean isNew = true;
                    Address newItem = parserList.get(i);
                    for (int j=0;j<dataList.size();j++)
                    {
                        Address oldItem = dataList.get(j);
                        if (newItem.getId().equals(oldItem.getId()))
                        {
                            isNew = false;
                            break;
                        }
                    }
                    if (isNew)
                    {
                        newList.add(newItem);
                    }
                }
                return newList;
            }
        });
    }

    /**
     * Draws each dataList entry as one row. getItem and getItemId are not used by this screen's
     * click handling.
     */
    private class MyListViewAdapter extends BaseAdapter
    {

        @Override
        public int getCount()
        {
            return dataList.size();
        }

        @Override
        public Object getItem(int position)
        {
            return null;
        }

        @Override
        public long getItemId(int position)
        {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            ViewHolder holder;
            // New rows are inflated once, and their text views are injected into a ViewHolder kept
            // in the view's tag; recycled rows reuse that holder.
            if (convertView==null)
			{
				convertView=View.inflate(mContext, R.layout.item_address_list, null);
				holder=new ViewHolder();
				ViewUtils.inject(holder, convertView);
				convertView.setTag(holder);
			}
			else
			{
				holder=(ViewHolder) convertView.getTag();
                convertView.setBackgroundColor(Color.parseColor("#FFFFFF"));
			}
            Address address= dataList.get(position);
            holder.txtName.setText(address.getPerson());
            holder.txtPhone.setText(address.getPhone());
            // A default address gets a "[默认]" prefix and the dark head-background colour, while
            // other addresses get plain text on white, so a recycled row never keeps the previous
            // row's highlight.
            if (address.getIs_default().equals("1"))
            {
                holder.txtAddress.setText("[默认]" + address.getAddress());
                convertView.setBackgroundColor(getResources().getColor(R.color.app_head_bg_dark));
            }
            else
            {
                holder.txtAddress.setText(address.getAddress());
                convertView.setBackgroundColor(Color.parseColor("#FFFFFF"));
            }

            return convertView;
        }

        class ViewHolder
        {
            @ViewInject(R.id.txt_ial_name) TextView txtName;
            @ViewInject(R.id.txt_ial_phone) TextView txtPhone;
            @ViewInject(R.id.txt_ial_address) TextView txtAddress;
        }
    }

}
