/*
 * Lets the signed-in user edit their avatar, nickname, gender, signature and area, then sends the
 * changes to the server. The stored user fills the screen first. Gender and area are picked in
 * popups and held in this screen, while nickname and signature are edited in separate activities
 * and re-read in onStart. A new avatar goes through a chain of activity results: capture or
 * gallery, then crop, then save to a file named by the static Constant.portraitFileName, which
 * sets isPortraitchange. On submit, that flag decides whether the file is uploaded through
 * QiniuManager first, so that its returned path can be sent as "avatar" with the other fields.
 */
package yus.app.shiyan.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.simple.eventbus.EventBus;

import yus.app.shiyan.R;
import yus.app.shiyan.base.BaseLocationSelectActivity;
import yus.app.shiyan.entity.User;
import yus.app.shiyan.manager.QiniuManager;
import yus.app.shiyan.manager.UserManager;
import yus.app.shiyan.setting.Constant;
import yus.dialog.TipsUtil;
import yus.kankan.wheel.widget.OnWheelChangedListener;
import yus.kankan.wheel.widget.WheelView;
import yus.kankan.wheel.widget.adapters.ArrayWheelAdapter;
import yus.net.old.INetMethod;
import yus.net.old.NetworkEngine;
import yus.popup.PhotoPopupWindows;
import yus.setting.Code;
import yus.utils.ADKSystemUtils;
import yus.utils.CommonImageUtils;
import yus.utils.ToastUtil;

/**
 * 编辑用户资料
 */
public class EditUserInfoActivity extends BaseLocationSelectActivity {

	@ViewInject(R.id.img_aeui_editPortrait)
	private ImageView imgPortrait;// 用户头像
	@ViewInject(R.id.txt_aeui_nickname)
	private TextView txtNickname;// 用户昵称
	@ViewInject(R.id.txt_aeui_gender)
	private TextView txtGender;// 用户性别
	@ViewInject(R.id.txt_aeui_sign)
	private TextView txtSignNote;// 用户签名
	@ViewInject(R.id.txt_aeui_address)
	private TextView txtAddress;// 用户地址

	private PhotoPopupWindows portraitPopupWindows;// 用于选择图像
	private PhotoPopupWindows genderPopupWindows;// 用于选择性别

	private LocationPopupWindow locationPopupWindow;// 用于选择所在地区

	/**
	 * Gender code sent to the server: "1" for male and "2" for female when picked in the popup,
	 * otherwise the stored user's value as is.
	 */
	private String gender;
	/**
	 * Set only after a cropped avatar is saved, and cleared when the server request ends either
	 * way, so a later submit without a new crop skips the upload.
	 */
	private boolean isPortraitchange;// 用户记录用户是否更改了头像

	@Override
	protected void setShowContentView(Bundle savedInstanceState) {
		// inject must run after setContentView, because it binds the annotated fields and @OnClick
		// methods to views in the inflated layout.
		setContentView(R.layout.ac_edit_user_info);
		ViewUtils.inject(this);
	}

	@Override
	protected void initHeadView() {
		findViewById(R.id.img_head_back).setOnClickListener(headBackListener);
		((TextView) findViewById(R.id.txt_head_middle)).setText("个人资料");
	}

	@Override
	protected void bodymethod() {
		// The popups are built before the user data is shown, so the click handlers below always
		// find them ready.
		initSelectPortrait();
		initSelectGender();
		initSelectLocation();
		setUserInfo();
	}

	@Override
	protected void onStart() {
		// onStart runs each time the screen becomes visible again, including on return from the
		// nickname and signature editors, so only those two fields are re-read here; gender, area
		// and avatar picks made in this screen are left as they are.
		super.onStart();
		User user = UserManager.getUser(mSetting);
		txtNickname.setText(user.getNickname());
		String signNote = user.getSign_note();
		if (TextUtils.isEmpty(signNote)) {
			txtSignNote.setText("未填写");
		} else {
			txtSignNote.setText(signNote);
		}
	}

	/**
	 * 设置用户资料
	 */
	private void setUserInfo() {
		User user = UserManager.getUser(mSetting);
		// 设置头像
		imageLoader.displayImage(user.getAvatar(), imgPortrait);
		// 设置昵称
		txtNickname.setText(user.getNickname());
		// 设置性别
		gender = user.getGender();
		// Any code other than "2" is shown as male.
		if (gender.equals("2")) {
			txtGender.setText("女");
		} else {
			txtGender.setText("男");
		}
		// 设置签名
		String signNote = user.getSign_note();
		if (TextUtils.isEmpty(signNote)) {
			txtSignNote.setText("未填写");
		} else {
			txtSignNote.setText(signNote);
		}
		// 设置地区
		String area = user.getArea();
		if (TextUtils.isEmpty(area)) {
			txtAddress.setText("未填写");
		} else {
			txtAddress.setText(area);
		}
	}

	/**
	 * 选择所在地区
	 */
	private void initSelectLocation() {
		// Built once here and reused on every tap; the confirm button writes the picked area
		// straight into txtAddress.
		locationPopupWindow = new LocationPopupWindow();
		locationPopupWindow.init();
	}

	/**
	 * 初始化头像选择弹窗
	 */
	private void initSelectPortrait() {
		portraitPopupWindows = new PhotoPopupWindows(thisActivity, mContext);
		// Texts, colours and listeners are matched by index: entry 0 opens the camera and entry 1
		// the gallery.
		portraitPopupWindows.init(
				new String[] { "拍照", "从相册选取" },
				new int[] { R.color.app_txt_black, R.color.app_txt_black },
				new View.OnClickListener[] { new View.OnClickListener() {
					public void onClick(View v) {
						startCamera();
						portraitPopupWindows.dismiss();
					}
				}, new View.OnClickListener() {
					public void onClick(View view) {
						startPhotoAlbum();
						portraitPopupWindows.dismiss();
					}
				} });
	}

	/**
	 * 初始化性别选择弹窗
	 */
	private void initSelectGender() {
		genderPopupWindows = new PhotoPopupWindows(thisActivity, mContext);
		genderPopupWindows.init(
				new String[] { "男", "女" },
				new int[] { R.color.app_txt_black, R.color.app_txt_black },
				new View.OnClickListener[] { new View.OnClickListener() {
					public void onClick(View v) {
						txtGender.setText("男");
						gender = "1";
						genderPopupWindows.dismiss();
					}
				}, new View.OnClickListener() {
					public void onClick(View v) {
						txtGender.setText("女");
						gender = "2";
						genderPopupWindows.dismiss();
					}
				} });
	}

	/**
	 * 提交用户信息到服务器
	 * 
	 * @param v
	 */
	@OnClick(R.id.btn_acui_submit)
	public void submitUserInfoClick(View v) {
		// The trimmed nickname is checked for emptiness only after all three fields are encoded;
		// an empty nickname stops here with a toast and no progress dialog.
		final String nickname = txtNickname.getText().toString().trim();

		String encodeName = null;
		String encodeAddress = null;
		String encodeSignNote = null;
		try {
			// Each value is URL-encoded as UTF-8 because it travels in a GET query, for example "a
			// b" becomes "a+b" and "男" becomes "%E7%94%B7".
			encodeName = URLEncoder.encode(txtNickname.getText().toString()
					.trim(), "utf-8");
			encodeSignNote = URLEncoder.encode(
					txtSignNote.getText().toString().trim(), "utf-8");
			encodeAddress = URLEncoder.encode(txtAddress.getText().toString()
					.trim(), "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		if (TextUtils.isEmpty(nickname)) {
			ToastUtil.showShort(mContext, "昵称不能为空");
			return;
		} else {
			TipsUtil.getInstance().showNetProgressDialog(this, "正在更新用户信息");
		}

		/** 如果用户未修改头像，则直接提交除头像之外的信息 */
		if (!isPortraitchange) {
			Map<String, String> params = new HashMap<String, String>();
			params.put("uid", UserManager.getUserID(mSetting) + "");
			params.put("nickname", encodeName);
			params.put("gender", gender);
			// Area and signature are added only when their text is not blank after trimming, so
			// blank fields are left out of the request.
			if (!(TextUtils.isEmpty(txtAddress.getText().toString().trim()))) {
				params.put("area", encodeAddress);
			}
			if (!(TextUtils.isEmpty(txtSignNote.getText().toString().trim()))) {
				params.put("signNote", encodeSignNote);
			}
			submitUserInfo2Server(params);
		} else {

			/** 如果用户修改头像，则上传图片到七牛并返回图片地址 */
			boolean sdExist = Environment.getExternalStorageState().equals(
					android.os.Environment.MEDIA_MOUNTED);
			// Uses the same directory rule as the crop step in onActivityResult, external files
			// dir when storage is mounted, else the cache dir, so it finds the file saved there.
			String portraitPath = "";
			if (sdExist) {
				// 如果有SD卡，将图片放入SD卡中
				portraitPath = mContext.getExternalFilesDir(null)
						.getAbsolutePath() + "/" + Constant.portraitFileName;
			} else {
				portraitPath = mContext.getCacheDir().getAbsolutePath() + "/"
						+ Constant.portraitFileName;
			}
			List<String> paths = new ArrayList<String>();
			paths.add(portraitPath);
			// Only one path is uploaded, so qiniuPaths.get(0) in the callback is the new avatar's
			// remote path.
			QiniuManager.getInstance().startSubmit(appContext, paths, null,
					new QiniuManager.OnUpdateQiniuSuccessListener() {
						@Override
						public void onUpdateSuccess(List<String> qiniuPaths,
								List<String> qiniuPathsType) {
							// The fields are read and encoded again inside the callback, so the
							// request carries the texts as they are when the upload finishes.
							Map<String, String> params = new HashMap<String, String>();
							params.put("uid", UserManager.getUserID(mSetting)
									+ "");
							String encodeName = null;
							String encodeAddress = null;
							String encodeSignNote = null;
							try {
								encodeName = URLEncoder.encode(
										txtNickname.getText().toString().trim(),
										"utf-8");
								encodeSignNote = URLEncoder.encode(
										txtSignNote.getText().toString().trim(),
										"utf-8");
								encodeAddress = URLEncoder.encode(
										txtAddress.getText().toString().trim(),
										"utf-8");
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
							params.put("nickname", encodeName);
							params.put("gender", gender + "");
							params.put("avatar", qiniuPaths.get(0));
							if (!(TextUtils.isEmpty(txtAddress.getText()
									.toString().trim()))) {
								params.put("area", encodeAddress);
							}
							if (!(TextUtils.isEmpty(txtSignNote.getText()
									.toString().trim()))) {
								params.put("signNote", encodeSignNote);
							}
							submitUserInfo2Server(params);
						}
					}, getSupportFragmentManager(), true);
		}

	}

	/**
	 * 把用户信息提交到服务器
	 * 
	 * @param params
	 */
	private void submitUserInfo2Server(Map<String, String> params) {
		// Sends the fields as a GET query through the Volley-based engine.
		NetworkEngine engine = NetworkEngine.getInstance(mContext,
				NetworkEngine.NetMethodType.Volley);
		engine.getData4VolleyGet("http://203.0.113.10/api.php/?method=updateUserInfo", params,
				new INetMethod.ICallback() {
					@Override
					public void onSuccess(String jsonStr) {
						Log.e(TAG, "json结果 ： " + jsonStr);
						try {
							// Code 1 posts true under the tag "onEditUserInfoSuccess" for
							// subscribers and closes the screen; code 0 shows the server's
							// message; other codes only reach the finally block.
							switch (parserJsonCode(jsonStr)) {
							case 1:
								EventBus.getDefault().post(true,
										"onEditUserInfoSuccess");
								finish();
								break;
							case 0:
								String returnInfo = getReturnInfo(jsonStr);
								Log.e(TAG, "修改用户信息失败 >> " + returnInfo);
								ToastUtil.showShort(mContext, returnInfo);
								break;
							}
						} catch (JSONException e) {
							e.printStackTrace();
						} finally {
							// Runs on every parsed reply, so the progress dialog opened in
							// submitUserInfoClick is closed and the avatar flag is cleared even
							// when parsing fails.
							TipsUtil.getInstance().closeNetProgressDialog();
							isPortraitchange = false;
						}
					}

					@Override
					public void onError(Exception e) {
						e.printStackTrace();
						TipsUtil.getInstance().closeNetProgressDialog();
						isPortraitchange = false;
					}
				});
	}

	/**
	 * 开启相机
	 */
	private void startCamera() {
		Intent intentFromCapture = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);
		// The name is set before the intent is sent, because onActivityResult rebuilds the same
		// path from this static field to find the photo.
		Constant.portraitFileName = System.currentTimeMillis() + Constant.portraitFileFormat;
		// EXTRA_OUTPUT makes the camera app write the full image to this file, and the intent then
		// returns without image data.
		intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(
				mContext.getExternalFilesDir(null),
				"/" + Constant.portraitFileName)));
		startActivityForResult(intentFromCapture, Code.CAMERA_REQUEST_CODE);
	}

	/**
	 * 打开系统相册
	 */
	private void startPhotoAlbum() {
		// A random UUID name is chosen here; the gallery returns a content URI and the name is
		// only used later for the cropped copy.
		Constant.portraitFileName = UUID.randomUUID() + ".jpg";
		Intent intentFromGallery = new Intent();
		intentFromGallery.setType("image/*"); // 设置文件类型
		intentFromGallery.setAction(Intent.ACTION_GET_CONTENT);
		startActivityForResult(intentFromGallery, Code.LOCAL_PHOTO_CODE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// The result code is checked first: CHANGE_CODE carries a picked mode under
		// "changePortrait", matched against SelectPortraitMode ordinals, and any other value falls
		// through to the request code switch.
		switch (resultCode) {
		case Code.CHANGE_CODE:// 选择头像的方式
			if (data != null) {
				int mode = data.getIntExtra("changePortrait", -1);
				if (mode == Code.SelectPortraitMode.camera.ordinal()) {// 开启摄像头
					startCamera();
				} else if (mode == Code.SelectPortraitMode.localFile.ordinal()) {// 打开系统相册

					startPhotoAlbum();
				}
			}
			break;

		}

		switch (requestCode) {
		case Code.CAMERA_REQUEST_CODE:// 相机
			File file = new File(mContext.getExternalFilesDir(null) + "/"
					+ Constant.portraitFileName);
			// A cancelled capture leaves no file, so cropping starts only when the photo was
			// written.
			if (file.exists()) {
				CommonImageUtils.startPhotoZoom(this, Uri.fromFile(file),
						Code.RESULT_ZOOM_CODE);
			}
			break;
		case Code.LOCAL_PHOTO_CODE:// 相册
			if (data != null) {
				CommonImageUtils.startPhotoZoom(this, data.getData(),
						Code.RESULT_ZOOM_CODE);
			}
			break;

		// The crop result comes back as a Bitmap under the "data" extra, which is then saved under
		// Constant.portraitFileName.
		case Code.RESULT_ZOOM_CODE:// 裁剪结果
			if (data != null) {
				Bundle bundle = data.getExtras();
				if (bundle != null) {
					Bitmap bitmap = bundle.getParcelable("data");
					boolean sdExist = Environment.getExternalStorageState()
							.equals(android.os.Environment.MEDIA_MOUNTED);
					if (sdExist) {
						// 如果有SD卡，将图片放入SD卡中
						String path = mContext.getExternalFilesDir(null)
								.getAbsolutePath()
								+ File.separator
								+ Constant.portraitFileName;
						CommonImageUtils.saveBitmap2local(bitmap, mContext
								.getExternalFilesDir(null).getAbsolutePath(),
								Constant.portraitFileName);
						Log.e(TAG, "SD卡中头像地址为：" + path);
						imageLoader.displayImage("file://" + path, imgPortrait,
								optionsPortrait);
					} else {
						// 如果没有SD卡，将图片放入手机内存中
						String path = mContext.getCacheDir().getAbsolutePath()
								+ File.separator + Constant.portraitFileName;
						CommonImageUtils.saveBitmap2local(bitmap, mContext
								.getCacheDir().getAbsolutePath(),
								Constant.portraitFileName);
						imageLoader.displayImage("file://" + path, imgPortrait,
								optionsPortrait);
						Log.e(TAG, "存在手机内存卡 >> " + path);
					}
					// Set only after a saved crop; a cancelled crop leaves the previous flag in
					// place.
					isPortraitchange = true;// 记录用户更换头像的事件
				}
			}
			break;
		}
	}

	/**
	 * 用户更换头像
	 * 
	 * @param v
	 */
	@OnClick(R.id.rl_acui_editportrait)
	public void editPortraitClick(View v) {
		// Each popup is anchored to the header's right text view, and the location popup shows
		// itself at the bottom of the screen.
		portraitPopupWindows.show(findViewById(R.id.txt_head_right));
	}

	/**
	 * 用户更换性别
	 * 
	 * @param v
	 */
	@OnClick(R.id.rl_acui_editGender)
	public void editGenderClick(View v) {
		genderPopupWindows.show(findViewById(R.id.txt_head_right));
	}

	/**
	 * 用户修改地区
	 * 
	 * @param v
	 */
	@OnClick(R.id.rl_acui_editlocation)
	public void editLocationClick(View v) {
		locationPopupWindow.show(findViewById(R.id.txt_head_right));
	}

	/**
	 * 修改昵称
	 * 
	 * @param v
	 */
	@OnClick(R.id.rl_acui_editNickname)
	public void editNicknameClick(View v) {
		Intent intent = new Intent(mContext, EditTextActivity.class);
		startActivity(intent);
	}

	/**
	 * 修改签名
	 * 
	 * @param v
	 */
	@OnClick(R.id.rl_acui_editSign)
	public void editSignClick(View v) {
		Intent intent = new Intent(mContext, EditSignActivity.class);
		startActivity(intent);
	}

	/**
	 * 城市地理位置PopupWindow
	 * 
	 */
	private class LocationPopupWindow extends PopupWindow implements
			OnWheelChangedListener {
		private WheelView mViewProvince;
		private WheelView mViewCity;
		private WheelView mViewDistrict;

		private View root = View.inflate(mContext,
				R.layout.location_popupwindow, null);

		public LocationPopupWindow() {
			this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
			// PopupWindow needs a background drawable for outside touches and the back key to
			// dismiss it.
			this.setBackgroundDrawable(new BitmapDrawable());
			this.setFocusable(true);
			this.setOutsideTouchable(true);
			// 设置弹出窗体的动画效果
			this.setAnimationStyle(R.style.anim_popup_dir);

			// The root covers the whole screen, so a tap on it closes the popup.
			this.setContentView(root);
			// 底部容器添加单击事件
			root.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (isShowing()) {
						dismiss();
					}
				}
			});
			// 在弹窗收起来的时候，重置背景透明度
			setOnDismissListener(new PopupWindow.OnDismissListener() {
				public void onDismiss() {
					// Undoes the dimming applied in show, whether the popup closes by confirm,
					// cancel or an outside tap.
					backgroundAlpha(1f);
				}
			});
		}

		/**
		 * The order matters: views are found first, listeners are attached next, and data is
		 * loaded last, so the first cascade already runs on bound wheels.
		 */
		public void init() {
			setUpViews();
			setUpListener();
			setUpData();
			Button btnConfirm = (Button) root.findViewById(R.id.btn_lp_confirm);
			btnConfirm.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Log.v(TAG, "当前选中:" + mCurrentProvinceName + ","
							+ mCurrentCityName + "," + mCurrentDistrictName
							+ "," + mCurrentZipCode);
					// Joins province, city and district with spaces, for example "A B C"; the zip
					// code is only logged.
					txtAddress.setText(mCurrentProvinceName + " "
							+ mCurrentCityName + " " + mCurrentDistrictName);
					dismiss();
				}
			});

			Button btnCancel = (Button) root.findViewById(R.id.btn_lp_cancel);
			btnCancel.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					dismiss();
				}
			});
		}

		private void setUpViews() {
			mViewProvince = (WheelView) root.findViewById(R.id.id_province);
			mViewCity = (WheelView) root.findViewById(R.id.id_city);
			mViewDistrict = (WheelView) root.findViewById(R.id.id_district);
		}

		private void setUpListener() {
			// 添加change事件
			mViewProvince.addChangingListener(this);
			// 添加change事件
			mViewCity.addChangingListener(this);
			// 添加change事件
			mViewDistrict.addChangingListener(this);
		}

		/**
		 * initProvinceDatas is called first so the province array is ready before the wheel
		 * adapter reads it.
		 */
		private void setUpData() {
			initProvinceDatas();
			mViewProvince.setViewAdapter(new ArrayWheelAdapter<String>(mContext,
					mProvinceDatas));
			// 设置可见条目数量
			mViewProvince.setVisibleItems(7);
			mViewCity.setVisibleItems(7);
			mViewDistrict.setVisibleItems(7);
			updateCities();
			updateAreas();
		}

		/**
		 * 根据当前省份更新城市列表
		 */
		private void updateCities() {
			// Changing province cascades down the wheels: the city wheel is rebuilt and reset to
			// 0, then updateAreas resets the district to 0, so the three names always match the
			// wheels.
			int pCurrent = mViewProvince.getCurrentItem();
			mCurrentProvinceName = mProvinceDatas[pCurrent];
			String[] cities = mCitiesDatasMap.get(mCurrentProvinceName);
			if (cities == null) {
				// A province with no cities in the map gets a single blank entry, so the wheel is
				// never left without items.
				cities = new String[] { "" };
			}
			mViewCity
					.setViewAdapter(new ArrayWheelAdapter<String>(mContext,
							cities));
			mViewCity.setCurrentItem(0);
			updateAreas();
		}

		/**
		 * 根据当前城市更新区县列表
		 */
		private void updateAreas() {
			int pCurrent = mViewCity.getCurrentItem();
			// The city name is read from the map again by the city wheel's index, which matches
			// the array shown because updateCities just built the adapter from it.
			mCurrentCityName = mCitiesDatasMap.get(mCurrentProvinceName)[pCurrent];
			String[] areas = mDistrictDatasMap.get(mCurrentCityName);

			if (areas == null) {
				areas = new String[] { "" };
			}
			mViewDistrict.setViewAdapter(new ArrayWheelAdapter<String>(
					mContext, areas));
			mViewDistrict.setCurrentItem(0);
			// The first district is taken as the current one, and updateZipCode(0) then sets it
			// again from the map and looks up its zip code.
			mCurrentDistrictName = areas[0];
			updateZipCode(0);
		}

		/**
		 * 更新当前区县及邮编
		 * 
		 * @param newValue
		 */
		private void updateZipCode(int newValue) {
			mCurrentDistrictName = mDistrictDatasMap.get(mCurrentCityName)[newValue];
			mCurrentZipCode = mZipcodeDatasMap.get(mCurrentDistrictName);
		}

		/**
		 * A change on any of the three wheels refreshes only the levels below it; the district
		 * wheel just updates the name and zip code for the new index.
		 */
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			if (wheel == mViewProvince) {
				updateCities();
			} else if (wheel == mViewCity) {
				updateAreas();
			} else if (wheel == mViewDistrict) {
				updateZipCode(newValue);
			}
		}

		public void show(View parent) {
			// 隐藏软键盘
			ADKSystemUtils.hideKeyboard(thisActivity);
			// 让背景变暗，设置背景颜色为半透明
			backgroundAlpha(0.7f);
			this.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
		}

		/**
		 * 设置添加屏幕的背景透明度
		 * 
		 * @param bgAlpha
		 *            屏幕透明度0.0-1.0 1表示完全不透明
		 */
		public void backgroundAlpha(float bgAlpha) {
			Window window = thisActivity.getWindow();
			WindowManager.LayoutParams lp = window.getAttributes();
			// Sets the alpha of the whole activity window, which dims the content behind the
			// popup; 0.7 dims it and 1 restores it.
			lp.alpha = bgAlpha;
			window.setAttributes(lp);
		}

	}

}
