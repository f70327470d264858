/*
 * Shows the order screen: inflates its layout, binds injected views, and sets the header title and
 * back button. bodymethod adds nothing further.
 */
package yus.app.shiyan.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;

import yus.app.shiyan.R;
import yus.app.shiyan.base.BaseActivity;

/**
 * 我的订单
 */
public class MyOrderActivity extends BaseActivity {

	@Override
	protected void setShowContentView(Bundle savedInstanceState) {
		setContentView(R.layout.ac_my_order);
		ViewUtils.inject(this);
	}

	@Override
	protected void initHeadView() {
		findViewById(R.id.img_head_back).setOnClickListener(headBackListener);
		((TextView) findViewById(R.id.txt_head_middle)).setText("我的订单");
	}

	@Override
	protected void bodymethod() {
		
	}
}
