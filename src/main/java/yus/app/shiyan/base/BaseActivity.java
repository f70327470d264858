/*
 * Base for the app's activities: onCreate fixes portrait orientation, drops the title bar, loads
 * default preferences, sets the context fields, registers with EventBus and builds two image
 * display option sets, then calls the subclass hooks setShowContentView, initHeadView and
 * bodymethod in that order. The remaining helpers read fields from JSON response strings; most
 * catch JSONException and return a default (0, "" or null), while parserJsonID and parserJsonCode
 * throw it to the caller.
 */
package yus.app.shiyan.base;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;

import com.alibaba.fastjson.JSON;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;

import yus.app.shiyan.R;
import yus.dialog.CustomDialog;

public abstract class BaseActivity extends FragmentActivity {

	/**
	 * Used as the log tag; subclasses can change it through initTAG.
	 */
	protected String TAG = "BaseActivity";

	protected Context mContext;
	protected Context appContext;
	protected Activity thisActivity;

	protected ImageLoader imageLoader;
	protected DisplayImageOptions optionsPortrait, optionsLandscape;

	protected SharedPreferences mSetting;

	/**
	 * Closes the current activity; subclasses attach it to their header back button.
	 */
	protected View.OnClickListener headBackListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			finish();
		}
	};

	protected View.OnClickListener goShopcarListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

		}
	};

	/**
	 * Called from onCreate after setShowContentView, so header views already exist when it runs.
	 */
	protected abstract void initHeadView();

	protected abstract void setShowContentView(Bundle b);

	protected abstract void bodymethod();

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// Must run before any content view is set, which is why it comes before the
		// setShowContentView call below.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		mSetting = PreferenceManager.getDefaultSharedPreferences(this);
		appContext = getApplicationContext();
		mContext = this;
		thisActivity = this;
		// Registers on every creation; onDestroy unregisters.
		EventBus.getDefault().register(this);

		imageLoader = ImageLoader.getInstance();
		// Both sets show app_icon while loading, for an empty URI and on failure, and decode as
		// RGB_565, using two bytes per pixel instead of four; portrait rounds corners with radius
		// 10, landscape fades images in over 100 ms.
		optionsPortrait = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.app_icon)
				.showImageForEmptyUri(R.drawable.app_icon)
				.showImageOnFail(R.drawable.app_icon).cacheInMemory()
				.cacheOnDisc()
				.displayer(new RoundedBitmapDisplayer(10))
				.bitmapConfig(Bitmap.Config.RGB_565).build();

		optionsLandscape = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.app_icon)
				.showImageForEmptyUri(R.drawable.app_icon)
				.showImageOnFail(R.drawable.app_icon).cacheInMemory()
				.cacheOnDisc()
				.displayer(new FadeInBitmapDisplayer(100))
				.bitmapConfig(Bitmap.Config.RGB_565).build();

		// The fields above are ready before the hooks run, so setShowContentView, initHeadView and
		// bodymethod can use mContext, mSetting and the image options.
		super.onCreate(savedInstanceState);

		setShowContentView(savedInstanceState);

		initHeadView();
		bodymethod();

	}

	protected void initTAG(String tag) {
		TAG = tag;
	}

	/**
	 * @param dataListJson
	 *            包含集合的Json字符串
	 * @param clasz
	 *            集合中的Class
	 * @return 解析出的集合，解析失败时为null
	 */
	protected <T> List<T> parserList(String dataListJson, Class<T> clasz) {
		// Stays null if the input is not JSON or has no "dataList" key, so callers must check for
		// null.
		List<T> list = null;
		try {
			JSONObject object = new JSONObject(dataListJson);
			String rows = object.getString("dataList");
			list = JSON.parseArray(rows, clasz);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	protected long parserJsonID(String json, String fieldStr)
			throws JSONException {
		JSONObject jsonObject = new JSONObject(json);
		long ID = jsonObject.getLong(fieldStr);
		return ID;
	}

	protected int getReturnCode(String json) {

		// 0 is returned when the input is not JSON or lacks ReturnCode; getString accepts a
		// numeric or a string value, but a non-numeric string makes parseInt throw
		// NumberFormatException, which is not caught.
		int result = 0;

		try {
			JSONObject jsonObject = new JSONObject(json);
			String ReturnCode = jsonObject.getString("ReturnCode");
			result = Integer.parseInt(ReturnCode);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	protected String getJson4Key(String json, String key) {
		// An empty string is returned on any JSON error, so a missing key and an empty value look
		// the same.
		String value = "";

		try {
			JSONObject jsonObject = new JSONObject(json);
			value = jsonObject.getString(key);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return value;
	}

	protected String getReturnInfo(String json) {
		String result = "";
		try {
			JSONObject jsonObject = new JSONObject(json);
			result = jsonObject.getString("ReturnMsg");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Same lookup as getReturnCode, but JSON errors reach the caller instead of turning into 0.
	 */
	protected int parserJsonCode(String json) throws JSONException {

		JSONObject jsonObject = new JSONObject(json);
		String returnCode = jsonObject.getString("ReturnCode");
		int code = Integer.parseInt(returnCode);
		Log.e(TAG, "code = " + code);
		return code;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:

			// Closes any CustomDialog progress dialog, then falls through to the default handling,
			// so the back key still finishes the activity.
			CustomDialog.closeProgressDialog();
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

}
