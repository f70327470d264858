/*
 * Runs the password-recovery screen: the user enters a phone number, asks the server to send a
 * verification code, then submits that code with a new password typed twice. The code button
 * doubles as a 60-second countdown label, and its text gates new requests, so another code can be
 * requested only after the countdown resets it. The shared countDownTimer is created after a
 * successful send, replaced on each later send and cancelled in onDestroy. Both requests go
 * through the same Volley-backed NetworkEngine, and their callbacks read the reply with
 * getReturnCode and getReturnInfo.
 */
package yus.app.shiyan.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.HashMap;
import java.util.Map;

import yus.app.shiyan.R;
import yus.app.shiyan.base.BaseActivity;
import yus.dialog.CustomDialog;
import yus.dialog.TipsUtil;
import yus.net.old.INetMethod;
import yus.net.old.NetworkEngine;
import yus.utils.PhoneNumberUtil;
import yus.utils.ToastUtil;

public class FindPasswordActivity extends BaseActivity{
	@ViewInject(R.id.edit_ar_phoneNumber)
	private EditText editPhone;
	@ViewInject(R.id.edit_ar_code)
	private EditText editCode;
	@ViewInject(R.id.edit_ar_password)
	private EditText editPassword;
	@ViewInject(R.id.edit_ar_password2)
	private EditText editPassword2;
	@ViewInject(R.id.txt_ar_getCode)
	private TextView txtGetCode;
	/**
	 * Running resend countdown; null until the first successful send, and kept in a field so a
	 * later send or onDestroy can cancel it.
	 */
	private CountDownTimer countDownTimer;
	@Override
	protected void setShowContentView(Bundle savedInstanceState) {
		setContentView(R.layout.ac_find_password);
		ViewUtils.inject(this);
	}

	@SuppressWarnings("static-access")
	@Override
	protected void initHeadView() {
		findViewById(R.id.img_head_back).setOnClickListener(headBackListener);
		((TextView)findViewById(R.id.txt_head_middle)).setText("密码找回");
	}

	@Override
	protected void bodymethod() {}

	/**
	 *	获取验证码
	 * @param v
	 */
	@OnClick(R.id.txt_ar_getCode)
	public void getPhoneCodeClick(View v){
		// The label reads exactly this text only before the first send or after onFinish restores
		// it, so taps during the 60-second countdown are ignored.
		if(txtGetCode.getText().toString().trim().equals("获取验证码")){
			final String phone = editPhone.getText().toString().trim();
			boolean  isPhoneNumber = PhoneNumberUtil.verificationPhone(phone);
			// A valid number first opens a confirmation dialog, and only its positive button sends
			// the request.
			if(isPhoneNumber){
				Log.e(TAG, "isGlobalPhoneNumber 号码正确");
				
				AlertDialog.Builder builder = new AlertDialog.Builder(mContext);   
				builder.setTitle("提示");   
				builder.setMessage("是否要往"+phone+"发送验证消息?"); 
				// Cancel has a null listener, so the dialog just closes and nothing is sent.
				builder.setNeutralButton("取消",null);
				builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						getVerificationCode(phone);
						dialog.dismiss();
					}
				});
				builder.create().show();  
			}else{
				Log.e(TAG, "isGlobalPhoneNumber 号码错误");
				Toast.makeText(mContext, "手机号码错误，请重新填写", Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	/**
	 * 	获取验证码
	 */
	private void getVerificationCode(String phone){
		TipsUtil.getInstance().showNetProgressDialog(this, "正在获取验证码");
		Map<String, String> params = new HashMap<>();
		// The phone number is sent as the username parameter of a GET request.
		params.put("username", phone);
		NetworkEngine network = NetworkEngine.getInstance(mContext,NetworkEngine.NetMethodType.Volley);
		network.getData4VolleyGet("http://203.0.113.1/api.php/?method=sendForgetCheckNum",params,new INetMethod.ICallback() {
			@Override
			public void onSuccess(String jsonStr) {
				Log.e(TAG, "json结果 ： " + jsonStr);
				int returnCode = getReturnCode(jsonStr);
				switch (returnCode) {
				// Only 1 means the code was sent; any other value shows the server's message and
				// leaves the label unchanged so the user can tap again.
				case 1:
					//获取验证码成功
					if(countDownTimer!=null){
						// An earlier timer is cancelled first so that two timers never write to
						// the same label.
						countDownTimer.cancel();
						countDownTimer = null;
					}
					// CountDownTimer就是一个抽象类，内部主要是2个方法onTick（）和onFinish（）方法，Tick(千分之一秒），Finish（结束）。
					// 第一个参数表示总时间，第二个参数表示间隔时间。调用CountDownTimer类的start（）方法就可以启用定时器了。
					countDownTimer = new CountDownTimer(60000, 1000) {
						// 重写的CountDownTimer的 onTick方法。在onTick方法里我们可以动态改变我们控件显示的值。
						public void onTick(long millisUntilFinished) {
							Log.e(TAG, "onTick >> "+millisUntilFinished/1000);
							// Integer division shows whole seconds left, e.g. 45300 ms left gives
							// 45.
							txtGetCode.setText("剩余" + millisUntilFinished / 1000);
						}
						// 重写的onFinish方法。
						public void onFinish() {
							// Restoring this exact text makes the check in getPhoneCodeClick pass
							// again.
							txtGetCode.setText("获取验证码");
						}
					};
					countDownTimer.start();
					break;
				default:
					String returnInfo = getReturnInfo(jsonStr);
					ToastUtil.showShort(mContext, returnInfo);
					break;
				}
				// Closed after either branch, and onError closes it as well.
				TipsUtil.getInstance().closeNetProgressDialog();
			}
			@Override
			public void onError(Exception e) {
				TipsUtil.getInstance().closeNetProgressDialog();
				e.printStackTrace();
			}
		});
	}
	/**
	 *	提交
	 *	@param v
	 */
	@OnClick(R.id.btn_ar_submit)
	public void submitClick(View v){
		String phone = editPhone.getText().toString().trim();
		// Fields are checked in screen order, and only the first empty one gets a toast.
		if(TextUtils.isEmpty(phone)){
			ToastUtil.showShort(mContext, "请输入手机号码");
		}else{
			String code = editCode.getText().toString().trim();
			if(TextUtils.isEmpty(code)){
				ToastUtil.showShort(mContext, "请输入验证码");
			}else{
				String password = editPassword.getText().toString().trim();
				if(TextUtils.isEmpty(password)){
					ToastUtil.showShort(mContext, "请输入新密码");
				}else{
					String password2 = editPassword2.getText().toString().trim();
					if(TextUtils.isEmpty(password2)){
						ToastUtil.showShort(mContext, "请验证新密码");
					}else{
						// Both values are trimmed, so entries that differ only in leading or
						// trailing spaces count as equal, and the trimmed password is sent.
						if(password.equals(password2)){
							//修改密码
							changePassword(phone, password, code);
						}else{
							ToastUtil.showShort(mContext, "两次输入的密码不一样，请重新输入");
						}
					}
				}
			}
		}
	}
	
	/**
	 * 	修改密码
	 */
	private void changePassword(String phone,String pwd,String code){
		CustomDialog.showProgressDialog(mContext, "正在验证，请稍等");
		Map<String, String> params = new HashMap<>();
		params.put("username", phone);
		params.put("pwd", pwd);
		// The code goes under checkNum, and this request is a POST.
		params.put("checkNum", code);
		NetworkEngine network = NetworkEngine.getInstance(mContext,NetworkEngine.NetMethodType.Volley);
		network.getData4VolleyPost("http://203.0.113.1/api.php/?method=forgetPwd", params, new INetMethod.ICallback() {
			@Override
			public void onSuccess(String jsonStr) {
				int returnCode = getReturnCode(jsonStr);
				switch (returnCode) {
				// 1 means the password changed and the screen closes; 0 means the code was
				// rejected; any other value shows the server's own message.
				case 1:
					//修改成功
					ToastUtil.showShort(mContext, "修改成功");
					// The progress dialog is still closed below, after this switch.
					finish();
					break;
				case 0:
					ToastUtil.showShort(mContext, "验证码无效");
					break;
				default:
					Log.e(TAG, "!!!!!!..请求接口，返回异常..!!!!!!");
					ToastUtil.showShort(mContext, getReturnInfo(jsonStr));
					break;
				}
				CustomDialog.closeProgressDialog();
			}
			
			@Override
			public void onError(Exception e) {
				e.printStackTrace();
				CustomDialog.closeProgressDialog();
			}
		});
	}

	@Override
	protected void onDestroy() {
		// 离开页面时停止倒计时，不再更新已销毁的界面
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
		super.onDestroy();
	}
}
