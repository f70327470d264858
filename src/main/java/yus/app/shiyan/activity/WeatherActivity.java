/*
 * Shows a weather report for 十堰: on creation it sends one Volley GET request, writes today's
 * values into fixed TextViews and lists the future days in a ListView. The base class's onCreate
 * calls setShowContentView, initHeadView and bodymethod in that order, so views are injected
 * before bodymethod uses listView. The success callback fills dataList, sorts it by date and
 * notifies the inner adapter, which reads dataList each time it builds a row.
 */
package yus.app.shiyan.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import yus.app.shiyan.R;
import yus.app.shiyan.base.BaseActivity;
import yus.app.shiyan.entity.WeatherResult;
import yus.app.shiyan.entity.WeatherResultFuture;
import yus.app.shiyan.entity.WeatherResultToday;
import yus.dialog.TipsUtil;
import yus.net.old.INetMethod;
import yus.net.old.NetworkEngine;

public class WeatherActivity extends BaseActivity {

	@ViewInject(R.id.listView)
	private ListView listView;
	private MyAdapter adapter;
	/**
	 * Filled only by the network callback and read by MyAdapter; the adapter keeps no copy, so it
	 * must be notified after every change.
	 */
	private List<WeatherResultFuture> dataList = new ArrayList<>();

	@Override
	protected void setShowContentView(Bundle savedInstanceState) {
		setContentView(R.layout.ac_weather);
		// ViewUtils.inject fills the @ViewInject fields such as listView from the inflated layout,
		// so it has to run after setContentView.
		ViewUtils.inject(this);
	}

	@Override
	protected void initHeadView() {
		findViewById(R.id.img_head_back).setOnClickListener(headBackListener);
		((TextView) findViewById(R.id.txt_head_middle)).setText("十堰天气");
	}

	@Override
	protected void bodymethod() {
		// The adapter is attached before the request starts, so the callback's
		// notifyDataSetChanged always has a target.
		adapter = new MyAdapter();
		listView.setAdapter(adapter);
		getDataFromServer();
	}

	private void getDataFromServer() {
		// The dialog is closed in onSuccess's finally block and in onError, so each completed
		// request dismisses it.
		TipsUtil.getInstance().showNetProgressDialog(this, "正在查询");
		Map<String, String> params = new HashMap<>();
		params.put("key", "YOUR_API_KEY");
		params.put("dtype", "json");
		// The single-argument encode uses the platform default charset to form-encode the city
		// name before it goes into the query parameters.
		String encode = URLEncoder.encode("十堰");
		params.put("cityname", encode);
		String url = "http://v.juhe.cn/weather/index?";
		NetworkEngine engine = NetworkEngine.getInstance(mContext,
				NetworkEngine.NetMethodType.Volley);

		engine.getData4VolleyGet(url, params, new INetMethod.ICallback() {

			@Override
			public void onSuccess(String jsonStr) {
				Log.e(TAG, "json结果 ： " + jsonStr);
				try {
					JSONObject jsonObject = new JSONObject(jsonStr);
					int resultcode = jsonObject.getInt("resultcode");
					// Only resultcode 200 is parsed; any other code logs the reason field and
					// leaves the screen empty.
					if (resultcode == 200) {
						// 处理天气json
						String result = jsonObject.getString("result");

						// The result is parsed in two levels: WeatherResult holds today and future
						// as JSON strings, and each of those is parsed again into its own type.
						WeatherResult weatherResult = JSON.parseObject(result,
								WeatherResult.class);
						String today = weatherResult.getToday();
						WeatherResultToday weatherResultToday = JSON
								.parseObject(today, WeatherResultToday.class);
						((TextView) findViewById(R.id.txt_riqi)).setText(
								weatherResultToday.getDate_y() + "\t\t"
										+ weatherResultToday.getWeek());
						((TextView) findViewById(R.id.txt_wendu))
								.setText("今日温度:" + weatherResultToday
												.getTemperature());
						((TextView) findViewById(R.id.txt_tianqi))
								.setText("今日天气:" + weatherResultToday.getWeather());
						((TextView) findViewById(R.id.txt_chuanyi))
								.setText("穿衣指数:" + weatherResultToday
												.getDressing_index());
						((TextView) findViewById(R.id.txt_ziwaixian))
								.setText("紫外线强度:" + weatherResultToday.getUv_index());
						((TextView) findViewById(R.id.txt_xiche))
								.setText("洗车指数:" + weatherResultToday.getWash_index());
						((TextView) findViewById(R.id.txt_lvyou))
								.setText("旅游指数:" + weatherResultToday
												.getTravel_index());
						((TextView) findViewById(R.id.txt_duanlian))
								.setText("锻炼指数:" + weatherResultToday
												.getExercise_index());
						((TextView) findViewById(R.id.txt_ganzao))
								.setText("干燥指数:" + weatherResultToday
												.getDrying_index());
						((TextView) findViewById(R.id.txt_jianyi))
								.setText("建议:" + weatherResultToday
												.getDressing_advice());

						String future = weatherResult.getFuture();
						JSONObject futureJsonObject = new JSONObject(future);
						// Each value of the future object is one day; JSONObject key order is not
						// guaranteed, which is why the list is sorted afterwards.
						Iterator<String> keys = futureJsonObject.keys();
						while (keys.hasNext()) {
							String next = keys.next();
							String futureDay = futureJsonObject.getString(next);
							WeatherResultFuture weatherResultFuture = JSON
									.parseObject(futureDay,WeatherResultFuture.class);
							dataList.add(weatherResultFuture);
						}
						// 按日期(yyyyMMdd)升序排列
						Collections.sort(dataList, new Comparator<WeatherResultFuture>() {

							@Override
							public int compare(WeatherResultFuture weatherResultFuture,
									WeatherResultFuture t1) {
								String date= weatherResultFuture.getDate();
								String date1 = t1.getDate();
								int year = Integer.parseInt(date.substring(0, 4));
								int year1 = Integer.parseInt(date1.substring(0, 4));
								int month = Integer.parseInt(date.substring(4, 6));
								int month1 = Integer.parseInt(date1.substring(4, 6));
								int day = Integer.parseInt(date.substring(6, 8));
								int day1 = Integer.parseInt(date1.substring(6, 8));
								if (year>year1){
									return 1;
								}
								if(year<year1){
									return -1;
								}
								if (month>month1){
									return 1;
								}
								if(month<month1){
									return -1;
								}
								if (day>day1){
									return 1;
								}
								if(day<day1){
									return -1;
								}
								return 0;
							}
						});
						Log.e(TAG, " >>> " + dataList.toString());
						// Called after sorting so the redrawn list shows the days in date order.
						adapter.notifyDataSetChanged();

					} else {
						String reason = jsonObject.getString("reason");
						Log.e(TAG, "错误 >>> " + reason);
					}

				} catch (JSONException e) {
					// A malformed body only prints the stack trace; views and list keep whatever
					// they showed before.
					e.printStackTrace();
				} finally {
					TipsUtil.getInstance().closeNetProgressDialog();
				}
			}

			@Override
			public void onError(Exception error) {
				TipsUtil.getInstance().closeNetProgressDialog();
				error.printStackTrace();
			}
		});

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
			ViewHolder holder = null;
			// A recycled row already carries its ViewHolder as its tag, so inflation and injection
			// run only for new rows.
			if (convertView == null) {
				convertView = View.inflate(mContext, R.layout.item_weather, null);
				holder = new ViewHolder();
				ViewUtils.inject(holder, convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			WeatherResultFuture weatherResultFuture = dataList.get(position);
			holder.txtDate.setText(weatherResultFuture.getDate());
			holder.txtWeek.setText(weatherResultFuture.getWeek());
			holder.txtTianqi.setText(weatherResultFuture.getWeather());
			holder.txtFeng.setText(weatherResultFuture.getWind());
			holder.txtWendu.setText("温度:"
					+ weatherResultFuture.getTemperature());

			return convertView;
		}

		/**
		 * Its fields are filled from item_weather by ViewUtils.inject(holder, convertView) when a
		 * row is first inflated.
		 */
		class ViewHolder {
			@ViewInject(R.id.txgt_iw_date)
			TextView txtDate;
			@ViewInject(R.id.txgt_iw_week)
			TextView txtWeek;
			@ViewInject(R.id.txgt_iw_tianqi)
			TextView txtTianqi;
			@ViewInject(R.id.txgt_iw_wendu)
			TextView txtWendu;
			@ViewInject(R.id.txgt_iw_feng)
			TextView txtFeng;
		}
	}
}
