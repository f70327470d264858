/*
 * Loads a province, city and district hierarchy with district postcodes from the
 * province_data.json asset into lookup maps for subclasses and presets the current selection. The
 * file is read fully, decoded as UTF-8 and walked as an array of provinces, each holding a city
 * array whose district entries are [name, postcode] arrays. Cities and districts are keyed by
 * name, so a later entry with the same name replaces an earlier one. I/O and JSON errors are
 * printed and leave the maps only partly filled.
 */
package yus.app.shiyan.base;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 省市区选择的基类：从assets/province_data.json读取省、市、区县及邮编
 */
public abstract class BaseLocationSelectActivity extends BaseActivity {

	/** 所有省 */
	protected String[] mProvinceDatas;
	/** 省 - 市 */
	protected Map<String, String[]> mCitiesDatasMap = new HashMap<String, String[]>();
	/** 市 - 区县 */
	protected Map<String, String[]> mDistrictDatasMap = new HashMap<String, String[]>();
	/** 区县 - 邮编 */
	protected Map<String, String> mZipcodeDatasMap = new HashMap<String, String>();

	protected String mCurrentProvinceName;
	protected String mCurrentCityName;
	protected String mCurrentDistrictName = "";
	protected String mCurrentZipCode = "";

	/**
	 * 解析省市区数据，当前选中项为第一个省的第一个市的第一个区县
	 */
	protected void initProvinceDatas() {
		try {
			InputStream in = getAssets().open("province_data.json");
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			// Copies in 4096-byte chunks until read returns -1 at the end of the stream.
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
			in.close();
			JSONArray provinces = new JSONArray(out.toString("UTF-8"));
			mProvinceDatas = new String[provinces.length()];
			for (int i = 0; i < provinces.length(); i++) {
				JSONObject province = provinces.getJSONObject(i);
				mProvinceDatas[i] = province.getString("name");
				JSONArray cities = province.getJSONArray("city");
				String[] cityNames = new String[cities.length()];
				for (int j = 0; j < cities.length(); j++) {
					JSONObject city = cities.getJSONObject(j);
					cityNames[j] = city.getString("name");
					// 每个区县为 [名称, 邮编]
					JSONArray districts = city.getJSONArray("district");
					String[] districtNames = new String[districts.length()];
					for (int k = 0; k < districts.length(); k++) {
						districtNames[k] = districts.getJSONArray(k).getString(0);
						mZipcodeDatasMap.put(districtNames[k], districts.getJSONArray(k).getString(1));
					}
					mDistrictDatasMap.put(cityNames[j], districtNames);
				}
				mCitiesDatasMap.put(mProvinceDatas[i], cityNames);
			}
			// These [0] lookups need at least one province, a first city in it, and at least one
			// district in that city.
			mCurrentProvinceName = mProvinceDatas[0];
			mCurrentCityName = mCitiesDatasMap.get(mCurrentProvinceName)[0];
			mCurrentDistrictName = mDistrictDatasMap.get(mCurrentCityName)[0];
			mCurrentZipCode = mZipcodeDatasMap.get(mCurrentDistrictName);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
