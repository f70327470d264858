/*
 * Hosts the five bottom tabs of the main screen and switches between their fragments.
 * fragmentList, the two icon arrays, textViews and imageViews are all in the same tab order, so
 * one index ties them together, while tabHostPreIndex and tabHostCurrIndex hold the old and new
 * tab. Only the first tab opens without a login. Tapping another tab while logged out starts
 * LoginActivity with that tab's index, and loginReceiver later switches to the tab whose index
 * arrives in the login broadcast. Fragments are added the first time their tab is shown and are
 * afterwards only hidden and shown again, never removed.
 */
package yus.app.shiyan.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.update.UmengUpdateAgent;

import java.util.ArrayList;
import java.util.List;

import yus.app.shiyan.R;
import yus.app.shiyan.base.BaseActivity;
import yus.app.shiyan.fragment.HomeFragment;
import yus.app.shiyan.fragment.HomeMessageFragment;
import yus.app.shiyan.fragment.HomeMineFragment;
import yus.app.shiyan.fragment.HomeShequFragment;
import yus.app.shiyan.fragment.HomeSubscribeFragment;
import yus.app.shiyan.manager.UserManager;

/**
 * 主页面，包含了底部Button栏，主要实现Fragment的切换
 */
@SuppressWarnings("deprecation")
public class HomeActivity extends BaseActivity {
	private static final String TAG = "HomeActivity";
	/** 广播 */
	public static final String receive_action = "receive_add_new_friend_message";
	private ImageView[] imageViews;
	private TextView[] textViews;
	private FragmentManager fragmentManager;
	private List<Fragment> fragmentList = new ArrayList<Fragment>();
	/**
	 * Tab shown before the latest tap; tabHostClick copies tabHostCurrIndex into it at the start
	 * of every call.
	 */
	private int tabHostPreIndex = 0;
	/**
	 * Selected tab, 0 to 4; it starts at 0, so the first tab is selected on launch.
	 */
	private int tabHostCurrIndex = 0;
	/**
	 * Unselected icons by tab index; must keep the same five-entry order as resourceSelect,
	 * fragmentList and the view arrays.
	 */
	private int[] resourceNormal = new int[] {
			R.drawable.icon_home_home_nor,
			R.drawable.icon_home_rss_nor,
			R.drawable.icon_home_group_nor,
			R.drawable.icon_home_message_nor,
			R.drawable.icon_home_profile_nor };
	private int[] resourceSelect = new int[] {
			R.drawable.icon_home_home_select,
			R.drawable.icon_home_rss_select,
			R.drawable.icon_home_group_select,
			R.drawable.icon_home_message_select,
			R.drawable.icon_home_profile_select };
	
	@Override
	protected void setShowContentView(Bundle savedInstanceState) {
		Log.e(TAG, ">>>>>   setShowContentView");
		setContentView(R.layout.activity_home);
		ViewUtils.inject(HomeActivity.this);
	}
	/**
	 * 接收登录完成的广播，切换到登录前点击的Tab
	 */
	private BroadcastReceiver loginReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// 当登录成功之后，首页要显示就跳转到哪一页
			int login_home_tab = intent.getIntExtra("login_home_tab", -1);
			// -1 is the default when the extra is missing, so such broadcasts do nothing; 0 and
			// values above 4 also reach default.
			if (login_home_tab != -1) {
				switch (login_home_tab) {
				// Each case passes the matching tab view to tabHostClick, which checks the login
				// again; e.g. 2 selects the third tab if the user is now logged in.
				case 1:
					tabHostClick(findViewById(R.id.ll_home_tabhost2));
					break;
				case 2:
					tabHostClick(findViewById(R.id.ll_home_tabhost3));
					break;
				case 3:
					tabHostClick(findViewById(R.id.ll_home_tabhost4));
					break;
				case 4:
					tabHostClick(findViewById(R.id.ll_home_tabhost5));
					break;

				default:
					break;
				}
			}
		}
	};
	/** 先注册广播，之后登录的时候再发出广播做决定 */
	@Override
	protected void bodymethod() {
		// Views must be found before initFragment, which colours the first tab's icon and text.
		initTabPicAndTextResource();
		initFragment();
		// Active from here until onDestroy, so login broadcasts are received even while this
		// screen is in the background.
		registerReceiver(loginReceiver, new IntentFilter("LoginActivity_loginFinish"));
		//检查更新
		UmengUpdateAgent.update(HomeActivity.this);
	}
	
	@Override
	protected void onDestroy(){
		super.onDestroy();
		// Pairs with the registerReceiver call in bodymethod.
		unregisterReceiver(loginReceiver);
	}
	
	@Override
	protected void initHeadView() {}

	/**
	 * init TextView and ImageView
	 */
	private void initTabPicAndTextResource() {
		textViews = new TextView[] {
				(TextView) findViewById(R.id.txt_tb_des1),
				(TextView) findViewById(R.id.txt_tb_des2),
				(TextView) findViewById(R.id.txt_tb_des3),
				(TextView) findViewById(R.id.txt_tb_des4),
				(TextView) findViewById(R.id.txt_tb_des5) };
		imageViews = new ImageView[] {
				(ImageView) findViewById(R.id.img_tb_pic1),
				(ImageView) findViewById(R.id.img_tb_pic2),
				(ImageView) findViewById(R.id.img_tb_pic3),
				(ImageView) findViewById(R.id.img_tb_pic4),
				(ImageView) findViewById(R.id.img_tb_pic5) };
	}

	/**
	 * 初始化Fragment
	 */
	private void initFragment() {
		fragmentList.add(new HomeFragment());// 首页
		fragmentList.add(new HomeSubscribeFragment());// 资讯
		fragmentList.add(new HomeShequFragment());// 社区
		fragmentList.add(new HomeMessageFragment());// 信息
		fragmentList.add(new HomeMineFragment());// 我的
		fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();
		// 重建(旋转、进程恢复)时系统恢复的旧Fragment先移除，只保留上面新建的这一组
		if (fragmentManager.getFragments() != null) {
			for (Fragment restored : fragmentManager.getFragments()) {
				if (restored != null) {
					fragmentTransaction.remove(restored);
				}
			}
		}
		// Only the home fragment is added at startup; the others are added on first selection in
		// replaceFragment.
		Fragment fragment = fragmentList.get(0);
		// A freshly created fragment is not added yet, so at this point the add branch runs.
		if (fragment.isAdded()) {
			fragmentTransaction.show(fragment);
		} else {
			fragmentTransaction.add(R.id.home_container, fragment);
		}
		fragmentTransaction.commit();
		//默认选中第一个
		imageViews[tabHostCurrIndex].setImageResource(resourceSelect[tabHostCurrIndex]);
		textViews[tabHostCurrIndex].setTextColor(getResources().getColor(R.color.app_txt_red));
	}

	@OnClick({ R.id.ll_home_tabhost1, R.id.ll_home_tabhost2,
		R.id.ll_home_tabhost3, R.id.ll_home_tabhost4, R.id.ll_home_tabhost5 })
	public void tabHostClick(View v) {
		// Saved before the switch so that replaceFragment knows which fragment to hide and which
		// tab to reset to normal colours.
		tabHostPreIndex = tabHostCurrIndex;
		switch (v.getId()) {
		case R.id.ll_home_tabhost1:
			tabHostCurrIndex = 0;
			// Tapping the already selected tab does nothing.
			if(tabHostCurrIndex!= tabHostPreIndex){//与之前选择不一致时
				replaceFragment(tabHostPreIndex,fragmentList.get(tabHostCurrIndex));
			}
			break;
		case R.id.ll_home_tabhost2:
			// Tabs 2 to 5 need a login; when logged out, tabHostCurrIndex keeps its old value, so
			// the selection is unchanged, and the tab's index goes to LoginActivity as
			// login_home_tab.
			if (UserManager.isLogin(mSetting)) {
				tabHostCurrIndex = 1;
				if(tabHostCurrIndex!= tabHostPreIndex){//与之前选择不一致时
					replaceFragment(tabHostPreIndex,fragmentList.get(tabHostCurrIndex));
				}
			} else {
				Intent intent = new Intent(mContext, LoginActivity.class);
				intent.putExtra("login_home_tab", 1);
				startActivity(intent);
			}
			break;
		case R.id.ll_home_tabhost3:
			if (UserManager.isLogin(mSetting)) {
				tabHostCurrIndex = 2;
				if(tabHostCurrIndex!= tabHostPreIndex){//与之前选择不一致时
					replaceFragment(tabHostPreIndex,fragmentList.get(tabHostCurrIndex));
				}
			} else {
				Intent intent = new Intent(mContext, LoginActivity.class);
				intent.putExtra("login_home_tab", 2);
				startActivity(intent);
			}
			break;
		case R.id.ll_home_tabhost4:
			if (UserManager.isLogin(mSetting)) {
				tabHostCurrIndex = 3;
				if(tabHostCurrIndex!= tabHostPreIndex){//与之前选择不一致时
					replaceFragment(tabHostPreIndex,fragmentList.get(tabHostCurrIndex));
				}
			} else {
				Intent intent = new Intent(mContext, LoginActivity.class);
				intent.putExtra("login_home_tab", 3);
				startActivity(intent);
			}
			break;
		case R.id.ll_home_tabhost5:
			if (UserManager.isLogin(mSetting)) {
				tabHostCurrIndex = 4;
				if(tabHostCurrIndex!= tabHostPreIndex){//与之前选择不一致时
					replaceFragment(tabHostPreIndex,fragmentList.get(tabHostCurrIndex));
				}
			} else {
				Intent intent = new Intent(mContext, LoginActivity.class);
				intent.putExtra("login_home_tab", 4);
				startActivity(intent);
			}
			break;
		}
	}
	/**
	 * 	替换Fragment
	 * @param bottomPreSelect 之前选择的索引
	 * @param showFragment 新选择的Fragment
	 */
	private void replaceFragment(int bottomPreSelect, Fragment showFragment) {
		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();
		// The previous fragment is hidden, not removed, so it can be shown again later.
		Fragment fragment = fragmentList.get(bottomPreSelect);
		fragmentTransaction.hide(fragment);
		if (showFragment.isAdded()) {
			fragmentTransaction.show(showFragment);
		} else {
			fragmentTransaction.add(R.id.home_container, showFragment);
		}
		// Unlike commit, this does not throw when state is already saved, e.g. when loginReceiver
		// switches tabs while the activity is in the background.
		fragmentTransaction.commitAllowingStateLoss();
		// Resets the old tab's icon and grey text, then marks the new one using tabHostCurrIndex,
		// so callers must set that field before calling.
		imageViews[bottomPreSelect].setImageResource(resourceNormal[bottomPreSelect]);
		textViews[bottomPreSelect].setTextColor(getResources().getColor(R.color.app_txt_gary));
		imageViews[tabHostCurrIndex].setImageResource(resourceSelect[tabHostCurrIndex]);
		
		textViews[tabHostCurrIndex].setTextColor(Color.parseColor("#38DFA7"));
		textViews[tabHostCurrIndex].setTextColor(getResources().getColor(R.color.app_txt_red));
	}
}
