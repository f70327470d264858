/*
 * Queries the server for one vehicle's violation records, lists them and saves a local summary of
 * the count, points and fines. The vehicle name comes from the String_content intent extra and
 * serves both as the title and as the carName request parameter. On a return code of 1 the parsed
 * CarPeccancy records are appended to dataList, the adapter is refreshed, and saveCar totals the
 * list, writes the summary line and stores a Cardb record through CardbHelper. Other codes show
 * the server's message, and network errors only close the dialog and print the trace.
 */
package yus.app.shiyan.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import yus.app.shiyan.R;
import yus.app.shiyan.base.BaseActivity;
import yus.app.shiyan.db.CardbHelper;
import yus.app.shiyan.entity.CarPeccancy;
import yus.app.shiyan.entity.Cardb;
import yus.dialog.TipsUtil;
import yus.net.old.INetMethod;
import yus.net.old.NetworkEngine;
import yus.utils.ToastUtil;

/**
 * 一辆车的违章详情，查询后保存到本地
 */
public class CarPeccancyDetailActivity extends BaseActivity {
	@ViewInject(R.id.txt_cpd_total)
	private TextView txtTotal;
	@ViewInject(R.id.lv_cpd_list)
	private ListView listView;

	private String carName;
	private List<CarPeccancy> dataList = new ArrayList<CarPeccancy>();
	private MyAdapter adapter;

	@Override
	protected void setShowContentView(Bundle savedInstanceState) {
		setContentView(R.layout.ac_car_peccancy_detail);
		ViewUtils.inject(this);
	}

	@Override
	protected void initHeadView() {
		// The same field supplies the title here and the carName parameter sent in bodymethod.
		carName = getIntent().getStringExtra("String_content");
		findViewById(R.id.img_head_back).setOnClickListener(headBackListener);
		((TextView) findViewById(R.id.txt_head_middle)).setText(carName);
	}

	@Override
	protected void bodymethod() {
		initTAG("CarPeccancyDetailActivity");
		adapter = new MyAdapter();
		listView.setAdapter(adapter);
		TipsUtil.getInstance().showNetProgressDialog(this, "正在查询");
		Map<String, String> params = new HashMap<String, String>();
		params.put("carName", carName);
		NetworkEngine engine = NetworkEngine.getInstance(mContext, NetworkEngine.NetMethodType.Volley);
		engine.getData4VolleyGet("http://203.0.113.10/api.php/?method=getCarPeccancyList", params, new INetMethod.ICallback() {
			@Override
			public void onSuccess(String jsonStr) {
				Log.e(TAG, "json结果 ： " + jsonStr);
				TipsUtil.getInstance().closeNetProgressDialog();
				if (getReturnCode(jsonStr) == 1) {
					List<CarPeccancy> list = parserList(jsonStr, CarPeccancy.class);
					if (list != null) {
						dataList.addAll(list);
					}
					// The refresh and saveCar run even when parsing returns null, so an empty
					// result still shows and saves a summary of 0 violations, 0 points and 0
					// fines.
					adapter.notifyDataSetChanged();
					saveCar();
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

	/**
	 * 统计违章数、扣分、罚款，并保存到本地
	 */
	private void saveCar() {
		// Totals are summed over every record in dataList; e.g. two records with 3 and 6 points
		// and fines of 200 and 100 give score 9 and money 300, shown as 违章数:2次  总扣分:9分  总罚款:300元.
		int score = 0;
		int money = 0;
		for (CarPeccancy item : dataList) {
			score += item.getWFJFS();
			money += item.getFKJE();
		}
		txtTotal.setText("违章数:" + dataList.size() + "次  总扣分:" + score + "分  总罚款:" + money + "元");

		Cardb cardb = new Cardb();
		cardb.setCarName(carName);
		// Cardb keeps its counts as Strings, so each int is turned into text by concatenating it
		// with an empty string.
		cardb.setTimesCount("" + dataList.size());
		cardb.setScoreCount("" + score);
		cardb.setMoneyCount("" + money);
		// A DbUtils instance is created from the application context on each save and handed to
		// CardbHelper.getInstance, which stores the summary.
		CardbHelper.getInstance(DbUtils.create(getApplicationContext())).saveItem(cardb);
	}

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
			if (convertView == null) {
				convertView = View.inflate(mContext, R.layout.item_car_peccancy_detail, null);
				holder = new ViewHolder();
				ViewUtils.inject(holder, convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			CarPeccancy item = dataList.get(position);
			holder.txtTime.setText(item.getWFSJ());
			holder.txtAddress.setText(item.getWFDZ());
			holder.txtAction.setText(item.getWFXW());
			// Each row shows its own points and fine, the same two values that saveCar adds into
			// the totals line.
			holder.txtScore.setText("扣" + item.getWFJFS() + "分  罚款" + item.getFKJE() + "元");
			return convertView;
		}

		class ViewHolder {
			@ViewInject(R.id.txt_icpd_time)
			TextView txtTime;
			@ViewInject(R.id.txt_icpd_address)
			TextView txtAddress;
			@ViewInject(R.id.txt_icpd_action)
			TextView txtAction;
			@ViewInject(R.id.txt_icpd_score)
			TextView txtScore;
		}
	}
}
