/*
 * Base for the app's fragments: onCreate loads the host activity's default preferences, registers
 * with EventBus and builds two image display option sets before calling super.onCreate, and
 * onDestroy unregisters. It has no content-view hooks, so subclasses build their own views. The
 * helpers read fields from JSON response strings; parserJsonField, getReturnCode and getReturnInfo
 * catch JSONException and return "" or 0, while parserJsonCode and parserJsonID throw it.
 */
package yus.app.shiyan.base;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;

import yus.app.shiyan.R;

public class BaseFragment extends Fragment {

	/**
	 * Private, so every log line from these helpers uses "BaseFragment" regardless of the
	 * subclass.
	 */
	private String TAG = "BaseFragment";

	protected ImageLoader imageLoader;
	protected DisplayImageOptions optionsPortrait, optionsLandscape;

	protected View.OnClickListener headBackListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Finishes the host activity rather than popping the fragment; getActivity() returns
			// null once the fragment is detached.
			getActivity().finish();
		}
	};

	protected SharedPreferences mSetting;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		// The fragment is attached when onCreate runs, so getActivity() gives a usable context
		// here.
		mSetting = PreferenceManager
				.getDefaultSharedPreferences(getActivity());

		// Registered in onCreate and unregistered in onDestroy, so a view destroyed and recreated
		// on the same instance keeps receiving events.
		EventBus.getDefault().register(this);
		imageLoader = ImageLoader.getInstance();

		optionsPortrait = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.app_icon)
				.showImageForEmptyUri(R.drawable.app_icon)
				.showImageOnFail(R.drawable.app_icon)
				.cacheInMemory()
				.cacheOnDisc()
				.displayer(new RoundedBitmapDisplayer(10))
				.bitmapConfig(Bitmap.Config.RGB_565).build();

		// No displayer is set here, unlike the fade-in set in BaseActivity, so the library's
		// default displayer applies.
		optionsLandscape = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.app_icon)
				.showImageForEmptyUri(R.drawable.app_icon)
				.showImageOnFail(R.drawable.app_icon)
				.cacheInMemory()
				.cacheOnDisc()
				.bitmapConfig(Bitmap.Config.RGB_565).build();

		Log.e(TAG, "BaseFragment onCreate");
		super.onCreate(savedInstanceState);
	}

	/**
	 * Returns "" if the input is not JSON or lacks the key.
	 */
	protected String parserJsonField(String json, String key) {
		String result = "";

		try {
			JSONObject jsonObject = new JSONObject(json);
			result = jsonObject.getString(key);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;

	}

	/**
	 * Returns 0 when the input is not JSON or lacks ReturnCode; a non-numeric ReturnCode string
	 * throws NumberFormatException out of this method.
	 */
	protected int getReturnCode(String json) {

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
	 * Unlike getReturnCode, JSON errors propagate, letting callers tell a failure apart from a
	 * real code of 0.
	 */
	protected int parserJsonCode(String json) throws JSONException {

		JSONObject jsonObject = new JSONObject(json);
		String returnCode = jsonObject.getString("ReturnCode");
		int code = Integer.parseInt(returnCode);
		Log.e(TAG, "code = " + code);
		return code;
	}

	protected long parserJsonID(String json, String fieldStr)
			throws JSONException {

		JSONObject jsonObject = new JSONObject(json);
		// getLong also accepts a numeric string value, and throws JSONException when the key is
		// missing or not a number.
		long ID = jsonObject.getLong(fieldStr);
		return ID;
	}

	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

}
