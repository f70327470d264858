/*
 * Lists the cars cached in the local database and opens a violation detail screen for one of them.
 * Each onStart, findDB reads every Cardb record on a background thread, reverses the order, and
 * hands the result to the UI thread, which replaces dataList and refreshes MyAdapter. Tapping a
 * row or submitting a typed car name both start CarPeccancyDetailActivity with the name under the
 * "String_content" extra. A row's delete action removes the record from the database by car name,
 * then from dataList, and redraws the list.
 */
package yus.app.shiyan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import yus.app.shiyan.R;
import yus.app.shiyan.base.BaseActivity;
import yus.app.shiyan.db.CardbHelper;
import yus.app.shiyan.entity.Cardb;
import yus.ui.DelSlideListView;

/**这是车辆违章查询的简单版本，只进行本地缓存
 */
public class CarPeccancyEasyActivity extends BaseActivity {
	@ViewInject(R.id.edit_carName)
	private EditText editCarName;
	@ViewInject(R.id.lv_carPeccancyList)
	private DelSlideListView listView;
	
	
	/**
	 * Backing list for MyAdapter. Row positions index straight into it, so it must only change on
	 * the UI thread, followed by notifyDataSetChanged.
	 */
	private List<Cardb> dataList=new ArrayList<Cardb>();
	
	/* (non-Javadoc)
	 * @see yus.app.shiyan.base.BaseActivity#setShowContentView(android.os.Bundle)
	 */
	@Override
	protected void setShowContentView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_car_peccancy_easy);
		// Fills the @ViewInject fields and binds the @OnClick handler. It must follow
		// setContentView, because the ids are looked up in that layout.
		ViewUtils.inject(this);
	}
	/* (non-Javadoc)
	 * @see yus.app.shiyan.base.BaseActivity#initHeadView()
	 */
	@Override
	protected void initHeadView() {
		findViewById(R.id.img_head_back).setOnClickListener(headBackListener);
		((TextView)findViewById(R.id.txt_head_middle)).setText("违章查询");
	}

	/* (non-Javadoc)
	 * @see yus.app.shiyan.base.BaseActivity#bodymethod()
	 */
	@Override
	protected void bodymethod() {
		adapter=new MyAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The click position indexes dataList in the same order MyAdapter draws it.
				Cardb cardb=dataList.get(position);
				Intent intent=new Intent(mContext,CarPeccancyDetailActivity.class);
				// Same extra key that submitCheckOnClick uses, so both entry points reach the
				// detail screen in the same way.
				intent.putExtra("String_content", cardb.getCarName());
				startActivity(intent);
			}
		});
	}
	
	
	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every onStart, so the cache is reread each time the screen becomes visible
		// again, for example on returning from the detail screen.
		findDB();
	}

	private MyAdapter adapter;
	/**
	 * 从数据库中查询所有的记录
	 */
	private void findDB() {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				CardbHelper cardbHelper=CardbHelper.getInstance(DbUtils.create(getApplicationContext()));
				List<Cardb> all=null;
				try {
					// Runs off the UI thread because the database read blocks; the result is then
					// reversed so the most recently viewed car is on top.
					all=cardbHelper.findAll();
					if(all!=null&&all.size()>0){
						//反序显示：最近查看过的在上面
						Collections.reverse(all);
					}
				} catch (DbException e) {
					// On failure all stays null, so the UI step below only clears dataList and
					// shows an empty list rather than old rows.
					e.printStackTrace();
				}
				final List<Cardb> found=all;
				// The list shown by the adapter is only changed on the UI thread, together with the
				// notify: cleared first, so a reload (returning from the detail screen, or a second
				// onStart before the first load ends) does not append the stored records again.
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						dataList.clear();
						if(found!=null){
							dataList.addAll(found);
						}
						adapter.notifyDataSetChanged();
					}
				});
			}
		}).start();
	}
	/**
	 * 查询
	 * @param v
	 */
	@OnClick(R.id.btn_appointment_submit)
	private void submitCheckOnClick(View v){
		String carName=editCarName.getText().toString().trim();
		// Input is trimmed first, so "  " becomes "" and starts nothing.
		if(!TextUtils.isEmpty(carName)){
			Intent intent=new Intent(mContext,CarPeccancyDetailActivity.class);
			intent.putExtra("String_content", carName);
			startActivity(intent);
		}
	}
	@SuppressWarnings("unused")
	private void showListViewData() {
		View listViewHead = createListViewHead();
		listView.addHeaderView(listViewHead);
		adapter = new MyAdapter();
		listView.setAdapter(adapter);
	}
	
	private View createListViewHead() {
		View lvHead=View.inflate(mContext, R.layout.item_car_peccancy_head, null);
		listView.addHeaderView(lvHead);
		TextView txt_icph_totleScore = (TextView)lvHead.findViewById(R.id.txt_icph_totleScore);
		TextView txt_icph_totleMoney = (TextView)lvHead.findViewById(R.id.txt_icph_totleMoney);
		return lvHead;
	}

	private class MyAdapter extends BaseAdapter{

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
		public View getView(final int position, View convertView, ViewGroup parent) {
			View view;
			ViewHolder holder;
			if (convertView == null ) {
				// A fresh row is inflated and gets a new injected ViewHolder stored as its tag. A
				// recycled convertView reuses the holder from its tag, skipping inflation and
				// lookups.
				view = View.inflate(mContext, R.layout.item_car_peccancy, null);
				holder = new ViewHolder();
				ViewUtils.inject(holder, view);
				view.setTag(holder);
			}else {
				view = convertView;
				holder = (ViewHolder) view.getTag();
			}
			final Cardb item = dataList.get(position);
			holder.txtTitle.setText(item.getCarName());
			holder.txtTimes.setText("违章数:" + item.getTimesCount() + "次");
			holder.txtScore.setText("总扣分:" + item.getScoreCount()+ "分");
			holder.txtMoney.setText("总罚款:" + item.getMoneyCount() + "元");
			// The listener is replaced on every bind, so a recycled row always deletes the car it
			// currently shows, captured with its position.
			holder.txtDelete.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					delete(item.getCarName(),position);
				}
			});
			return view;
		}
		
		void delete(String carName,int position){
			CardbHelper cardbHelper=CardbHelper.getInstance(DbUtils.create(getApplicationContext()));
			try {
				// The database record, keyed by car name, goes first. The in-memory row is removed
				// only if that succeeds, so a DbException leaves the list and the database
				// matching.
				cardbHelper.deleteEntityById(carName);
				dataList.remove(position);
				adapter.notifyDataSetChanged();
				listView.reset(true);
			} catch (DbException e) {
				e.printStackTrace();
			}
		}
		
		class ViewHolder{
			
			@ViewInject(R.id.txt_icp_title)
			TextView txtTitle;
			@ViewInject(R.id.txt_icp_times)
			TextView txtTimes;
			@ViewInject(R.id.txt_icp_score)
			TextView txtScore;
			@ViewInject(R.id.txt_icp_money)
			TextView txtMoney;
			@ViewInject(R.id.delete_action)
			TextView txtDelete;
		}
		
	}
	
}
